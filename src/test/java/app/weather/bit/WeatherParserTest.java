package app.weather.bit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The WeatherBit-style parser on error, empty and partial answers, and its unit conversions. */
@RunWith(RobolectricTestRunner.class)
public class WeatherParserTest {

    @Test
    public void errorEmptyAndPartialAnswers() throws JSONException {
        // No data gives null, which the request treats as "no data" (and retries in English).
        assertNull(WeatherParser.parseCurrentWeather("{\"error\":\"API key not valid\"}"));
        assertNull(WeatherParser.parseHourlyWeather("{\"data\":[]}"));
        try {
            WeatherParser.parseDailyWeather("Bad Gateway");
            fail("a page that is not JSON is an error");
        } catch (JSONException expected) {
        }

        // m/s become km/h, UV and pressure are rounded.
        CurrentWeather current = WeatherParser.parseCurrentWeather("{\"data\":[{\"wind_spd\":5,\"gust\":10,"
                + "\"uv\":5.5,\"pres\":1013.4,\"rh\":70,\"weather\":{\"code\":800}}]}");
        assertEquals(18, current.getWindSpeed(), 0.001);
        assertEquals(36, current.getWindGust(), 0.001);
        assertEquals(6, current.getUVIndexValue());
        assertEquals(1013, current.getPressure());
        assertEquals(70, current.getIndoorRelativeHumidity());
        assertEquals(800, current.getWeatherIcon());
        // A reading without temperature stays unknown, not 0.
        assertTrue(Double.isNaN(current.getTemperature()));

        List<OneDayWeather> days = WeatherParser.parseDailyWeather("{\"data\":[{\"ts\":1700000000,\"wind_gust_spd\":2,"
                + "\"gust\":9,\"pop\":40,\"weather\":{\"code\":500,\"description\":\"Light rain\"}}]}");
        OneDayWeather day = days.get(0);
        assertEquals(1700000000000L, day.getDate());
        // Day and night are both the day's values; gust comes from wind_gust_spd here.
        assertEquals(7.2, day.getDaytimeWeather().getWindGust(), 0.001);
        assertEquals("Light rain", day.getEveningWeather().getWeatherPhrase());
        assertEquals(40, day.getEveningWeather().getPrecipitationProbability());
        assertFalse(day.getEveningWeather().isDayTime());

        OneHoursWeather hour = WeatherParser.parseHourlyWeather("{\"data\":[{\"pop\":30,\"precip\":1.5}]}").get(0);
        assertEquals(30, hour.getRainProbability());
        assertEquals(1.5, hour.getRainfall(), 0);
    }
}
