// Local stand-in for the WorldWeatherOnline server: premium/v1/weather.ashx by "lat,lon", and premium/v1/search.ashx for cities (Cities.searchAshx).
package local.weather.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

/**
 * Path "premium/v1/weather.ashx" below the WorldWeatherOnline base URL (key 009); query key,
 * q=lat,lon, format=json, num_of_days (14 by default), num_of_results, tp (hours per entry, 1 by
 * default: 24 entries a day), lang. Days start today in the place's zone; texts in a lang_{lang}
 * array when lang is not English.
 */
final class WorldWeatherFeed {

    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter LOCAL_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private WorldWeatherFeed() {
    }

    static LocalWeatherServer.Answer handle(String path, Map<String, String> params) {
        if (path.equals("premium/v1/search.ashx")) {
            return Cities.searchAshx(params);
        }
        if (!path.equals("premium/v1/weather.ashx")) {
            return null;
        }
        double[] latLon = LocalWeatherServer.latLon(params.get("q"));
        if (latLon == null) {
            return LocalWeatherServer.ok(Json.obj().put("data", Json.obj().put("error", Json.arr()
                    .add(Json.obj().put("msg", "Unable to find any matching weather location to the query submitted!"))))
                    .toString());
        }
        WeatherModel.Place place = WeatherModel.Place.at(latLon[0], latLon[1]);
        String lang = LocalWeatherServer.language(params.get("lang"));
        int days = LocalWeatherServer.count(params.get("num_of_days"), 14, 14);
        int step = LocalWeatherServer.count(params.get("tp"), 1, 24);
        WeatherModel.Hour now = WeatherModel.current(place);
        Json.Obj current = hourFields(now, lang)
                .put("observation_time", Instant.ofEpochSecond(now.epoch).atZone(ZoneOffset.UTC).format(CLOCK))
                .put("temp_C", (int) Math.round(now.temp))
                .put("temp_F", (int) Math.round(fahrenheit(now.temp)))
                .put("uvIndex", (int) Math.round(now.uv));
        Json.Arr weather = Json.arr();
        LocalDate today = WeatherModel.today(place);
        for (int i = 0; i < days; i++) {
            WeatherModel.Day d = WeatherModel.day(place, today.plusDays(i));
            Json.Arr hourly = Json.arr();
            for (int hour = 0; hour < 24; hour += step) {
                long epoch = d.date.atTime(hour, 0).atZone(place.zone).toEpochSecond();
                WeatherModel.Hour h = WeatherModel.hour(place, epoch);
                int rain = h.isSnow() ? 0 : h.precipProbability;
                hourly.add(hourFields(h, lang)
                        .put("time", hour * 100)
                        .put("tempC", (int) Math.round(h.temp))
                        .put("tempF", (int) Math.round(fahrenheit(h.temp)))
                        .put("HeatIndexC", (int) Math.round(Math.max(h.temp, h.feels)))
                        .put("HeatIndexF", (int) Math.round(fahrenheit(Math.max(h.temp, h.feels))))
                        .put("DewPointC", (int) Math.round(h.dewPoint))
                        .put("DewPointF", (int) Math.round(fahrenheit(h.dewPoint)))
                        .put("WindChillC", (int) Math.round(Math.min(h.temp, h.feels)))
                        .put("WindChillF", (int) Math.round(fahrenheit(Math.min(h.temp, h.feels))))
                        .put("WindGustMiles", (int) Math.round(h.gustKmh * 0.621))
                        .put("WindGustKmph", (int) Math.round(h.gustKmh))
                        .put("chanceofrain", rain)
                        .put("chanceofremdry", 100 - rain)
                        .put("chanceofwindy", h.windKmh > 30 ? 60 : 0)
                        .put("chanceofovercast", h.clouds > 80 ? 80 : h.clouds / 2)
                        .put("chanceofsunshine", 100 - h.clouds)
                        .put("chanceoffrost", h.temp < 1 ? 70 : 0)
                        .put("chanceofhightemp", h.temp > 30 ? 60 : 0)
                        .put("chanceoffog", h.condition == WeatherModel.FOG ? 80 : 0)
                        .put("chanceofsnow", h.isSnow() ? h.precipProbability : 0)
                        .put("chanceofthunder", h.condition == WeatherModel.THUNDER ? h.precipProbability : 0)
                        .put("uvIndex", (int) Math.round(h.uv)));
            }
            weather.add(Json.obj()
                    .put("date", d.date.toString())
                    .put("astronomy", Json.arr().add(Json.obj()
                            .put("sunrise", clock(d.sunrise, place.zone))
                            .put("sunset", clock(d.sunset, place.zone))
                            .put("moonrise", clock(d.moonrise, place.zone))
                            .put("moonset", clock(d.moonset, place.zone))
                            .put("moon_phase", WeatherModel.moonPhaseName(d.moonPhase))
                            .put("moon_illumination", (int) Math.round(50 * (1 - Math.cos(2 * Math.PI * d.moonPhase))))))
                    .put("maxtempC", (int) Math.round(d.maxTemp))
                    .put("maxtempF", (int) Math.round(fahrenheit(d.maxTemp)))
                    .put("mintempC", (int) Math.round(d.minTemp))
                    .put("mintempF", (int) Math.round(fahrenheit(d.minTemp)))
                    .put("avgtempC", (int) Math.round((d.minTemp + d.maxTemp) / 2))
                    .put("avgtempF", (int) Math.round(fahrenheit((d.minTemp + d.maxTemp) / 2)))
                    .put("totalSnow_cm", d.snowCm)
                    .put("sunHour", d.sunHours)
                    .put("uvIndex", (int) Math.round(d.uvMax))
                    .put("hourly", hourly));
        }
        int offset = place.zone.getRules().getOffset(Instant.now()).getTotalSeconds();
        return LocalWeatherServer.ok(Json.obj().put("data", Json.obj()
                .put("request", Json.arr().add(Json.obj().put("type", "LatLon").put("query",
                        String.format(Locale.ROOT, "Lat %.2f and Lon %.2f", latLon[0], latLon[1]))))
                .put("current_condition", Json.arr().add(current))
                .put("weather", weather)
                .put("time_zone", Json.arr().add(Json.obj()
                        .put("localtime", Instant.ofEpochSecond(now.epoch).atZone(place.zone).format(LOCAL_TIME))
                        .put("utcOffset", String.valueOf(offset / 3600.0))
                        .put("zone", place.zone.getId()))))
                .toString());
    }

