package app.weather.airquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.prisario.weather.entity.AirQuality;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The air-quality parser on error, partial and broken answers. */
@RunWith(RobolectricTestRunner.class)
public class AirQualityParserTest {

    @Test
    public void errorPartialAndBrokenAnswers() throws JSONException {
        // An error answer or one without an AQI gives null, so the request retries by place.
        assertNull(AirQualityParser.parseAirQuality("{\"status\":\"error\",\"data\":\"Unknown station\"}"));
        assertNull(AirQualityParser.parseAirQuality("{\"status\":\"ok\",\"data\":{\"iaqi\":{}}}"));

        AirQuality quality = AirQualityParser.parseAirQuality("{\"data\":{\"aqi\":57,\"iaqi\":{\"pm25\":{\"v\":57}},"
                + "\"city\":{\"url\":\"https://aqicn.org/city/paris\"}}}");
        assertEquals(57, quality.getAqi());
        assertEquals(57.0, quality.getPm25(), 0);
        assertEquals(-1.0, quality.getCo(), 0);
        assertEquals(-1.0, quality.getNo2(), 0);
        assertEquals("paris", quality.getStation());
        // A pollutant without a number ("-") is read like a missing one; the AQI still counts.
        assertEquals(57, AirQualityParser.parseAirQuality("{\"data\":{\"aqi\":57,\"iaqi\":{\"no2\":{\"v\":\"-\"}}}}").getAqi());

        try {
            AirQualityParser.parseAirQuality("<html>502</html>");
            fail("a page that is not JSON is an error");
        } catch (JSONException expected) {
        }
    }
}
