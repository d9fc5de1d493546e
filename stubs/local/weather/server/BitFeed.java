// Local stand-in for the WeatherBit-style weather server: current, hourly and daily by lat/lon.
package local.weather.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Paths below the WeatherBit-style base URL (key 011): current/, forecast/hourly (query hours, 72 by
 * default here), forecast/daily (query days, 16 by default); query key, lat, lon, lang. Speeds in m/s.
 */
final class BitFeed {

    private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private BitFeed() {
    }

    static LocalWeatherServer.Answer handle(String path, Map<String, String> params) {
        if (!path.equals("current") && !path.equals("forecast/hourly") && !path.equals("forecast/daily")) {
            return null;
        }
        Double lat = LocalWeatherServer.number(params.get("lat"));
        Double lon = LocalWeatherServer.number(params.get("lon"));
        if (lat == null || lon == null) {
            return LocalWeatherServer.badRequest("Invalid lat/lon");
        }
        WeatherModel.Place place = WeatherModel.Place.at(lat, lon);
        String lang = LocalWeatherServer.language(params.get("lang"));
        Json.Arr data = Json.arr();
        if (path.equals("current")) {
            data.add(current(place, lang));
        } else if (path.equals("forecast/hourly")) {
            // With no hours parameter this stub returns 72 hours, unlike WeatherBit, whose own
            // default for the hourly forecast is 48 hours.
            int hours = LocalWeatherServer.count(params.get("hours"), 72, 240);
            long start = WeatherModel.hourStart(WeatherModel.now());
            for (int i = 0; i < hours; i++) {
                data.add(hour(place, WeatherModel.hour(place, start + i * 3600L), lang));
            }
        } else {
            int days = LocalWeatherServer.count(params.get("days"), 16, 16);
            LocalDate today = WeatherModel.today(place);
            for (int i = 0; i < days; i++) {
                data.add(day(WeatherModel.day(place, today.plusDays(i)), lang));
            }
        }
        if (path.equals("current")) {
            return LocalWeatherServer.ok(Json.obj().put("count", 1).put("data", data).toString());
        }
        return LocalWeatherServer.ok(Json.obj()
                .put("city_name", place.name())
                .put("lat", place.lat)
                .put("lon", place.lon)
                .put("timezone", place.zone.getId())
                .put("country_code", place.city != null ? place.city.countryId : "")
                .put("data", data)
                .toString());
    }

    private static Json.Obj weather(int condition, boolean day, String lang) {
        // The icon is "d" or "n" followed by the model's condition number, unlike WeatherBit,
        // whose icon codes take the form "c04d".
        return Json.obj()
                .put("icon", (day ? "d" : "n") + condition)
                .put("code", WeatherModel.BIT_CODE[condition])
                .put("description", WeatherModel.phrase(lang, condition, day));
    }

    private static double ms(double kmh) {
        return WeatherModel.round1(kmh / 3.6);
    }

    private static Json.Obj current(WeatherModel.Place place, String lang) {
        WeatherModel.Hour h = WeatherModel.current(place);
        long[] sun = WeatherModel.sun(place, WeatherModel.today(place));
        return Json.obj()
                .put("ts", h.epoch)
                .put("ob_time", Instant.ofEpochSecond(h.epoch).atZone(ZoneOffset.UTC).format(LOCAL))
                .put("city_name", place.name())
                .put("timezone", place.zone.getId())
                .put("pod", h.day ? "d" : "n")
                .put("sunrise", Instant.ofEpochSecond(sun[0]).atZone(ZoneOffset.UTC).format(HOUR_MINUTE))
                .put("sunset", Instant.ofEpochSecond(sun[1]).atZone(ZoneOffset.UTC).format(HOUR_MINUTE))
                .put("weather", weather(h.condition, h.day, lang))
                .put("temp", h.temp)
                .put("app_temp", h.feels)
                .put("rh", h.humidity)
                .put("dewpt", h.dewPoint)
                .put("wind_spd", ms(h.windKmh))
                .put("wind_dir", h.windDeg)
                .put("wind_cdir", h.compass())
                .put("gust", ms(h.gustKmh))
                .put("uv", h.uv)
                .put("vis", h.visibilityKm)
                .put("clouds", h.clouds)
                .put("pres", h.pressure)
                .put("precip", h.precipMm)
                .put("aqi", WeatherModel.aqi(place, h.epoch));
    }

    private static Json.Obj hour(WeatherModel.Place place, WeatherModel.Hour h, String lang) {
        return Json.obj()
                .put("ts", h.epoch)
                .put("timestamp_local", Instant.ofEpochSecond(h.epoch).atZone(place.zone).format(LOCAL))
                .put("timestamp_utc", Instant.ofEpochSecond(h.epoch).atZone(ZoneOffset.UTC).format(LOCAL))
                .put("pod", h.day ? "d" : "n")
                .put("weather", weather(h.condition, h.day, lang))
                .put("temp", h.temp)
                .put("app_temp", h.feels)
                .put("dewpt", h.dewPoint)
                .put("wind_spd", ms(h.windKmh))
                .put("wind_dir", h.windDeg)
                .put("wind_cdir", h.compass())
                .put("wind_gust_spd", ms(h.gustKmh))
                .put("rh", h.humidity)
                .put("vis", h.visibilityKm)
                .put("uv", h.uv)
                .put("pop", h.precipProbability)
                .put("precip", h.precipMm)
                .put("snow", h.isSnow() ? WeatherModel.round1(h.precipMm * 10) : 0)
                .put("clouds", h.clouds)
                .put("pres", h.pressure);
    }

    private static Json.Obj day(WeatherModel.Day d, String lang) {
        WeatherModel.Hour h = d.dayPart;
        return Json.obj()
                .put("ts", d.start)
                .put("valid_date", d.date.toString())
                .put("sunrise_ts", d.sunrise)
                .put("sunset_ts", d.sunset)
                .put("moonrise_ts", d.moonrise)
                .put("moonset_ts", d.moonset)
                .put("moon_phase_lunation", WeatherModel.round1(d.moonPhase * 100) / 100)
                .put("min_temp", d.minTemp)
                .put("max_temp", d.maxTemp)
                .put("app_min_temp", d.minFeels)
                .put("app_max_temp", d.maxFeels)
                .put("uv", d.uvMax)
                .put("weather", weather(h.condition, true, lang))
                .put("rh", d.humidity)
                .put("wind_spd", ms(h.windKmh))
                .put("vis", h.visibilityKm)
                .put("clouds", h.clouds)
                .put("dewpt", h.dewPoint)
                .put("wind_dir", h.windDeg)
                .put("wind_cdir", h.compass())
                .put("wind_gust_spd", ms(h.gustKmh))
                .put("precip", d.precipMm)
                .put("pop", d.precipProbability)
                .put("snow", WeatherModel.round1(d.snowCm * 10))
                .put("pres", h.pressure);
    }
}
