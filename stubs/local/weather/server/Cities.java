// Local stand-in for the city server (search by text, by lat/lon, by key, top cities) behind the weather and air-quality stand-in.
package local.weather.server;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The built-in city list and the city endpoints under the Accu-style base URL (key 001):
 * <pre>
 *   locations/v1/cities/search?apikey=&amp;q={text}&amp;language={lang}           \u2192 array of city objects ([] when nothing matches)
 *   locations/v1/cities/geoposition/search?apikey=&amp;q={lat},{lon}&amp;language={lang} \u2192 one city object (the nearest city)
 *   locations/v1/topcities/{count}?apikey=&amp;language={lang}                   \u2192 array of city objects
 *   locations/v1/{key}?apikey=&amp;language={lang}                               \u2192 one city object (400 for an unknown key)
 * </pre>
 * Text search matches the part before the first comma, case-insensitive, against any part of the
 * English or localized name. City object (the shape AccuJsonParser reads; also AccuTopCity.txt):
 * <pre>
 * {"Key":"100013","Type":"City","LocalizedName":str,"EnglishName":str,
 *  "ParentCity":{"Key":str,"LocalizedName":str,"EnglishName":str}          (only when the city has a parent),
 *  "Region":{"ID":"ASI","LocalizedName":str,"EnglishName":str},
 *  "Country":{"ID":"CN" (ISO-2),"LocalizedName":str,"EnglishName":str},
 *  "AdministrativeArea":{"ID":str,"LocalizedName":str,"EnglishName":str,"CountryID":"CN"},
 *  "TimeZone":{"Code":str,"Name":"Asia/Shanghai" (Olson),"GmtOffset":8.0 (hours now, DST included),"IsDaylightSaving":bool},
 *  "GeoPosition":{"Latitude":39.9042,"Longitude":116.4074}}
 * </pre>
 * Localized names follow the language parameter (Chinese names for "zh", English otherwise).
 */
final class Cities {

    static final class CityInfo {
        final String key;
        final String name;
        final String nameZh;
        final String parentKey;
        final String areaId;
        final String area;
        final String countryId;
        final String country;
        final String countryZh;
        final String regionId;
        final String region;
        final double lat;
        final double lon;
        final ZoneId zone;

        CityInfo(String key, String name, String nameZh, String parentKey, String areaId, String area,
                 String countryId, String country, String countryZh, String regionId, String region,
                 double lat, double lon, String zone) {
            this.key = key;
            this.name = name;
            this.nameZh = nameZh;
            this.parentKey = parentKey;
            this.areaId = areaId;
            this.area = area;
            this.countryId = countryId;
            this.country = country;
            this.countryZh = countryZh;
            this.regionId = regionId;
            this.region = region;
            this.lat = lat;
            this.lon = lon;
            this.zone = ZoneId.of(zone);
        }

        String localizedName(String lang) {
            return "zh".equals(lang) ? nameZh : name;
        }

        String localizedCountry(String lang) {
            return "zh".equals(lang) ? countryZh : country;
        }
    }

    static final List<CityInfo> ALL = new ArrayList<>();

