package app.weather.online.accu;

import android.text.TextUtils;

import com.prisario.weather.entity.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.weather.base.JsonHelper;

/**
 * Reads Accu-style location objects (search, geoposition, key lookup, top cities and the bundled
 * AccuTopCity.txt) into City.
 */
public class AccuJsonParser extends JsonHelper {

    /**
     * Parses a JSON array of locations; an empty array gives an empty list.
     */
    public static List<City> parseCityList(String json) throws JSONException {
        List<City> list = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            list.add(parseCity(array.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Parses one location object. An answer without a Key, such as an error message, gives null.
     */
    public static City parseCity(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        if (TextUtils.isEmpty(object.optString("Key"))) {
            return null;
        }
        return parseCity(object);
    }

    private static City parseCity(JSONObject object) {
        City city = new City();
        city.setCityKey(object.optString("Key"));
        city.setLocalizedCityName(object.optString("LocalizedName"));
        city.setEnCityName(object.optString("EnglishName"));
        // ParentCity is present only for a district; without it the parent names stay empty and
        // City.getParentCityName falls back to the area.
        city.setLocalParentCityName(getString(object, "ParentCity", "LocalizedName"));
        city.setEnParentCityName(getString(object, "ParentCity", "EnglishName"));
        city.setLocalizedAreaName(getString(object, "AdministrativeArea", "LocalizedName"));
        city.setEnAreaName(getString(object, "AdministrativeArea", "EnglishName"));
        city.setLocalizedCountryName(getString(object, "Country", "LocalizedName"));
        city.setEnCountryName(getString(object, "Country", "EnglishName"));
        city.setCountryId(getString(object, "Country", "ID"));
        city.setLocalizedRegionName(getString(object, "Region", "LocalizedName"));
        city.setEnRegionName(getString(object, "Region", "EnglishName"));
        city.setLatitude(getDouble(object, "GeoPosition", "Latitude"));
        city.setLongitude(getDouble(object, "GeoPosition", "Longitude"));
        // GmtOffset is in hours, daylight saving included, as City.getTimeZone compares it.
        city.setTimeZoneName(getString(object, "TimeZone", "Name"));
        city.setTimeOffset((float) getDouble(object, "TimeZone", "GmtOffset"));
        return city;
    }
}
