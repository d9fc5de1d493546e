// Local stand-in for the OpenWeather One Call server: current, 48 hourly and 8 daily entries by lat/lon.
package local.weather.server;

import java.time.LocalDate;
import java.util.Map;

/**
 * Path "onecall" below the OpenWeather base URL (key 013); query appid, lat, lon, units (metric),
 * exclude, lang. Hourly entries start at the current hour; wind in m/s, visibility in metres.
 */
final class OneCallFeed {

    private OneCallFeed() {
    }

    static LocalWeatherServer.Answer handle(String path, Map<String, String> params) {
        if (!path.equals("onecall")) {
            return null;
        }
        // The appid, units and exclude parameters are never read. There is no key check, where the
        // real service answers 401. Values are always metric, where the real default is Kelvin.
        // Every block is always sent.
        Double lat = LocalWeatherServer.number(params.get("lat"));
        Double lon = LocalWeatherServer.number(params.get("lon"));
        if (lat == null || lon == null) {
            return LocalWeatherServer.badRequest("wrong latitude or longitude");
        }
        WeatherModel.Place place = WeatherModel.Place.at(lat, lon);
        String lang = LocalWeatherServer.language(params.get("lang"));
        WeatherModel.Hour now = WeatherModel.current(place);
        LocalDate today = WeatherModel.today(place);
        WeatherModel.Day first = WeatherModel.day(place, today);
        // Current visibility is not capped at 10000 m as the real service caps it, so fog-free
        // hours give 16000.
        Json.Obj current = item(now, lang)
                .put("dt", now.epoch)
                .put("uvi", now.uv)
                .put("sunrise", first.sunrise)
                .put("sunset", first.sunset)
                .put("temp", now.temp)
                .put("feels_like", now.feels)
                .put("visibility", now.visibilityKm * 1000)
                .put("wind_speed", ms(now.windKmh))
                .put("wind_gust", ms(now.gustKmh));
        Json.Arr hourly = Json.arr();
        long start = WeatherModel.hourStart(now.epoch);
        for (int i = 0; i < 48; i++) {
            WeatherModel.Hour h = WeatherModel.hour(place, start + i * 3600L);
            Json.Obj hour = item(h, lang)
                    .put("dt", h.epoch)
                    .put("uvi", h.uv)
                    .put("temp", h.temp)
                    .put("feels_like", h.feels)
                    .put("visibility", Math.min(10000, h.visibilityKm * 1000))
                    .put("wind_speed", ms(h.windKmh))
                    .put("wind_gust", ms(h.gustKmh))
                    .put("pop", h.precipProbability / 100.0);
            if (h.precipMm > 0) {
                hour.put(h.isSnow() ? "snow" : "rain", Json.obj().put("1h", h.precipMm));
            }
            hourly.add(hour);
        }
        Json.Arr daily = Json.arr();
        for (int i = 0; i < 8; i++) {
            WeatherModel.Day d = i == 0 ? first : WeatherModel.day(place, today.plusDays(i));
            WeatherModel.Hour h = d.dayPart;
            WeatherModel.Hour night = d.nightPart;
            Json.Obj day = item(h, lang)
                    .put("dt", d.start + 12 * 3600)
                    .put("sunrise", d.sunrise)
                    .put("sunset", d.sunset)
                    .put("moonrise", d.moonrise)
                    .put("moonset", d.moonset)
                    .put("moon_phase", Math.round(d.moonPhase * 100) / 100.0)
                    .put("temp", Json.obj().put("day", h.temp).put("min", d.minTemp).put("max", d.maxTemp)
                            .put("night", night.temp))
                    .put("feels_like", Json.obj().put("morn", WeatherModel.round1((d.minFeels + h.feels) / 2))
                            .put("day", h.feels).put("eve", WeatherModel.round1((h.feels + night.feels) / 2))
                            .put("night", night.feels))
                    .put("uvi", d.uvMax)
                    .put("wind_speed", ms(h.windKmh))
                    .put("wind_gust", ms(h.gustKmh))
                    .put("pop", d.precipProbability / 100.0);
            if (d.precipMm > 0) {
                day.put(d.snowCm > 0 ? "snow" : "rain", d.precipMm);
            }
            daily.add(day);
        }
        return LocalWeatherServer.ok(Json.obj()
                .put("lat", lat)
                .put("lon", lon)
                .put("timezone", place.zone.getId())
                .put("timezone_offset", place.zone.getRules().getOffset(java.time.Instant.now()).getTotalSeconds())
                .put("current", current)
                .put("hourly", hourly)
                .put("daily", daily)
                .toString());
    }

    private static double ms(double kmh) {
        return WeatherModel.round1(kmh / 3.6);
    }

    /** Fields shared by current, hourly and daily entries (each adds its own dt and uvi). */
    private static Json.Obj item(WeatherModel.Hour h, String lang) {
        // Icons are the condition index plus one, so codes such as 05d occur that are not
        // OpenWeather icon names.
        return Json.obj()
                .put("pressure", h.pressure)
                .put("humidity", h.humidity)
                .put("dew_point", h.dewPoint)
                .put("clouds", h.clouds)
                .put("wind_deg", h.windDeg)
                .put("weather", Json.arr().add(Json.obj()
                        .put("id", WeatherModel.OWM_ID[h.condition])
                        .put("main", WeatherModel.englishPhrase(h.condition, true))
                        .put("description", WeatherModel.phrase(lang, h.condition, h.day))
                        .put("icon", String.format("%02d", h.condition + 1) + (h.day ? "d" : "n"))));
    }
}