    static {
        add("100001", "London", "\u4f26\u6566", null, "ENG", "England", "GB", "United Kingdom", "\u82f1\u56fd", "EUR", "Europe", 51.5074, -0.1278, "Europe/London");
        add("100002", "Paris", "\u5df4\u9ece", null, "IDF", "\u00cele-de-France", "FR", "France", "\u6cd5\u56fd", "EUR", "Europe", 48.8566, 2.3522, "Europe/Paris");
        add("100003", "Berlin", "\u67cf\u6797", null, "BE", "Berlin", "DE", "Germany", "\u5fb7\u56fd", "EUR", "Europe", 52.52, 13.405, "Europe/Berlin");
        add("100004", "Madrid", "\u9a6c\u5fb7\u91cc", null, "MD", "Madrid", "ES", "Spain", "\u897f\u73ed\u7259", "EUR", "Europe", 40.4168, -3.7038, "Europe/Madrid");
        add("100005", "Moscow", "\u83ab\u65af\u79d1", null, "MOW", "Moscow", "RU", "Russia", "\u4fc4\u7f57\u65af", "EUR", "Europe", 55.7558, 37.6173, "Europe/Moscow");
        add("100006", "New York", "\u7ebd\u7ea6", null, "NY", "New York", "US", "United States", "\u7f8e\u56fd", "NAM", "North America", 40.7128, -74.006, "America/New_York");
        add("100007", "Los Angeles", "\u6d1b\u6749\u77f6", null, "CA", "California", "US", "United States", "\u7f8e\u56fd", "NAM", "North America", 34.0522, -118.2437, "America/Los_Angeles");
        add("100008", "Toronto", "\u591a\u4f26\u591a", null, "ON", "Ontario", "CA", "Canada", "\u52a0\u62ff\u5927", "NAM", "North America", 43.6532, -79.3832, "America/Toronto");
        add("100009", "Mexico City", "\u58a8\u897f\u54e5\u57ce", null, "CMX", "Mexico City", "MX", "Mexico", "\u58a8\u897f\u54e5", "NAM", "North America", 19.4326, -99.1332, "America/Mexico_City");
        add("100010", "S\u00e3o Paulo", "\u5723\u4fdd\u7f57", null, "SP", "S\u00e3o Paulo", "BR", "Brazil", "\u5df4\u897f", "SAM", "South America", -23.5505, -46.6333, "America/Sao_Paulo");
        add("100011", "Cairo", "\u5f00\u7f57", null, "C", "Cairo", "EG", "Egypt", "\u57c3\u53ca", "AFR", "Africa", 30.0444, 31.2357, "Africa/Cairo");
        add("100012", "Mumbai", "\u5b5f\u4e70", null, "MH", "Maharashtra", "IN", "India", "\u5370\u5ea6", "ASI", "Asia", 19.076, 72.8777, "Asia/Kolkata");
        add("100013", "Beijing", "\u5317\u4eac", null, "BJ", "Beijing", "CN", "China", "\u4e2d\u56fd", "ASI", "Asia", 39.9042, 116.4074, "Asia/Shanghai");
        add("100014", "Tokyo", "\u4e1c\u4eac", null, "13", "Tokyo", "JP", "Japan", "\u65e5\u672c", "ASI", "Asia", 35.6762, 139.6503, "Asia/Tokyo");
        add("100015", "Sydney", "\u6089\u5c3c", null, "NSW", "New South Wales", "AU", "Australia", "\u6fb3\u5927\u5229\u4e9a", "OCN", "Oceania", -33.8688, 151.2093, "Australia/Sydney");
        add("100016", "Westminster", "\u5a01\u65af\u654f\u65af\u7279", "100001", "ENG", "England", "GB", "United Kingdom", "\u82f1\u56fd", "EUR", "Europe", 51.4975, -0.1357, "Europe/London");
    }

    private Cities() {
    }

    private static void add(String key, String name, String nameZh, String parentKey, String areaId, String area,
                            String countryId, String country, String countryZh, String regionId, String region,
                            double lat, double lon, String zone) {
        ALL.add(new CityInfo(key, name, nameZh, parentKey, areaId, area, countryId, country, countryZh,
                regionId, region, lat, lon, zone));
    }

    static CityInfo byKey(String key) {
        for (CityInfo city : ALL) {
            if (city.key.equals(key)) {
                return city;
            }
        }
        return null;
    }

    /** The city whose English or localized name is the given name, ignoring case; null if none. */
    static CityInfo byName(String name) {
        for (CityInfo city : ALL) {
            if (city.name.equalsIgnoreCase(name) || city.nameZh.equals(name)) {
                return city;
            }
        }
        return null;
    }

    static CityInfo nearest(double lat, double lon) {
        CityInfo best = null;
        double bestDistance = Double.MAX_VALUE;
        for (CityInfo city : ALL) {
            double d = distanceKm(lat, lon, city.lat, city.lon);
            if (d < bestDistance) {
                bestDistance = d;
                best = city;
            }
        }
        return best;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static List<CityInfo> search(String text) {
        List<CityInfo> found = new ArrayList<>();
        String q = text == null ? "" : text.split(",")[0].trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            return found;
        }
        for (CityInfo city : ALL) {
            if (city.name.toLowerCase(Locale.ROOT).contains(q) || city.nameZh.contains(q)) {
                found.add(city);
            }
        }
        return found;
    }

    /** Answers a path below "locations/v1/"; null means not found (404). */
    static LocalWeatherServer.Answer handle(String path, Map<String, String> params) {
        String lang = LocalWeatherServer.language(params.get("language"));
        if (path.equals("cities/search")) {
            return LocalWeatherServer.ok(list(search(params.get("q")), lang));
        }
        if (path.equals("cities/geoposition/search")) {
            double[] latLon = LocalWeatherServer.latLon(params.get("q"));
            if (latLon == null) {
                return LocalWeatherServer.badRequest("Invalid geoposition");
            }
            return LocalWeatherServer.ok(toJson(nearest(latLon[0], latLon[1]), lang).toString());
        }
        // Any integer count is accepted here and simply caps how many parent-less cities are
        // returned, unlike AccuWeather, whose top-cities endpoint only accepts the group sizes 50,
        // 100 and 150.
        if (path.startsWith("topcities/")) {
            int count;
            try {
                count = Integer.parseInt(path.substring("topcities/".length()));
            } catch (NumberFormatException e) {
                return null;
            }
            List<CityInfo> top = new ArrayList<>();
            for (CityInfo city : ALL) {
                if (city.parentKey == null && top.size() < count) {
                    top.add(city);
                }
            }
            return LocalWeatherServer.ok(list(top, lang));
        }
        if (path.indexOf('/') < 0) {
            CityInfo city = byKey(path);
            if (city == null) {
                return LocalWeatherServer.badRequest("Invalid location key");
            }
            return LocalWeatherServer.ok(toJson(city, lang).toString());
        }
        return null;
    }

