package app.weather.openweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.prisario.weather.entity.openweather.OpenWeatherDay;
import com.prisario.weather.entity.openweather.OpenWeatherEntity;
import com.prisario.weather.entity.openweather.OpenWeatherHour;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The one-call parser on error and partial answers, and its conversions. */
@RunWith(RobolectricTestRunner.class)
public class OpenWeatherParserTest {

    @Test
    public void errorPartialAndBrokenAnswers() throws JSONException {
        // An error answer has no "current": null, the request's "no data".
        assertNull(OpenWeatherParser.parse("{\"cod\":401,\"message\":\"Invalid API key\"}"));
        try {
            OpenWeatherParser.parse("");
            fail("an empty body is an error");
        } catch (JSONException expected) {
        }

        // Only the current part: the lists stay null, an empty list too.
        OpenWeatherEntity onlyCurrent = OpenWeatherParser.parse("{\"current\":{\"dt\":1700000000,\"visibility\":10000,"
                + "\"uvi\":5.5,\"weather\":[{\"id\":500,\"description\":\"light rain\"},{\"id\":701}]},\"daily\":[]}");
        assertEquals(1700000000000L, onlyCurrent.getCurrentWeather().getDt());
        assertEquals(10.0, onlyCurrent.getCurrentWeather().getVisibility(), 0);
        assertEquals(6, onlyCurrent.getCurrentWeather().getUvi());
        assertEquals(500, onlyCurrent.getCurrentWeather().getWeatherId());
        assertNull(onlyCurrent.getHoursWeatherList());
        assertNull(onlyCurrent.getDaysWeatherList());

        OpenWeatherEntity full = OpenWeatherParser.parse("{\"current\":{},"
                + "\"hourly\":[{\"pop\":0.57,\"rain\":{\"1h\":0.8}}],"
                + "\"daily\":[{\"temp\":{\"min\":3,\"max\":9},\"rain\":2.5},{}]}");
        OpenWeatherHour rainy = full.getHoursWeatherList().get(0);
        assertEquals(57, rainy.getPop()); // 0.57 * 100 is 56.99...
        assertEquals(0.8, rainy.getRain(), 0);
        OpenWeatherDay day = full.getDaysWeatherList().get(0);
        assertEquals(9.0, day.getTempMax(), 0);
        assertEquals(2.5, day.getRain(), 0);
        // A day without rain reads 0 and without a "weather" entry keeps no condition.
        assertEquals(0.0, full.getDaysWeatherList().get(1).getRain(), 0);
        assertEquals(0, full.getDaysWeatherList().get(1).getWeatherId());
    }
}
