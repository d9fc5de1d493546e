package app.weather.worldmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.DayNightWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.worldonline.WorldWeatherOnline;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The WorldWeatherOnline parser on error and partial answers, and the mapper on a partial answer:
 * past days, no astronomy (so the fixed hour ranges), and the representative hour of a half-day.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldWeatherParserTest {

    @Test
    public void partialAnswersAndRepresentativeHours() throws JSONException {
        assertNull(WorldWeatherParser.parseOnline("{\"data\":{\"error\":[{\"msg\":\"Unable to find any matching weather location\"}]}}"));
        assertNull(WorldWeatherParser.parseOnline("{\"data\":{\"current_condition\":[]}}"));
        WorldWeatherOnline noDays = WorldWeatherParser.parseOnline("{\"data\":{\"current_condition\":[{\"temp_C\":\"7\"}]}}");
        assertEquals(7, noDays.getWorldWeatherCurrent().getTemp_C(), 0);
        assertNull(noDays.getWorldWeatherDaysList());

        // Day 1: a rain hour with a high chance and a snow hour with a low one, three-hourly.
        // Day 2: 16 clear hours.
        StringBuilder day1 = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            int code = i == 6 ? 176 : i == 7 ? 179 : 113;
            day1.append(i == 0 ? "" : ",").append("{\"time\":\"").append(i * 300).append("\",\"weatherCode\":\"").append(code)
                    .append("\",\"chanceofrain\":\"").append(i == 6 ? 90 : 0).append("\",\"chanceofsnow\":\"").append(i == 7 ? 10 : 0)
                    .append("\",\"FeelsLikeC\":\"").append(i - 2).append("\",\"weatherDesc\":[{\"value\":\"H").append(i)
                    .append("\"}],\"lang_en\":[{\"value\":\"").append(i == 7 ? "Snow showers" : "").append("\"}]}");
        }
        StringBuilder day2 = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            day2.append(i == 0 ? "" : ",").append("{\"time\":\"").append(i * 150).append("\",\"weatherCode\":\"113\",\"weatherDesc\":[{\"value\":\"H")
                    .append(i).append("\"}]}");
        }
        WorldWeatherOnline online = WorldWeatherParser.parseOnline("{\"data\":{\"current_condition\":[{}],\"weather\":["
                + "{\"date\":\"2001-01-01\",\"hourly\":[" + day1 + "]},{\"date\":\"2001-01-02\",\"hourly\":[" + day2 + "]}]}}");
        assertNull(online.getWorldWeatherDaysList().get(0).getSunrise());

        City city = new City();
        city.setTimeZoneName("UTC");
        city.setTimeOffset(0);
        WorldWeatherMapper.fillWeatherData(city, online);
        // Both days are past: no hour of them is left.
        assertTrue(city.getM24HoursWeather().isEmpty());

        OneDayWeather first = city.getM10DayWeather().get(0);
        assertEquals(-2, first.getMinFeelTemperature(), 0);
        assertEquals(5, first.getMaxFeelTemperature(), 0);
        // Snow wins over rain whatever the chances; its language text is preferred.
        DayNightWeather day = first.getDaytimeWeather();
        assertEquals("Snow showers", day.getWeatherPhrase());
        assertEquals(20, day.getWeatherIcon());
        assertEquals(43, first.getEveningWeather().getWeatherIcon());

        // Nothing to rank: the fixed hours 13 (day) and the last (night), with the plain text.
        OneDayWeather second = city.getM10DayWeather().get(1);
        assertEquals("H13", second.getDaytimeWeather().getWeatherPhrase());
        assertEquals(1, second.getDaytimeWeather().getWeatherIcon());
        assertEquals("H15", second.getEveningWeather().getWeatherPhrase());
        assertEquals(33, second.getEveningWeather().getWeatherIcon());

        // "No moonset" and "No sunset" leave 0: unset, not a time one day after the epoch.
        OneDayWeather polar = new OneDayWeather();
        polar.setMoonRise(3600000L);
        polar.setSunRise(3600000L);
        WorldWeatherMapper.fixMoonTimes(polar);
        WorldWeatherMapper.fixSunTimes(polar);
        assertEquals(0, polar.getMoonSet());
        assertEquals(0, polar.getSunSet());
    }
}
