// Local stand-in for the air-quality feed server: by city name, and by "geo:{lat};{lon}" as its fallback.
package local.weather.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Paths below the air-quality base URL (key 003): "{cityName}/" and "geo:{lat};{lon}/"; query
 * token. A name that is not a built-in city answers {"status":"error","data":"Unknown station"},
 * which makes the app fall back to the geo request.
 */
final class AirQualityFeed {

    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter OFFSET = DateTimeFormatter.ofPattern("xxx");

    private AirQualityFeed() {
    }

    static LocalWeatherServer.Answer handle(String path, Map<String, String> params) {
        if (path.isEmpty() || path.indexOf('/') >= 0) {
            return null;
        }
        WeatherModel.Place place;
        if (path.startsWith("geo:")) {
            double[] latLon = LocalWeatherServer.latLon(path.substring(4).replace(';', ','));
            if (latLon == null) {
                return error("Invalid geo position");
            }
            place = WeatherModel.Place.at(latLon[0], latLon[1]);
        } else {
            Cities.CityInfo city = Cities.byName(path);
            if (city == null) {
                return error("Unknown station");
            }
            place = WeatherModel.Place.of(city);
        }
        long now = WeatherModel.hourStart(WeatherModel.now());
        int aqi = WeatherModel.aqi(place, now);
        double u = WeatherModel.unit(place.seed, 23);
        int pm25 = aqi;
        int pm10 = (int) Math.round(aqi * (0.4 + 0.3 * u));
        int o3 = (int) Math.round(aqi * (0.2 + 0.4 * (1 - u)));
        String station = place.city != null ? place.city.name.toLowerCase().replace(' ', '-') : "geo-" + place.seed;
        Json.Arr o3Days = Json.arr();
        Json.Arr pm10Days = Json.arr();
        Json.Arr pm25Days = Json.arr();
        Json.Arr uviDays = Json.arr();
        LocalDate today = WeatherModel.today(place);
        for (int i = -1; i < 7; i++) {
            LocalDate date = today.plusDays(i);
            long noon = date.atTime(12, 0).atZone(place.zone).toEpochSecond();
            int dayAqi = WeatherModel.aqi(place, noon);
            o3Days.add(daily(date, (int) Math.round(dayAqi * (0.2 + 0.4 * (1 - u)))));
            pm10Days.add(daily(date, (int) Math.round(dayAqi * (0.4 + 0.3 * u))));
            pm25Days.add(daily(date, dayAqi));
            uviDays.add(daily(date, (int) Math.round(WeatherModel.hour(place, noon).uv)));
        }
        Instant time = Instant.ofEpochSecond(now);
        // The dominant pollutant is always pm25 and attributions is always empty in this stub,
        // whereas the real aqicn feed names each station's own dominant pollutant and lists the
        // station's data sources.
        Json.Obj data = Json.obj()
                .put("aqi", aqi)
                .put("idx", Math.abs(place.seed % 100000))
                .put("attributions", Json.arr())
                .put("city", Json.obj()
                        .put("geo", Json.arr().add(place.lat).add(place.lon))
                        .put("name", place.name())
                        .put("url", "https://aqicn.org/city/" + station))
                .put("dominentpol", "pm25")
                .put("iaqi", Json.obj()
                        .put("co", Json.obj().put("v", WeatherModel.round1(1 + 8 * u)))
                        .put("no2", Json.obj().put("v", WeatherModel.round1(5 + aqi * 0.3)))
                        .put("o3", Json.obj().put("v", o3))
                        .put("pm10", Json.obj().put("v", pm10))
                        .put("pm25", Json.obj().put("v", pm25))
                        .put("so2", Json.obj().put("v", WeatherModel.round1(1 + aqi * 0.05))))
                .put("time", Json.obj()
                        .put("s", time.atZone(place.zone).format(LOCAL))
                        .put("tz", time.atZone(place.zone).format(OFFSET))
                        .put("v", now))
                .put("forecast", Json.obj().put("daily", Json.obj()
                        .put("o3", o3Days).put("pm10", pm10Days).put("pm25", pm25Days).put("uvi", uviDays)));
        return LocalWeatherServer.ok(Json.obj().put("status", "ok").put("data", data).toString());
    }

    private static Json.Obj daily(LocalDate date, int avg) {
        return Json.obj()
                .put("avg", avg)
                .put("day", date.toString())
                .put("max", avg + Math.max(1, avg / 4))
                .put("min", Math.max(0, avg - Math.max(1, avg / 4)));
    }

    private static LocalWeatherServer.Answer error(String message) {
        return LocalWeatherServer.ok(Json.obj().put("status", "error").put("data", message).toString());
    }
}