    /**
     * WorldWeatherOnline-style "premium/v1/search.ashx?key=&q={text or lat,lon}&format=json&timezone=yes&num_of_results=n":
     * {"search_api":{"result":[{"areaName":[{"value"}],"region":[{"value"}],"country":[{"value"}],
     * "latitude":str,"longitude":str,"timezone":[{"offset":str (hours now),"zone":str}]}]}}; English names only.
     * "lat,lon" gives the nearest city; unknown text gives the service's error object.
     */
    static LocalWeatherServer.Answer searchAshx(Map<String, String> params) {
        // Each result always carries the timezone block, whatever the timezone parameter says,
        // unlike WorldWeatherOnline, which adds timezone data only when timezone=yes is sent.
        double[] latLon = LocalWeatherServer.latLon(params.get("q"));
        List<CityInfo> found = new ArrayList<>();
        if (latLon != null) {
            found.add(nearest(latLon[0], latLon[1]));
        } else {
            found = search(params.get("q"));
        }
        int max = LocalWeatherServer.count(params.get("num_of_results"), 10, 50);
        if (found.isEmpty()) {
            return LocalWeatherServer.ok(Json.obj().put("data", Json.obj().put("error", Json.arr()
                    .add(Json.obj().put("msg", "Unable to find any matching weather location to the query submitted!"))))
                    .toString());
        }
        Json.Arr result = Json.arr();
        for (CityInfo city : found.subList(0, Math.min(max, found.size()))) {
            int offsetSeconds = city.zone.getRules().getOffset(Instant.now()).getTotalSeconds();
            result.add(Json.obj().put("areaName", Json.valueArr(city.name))
                    .put("region", Json.valueArr(city.area))
                    .put("country", Json.valueArr(city.country))
                    .put("latitude", String.valueOf(city.lat))
                    .put("longitude", String.valueOf(city.lon))
                    .put("timezone", Json.arr().add(Json.obj().put("offset", String.valueOf(offsetSeconds / 3600.0))
                            .put("zone", city.zone.getId()))));
        }
        return LocalWeatherServer.ok(Json.obj().put("search_api", Json.obj().put("result", result)).toString());
    }

    static String list(List<CityInfo> cities, String lang) {
        Json.Arr arr = Json.arr();
        for (CityInfo city : cities) {
            arr.add(toJson(city, lang));
        }
        return arr.toString();
    }

    static Json.Obj toJson(CityInfo city, String lang) {
        Instant now = Instant.now();
        int offsetSeconds = city.zone.getRules().getOffset(now).getTotalSeconds();
        // Only these fields are written, and the Region and AdministrativeArea LocalizedName
        // always hold the English text whatever the language, unlike AccuWeather, which localizes
        // those names and also sends fields such as Version and Rank.
        Json.Obj obj = Json.obj()
                .put("Key", city.key)
                .put("Type", "City")
                .put("LocalizedName", city.localizedName(lang))
                .put("EnglishName", city.name);
        CityInfo parent = city.parentKey == null ? null : byKey(city.parentKey);
        if (parent != null) {
            obj.put("ParentCity", Json.obj().put("Key", parent.key)
                    .put("LocalizedName", parent.localizedName(lang)).put("EnglishName", parent.name));
        }
        return obj.put("Region", Json.obj().put("ID", city.regionId)
                        .put("LocalizedName", city.region).put("EnglishName", city.region))
                .put("Country", Json.obj().put("ID", city.countryId)
                        .put("LocalizedName", city.localizedCountry(lang)).put("EnglishName", city.country))
                .put("AdministrativeArea", Json.obj().put("ID", city.areaId)
                        .put("LocalizedName", city.area).put("EnglishName", city.area).put("CountryID", city.countryId))
                .put("TimeZone", Json.obj()
                        .put("Code", DateTimeFormatter.ofPattern("zzz", Locale.ENGLISH).format(now.atZone(city.zone)))
                        .put("Name", city.zone.getId())
                        .put("GmtOffset", offsetSeconds / 3600.0)
                        .put("IsDaylightSaving", city.zone.getRules().isDaylightSavings(now)))
                .put("GeoPosition", Json.obj().put("Latitude", city.lat).put("Longitude", city.lon));
    }
}
