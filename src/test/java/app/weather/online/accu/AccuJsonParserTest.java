/*
 * Checks how the location parser handles error, empty and partial answers. An error object yields
 * null and an empty array yields an empty list. A non-object entry makes the call throw
 * JSONException. A city with no parent, area, position or zone gets empty names and a zero
 * latitude, while a list entry that has them gets the parent's English name, its latitude and its
 * zone offset.
 */
package app.weather.online.accu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prisario.weather.entity.City;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The location parser on error, empty and partial answers. */
@RunWith(RobolectricTestRunner.class)
public class AccuJsonParserTest {

    @Test
    public void errorEmptyAndPartialAnswers() throws JSONException {
        // An error answer (400 for an unknown key) has no Key: no city.
        assertNull(AccuJsonParser.parseCity("{\"Code\":\"400\",\"Message\":\"Invalid location key\"}"));
        // An empty array gives a list that is empty, not null, since isEmpty is called on the
        // result directly.
        assertTrue(AccuJsonParser.parseCityList("[]").isEmpty());
        try {
            // One string where an object is expected makes the whole list call throw rather than
            // skip that entry.
            AccuJsonParser.parseCityList("[\"Paris\"]");
            fail("a list entry that is not an object is an error");
        } catch (JSONException expected) {
        }

        // A city without parent, area, position or zone: names empty, position 0.
        City bare = AccuJsonParser.parseCity("{\"Key\":\"100001\",\"EnglishName\":\"Paris\"}");
        assertEquals("100001", bare.getCityKey());
        assertEquals("", bare.getEnParentCityName());
        assertEquals("", bare.getEnAreaName());
        assertEquals(0, bare.getLatitude(), 0);

        // The parent name comes from ParentCity's EnglishName, and the offset from TimeZone's
        // GmtOffset, read as a float (8 becomes 8f).
        City district = AccuJsonParser.parseCityList("[{\"Key\":\"7\",\"EnglishName\":\"Pudong\",\"ParentCity\":{\"EnglishName\":\"Shanghai\"},"
                + "\"GeoPosition\":{\"Latitude\":31.2},\"TimeZone\":{\"Name\":\"Asia/Shanghai\",\"GmtOffset\":8}}]").get(0);
        assertEquals("Shanghai", district.getEnParentCityName());
        assertEquals(31.2, district.getLatitude(), 0);
        assertEquals(8f, district.getTimeOffset(), 0);
    }
}