    private static double fahrenheit(double celsius) {
        return celsius * 9 / 5 + 32;
    }

    private static String clock(long epoch, ZoneId zone) {
        return Instant.ofEpochSecond(epoch).atZone(zone).format(CLOCK);
    }

    /** Fields shared by the current condition and the hourly entries. */
    private static Json.Obj hourFields(WeatherModel.Hour h, String lang) {
        int code = WeatherModel.WWO_CODE[h.condition];
        // The weatherIconUrl array holds a single empty string in this stub, whereas
        // WorldWeatherOnline fills it with a link to an icon image for the reported condition, so
        // a caller that loads icons from it gets no image here.
        Json.Obj obj = Json.obj()
                .put("weatherCode", code)
                .put("weatherIconUrl", Json.valueArr(""))
                .put("weatherDesc", Json.valueArr(WeatherModel.englishPhrase(h.condition, h.day)));
        if (!"en".equals(lang)) {
            obj.put("lang_" + lang, Json.valueArr(WeatherModel.phrase(lang, h.condition, h.day)));
        }
        return obj
                .put("windspeedMiles", (int) Math.round(h.windKmh * 0.621))
                .put("windspeedKmph", (int) Math.round(h.windKmh))
                .put("winddirDegree", h.windDeg)
                .put("winddir16Point", h.compass())
                .put("precipMM", h.precipMm)
                .put("precipInches", Math.round(h.precipMm / 25.4 * 100) / 100.0)
                .put("humidity", h.humidity)
                .put("visibility", (int) Math.round(h.visibilityKm))
                .put("visibilityMiles", (int) Math.round(h.visibilityKm * 0.621))
                .put("pressure", h.pressure)
                .put("pressureInches", (int) Math.round(h.pressure * 0.02953))
                .put("cloudcover", h.clouds)
                .put("FeelsLikeC", (int) Math.round(h.feels))
                .put("FeelsLikeF", (int) Math.round(fahrenheit(h.feels)));
    }
}
