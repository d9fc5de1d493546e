/*
 * Feeds literal JSON strings to WeatherJsonParser's four parse methods, checking which inputs
 * throw, which fields default, and how alerts are ordered. Current conditions need a non-empty
 * array with IsDayTime. One hourly entry without its probabilities fails the whole list. Daily
 * parsing turns an error object into an empty list, while alert parsing rejects it.
 */
package app.weather.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Accu-style parser on empty, partial and broken answers, and its alert order. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJsonParserTest {

    @Test
    public void emptyPartialAndBrokenAnswersAndAlertOrder() throws JSONException {
        // An empty current-conditions array fails the request (so it is retried in English).
        try {
            // [] has no first object, and the parser surfaces that as a NullPointerException
            // rather than a JSONException.
            WeatherJsonParser.parseCurrentWeather("[]");
            fail("an empty array is an error");
        } catch (NullPointerException expected) {
        }
        // IsDayTime is required; the other values default.
        try {
            WeatherJsonParser.parseCurrentWeather("[{\"WeatherText\":\"Sunny\"}]");
            fail("IsDayTime is required");
        } catch (JSONException expected) {
        }
        // An empty Metric object leaves the temperature NaN (unknown), while feels-like stays 0.
        CurrentWeather current = WeatherJsonParser.parseCurrentWeather("[{\"IsDayTime\":false,\"Temperature\":{\"Metric\":{}}}]");
        assertTrue(Double.isNaN(current.getTemperature()));
        assertEquals(0, current.getFeelTemperature(), 0);

        // One hour without its probabilities drops the whole hourly list.
        try {
            // PrecipitationProbability alone is not enough, so this still throws.
            WeatherJsonParser.parseHourlyWeather("[{\"DateTime\":\"x\",\"PrecipitationProbability\":10}]");
            fail("probabilities are required");
        } catch (JSONException expected) {
        }

        // An object with a Code but no DailyForecasts gives an empty list instead of an exception.
        assertTrue(WeatherJsonParser.parseDailyWeather("{\"Code\":\"400\"}").isEmpty());
        List<OneDayWeather> days = WeatherJsonParser.parseDailyWeather("{\"Headline\":{\"Text\":\"Rain later\"},\"DailyForecasts\":["
                + "{\"EpochDate\":1700000000,\"AirAndPollen\":[{\"Name\":\"UVIndex\",\"Value\":4},{\"Name\":\"AirQuality\",\"Value\":80}]},"
                + "{\"Day\":{\"Icon\":12}}]}");
        // The headline text goes on the first day only, so the second day's tip stays null.
        assertEquals("Rain later", days.get(0).getWeatherTip());
        assertNull(days.get(1).getWeatherTip());
        // EpochDate is in seconds and is multiplied by 1000: 1700000000 becomes 1700000000000 ms.
        assertEquals(1700000000000L, days.get(0).getDate());
        assertEquals(4, days.get(0).getUVIndexValue());
        // The AirQuality entry of 80 does not set the day's air quality, which stays 0.
        assertEquals(0, days.get(0).getAirQuality());
        // Days without a Day or Night part still get both parts.
        assertTrue(days.get(0).getDaytimeWeather().isDayTime());
        assertEquals(12, days.get(1).getDaytimeWeather().getWeatherIcon());
        assertFalse(days.get(1).getEveningWeather().isDayTime());

        try {
            WeatherJsonParser.parseAlerts("{\"Code\":\"Unauthorized\"}");
            fail("an error object is not an alert list");
        } catch (JSONException expected) {
        }
        // Alerts by priority, then newest first; an empty or "null" localized text falls back to English.
        List<Alert> alerts = WeatherJsonParser.parseAlerts("["
                + "{\"AlertID\":1,\"Priority\":2,\"Description\":{\"Localized\":\"Old\"},\"Area\":[{\"EpochStartTime\":100}]},"
                + "{\"AlertID\":2,\"Priority\":1,\"Description\":{\"Localized\":\"null\",\"English\":\"Storm\"}},"
                + "{\"AlertID\":3,\"Priority\":2,\"Description\":{\"Localized\":\"New\"},\"Area\":[{\"Name\":\"North\",\"EpochStartTime\":200},{\"Name\":\"South\"}]}]");
        // Trace: alert 2 has priority 1 and sorts first. Alerts 1 and 3 share priority 2, and 3
        // starts at 200 seconds against 100, so 3 comes before 1.
        assertEquals(2, alerts.get(0).getAlertId());
        assertEquals("Storm", alerts.get(0).getDescription());
        assertEquals(3, alerts.get(1).getAlertId());
        // EpochStartTime 200 becomes 200000 ms, and the area is the first Area entry's name.
        assertEquals(200000, alerts.get(1).getStartTime());
        assertEquals("North", alerts.get(1).getArea());
        assertEquals(1, alerts.get(2).getAlertId());
        assertTrue(WeatherJsonParser.parseAlerts("[]").isEmpty());
    }
}
