// Local stand-in for the Accu-style weather server: current conditions, 72-hour, 10-day, indices and alerts by location key.
package local.weather.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Paths below the Accu-style base URL (key 001), each ending in the location key:
 * currentconditions/v1/{key}, forecasts/v1/hourly/72hour/{key}, forecasts/v1/daily/10day/{key},
 * indices/v1/daily/1day/{key}, alerts/v1/{key}; query apikey, language, details, metric.
 */
final class AccuFeed {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    /** Index ids (all with icons in the app) and their English names. */
    private static final int[] INDEX_IDS = {-2, 1, 3, 4, 5, 6, 10, 12, 13, 17, 24, 25, 26, 43};
    private static final String[] INDEX_NAMES = {"Indoor Activity", "Running", "Hiking", "Bicycling", "Golf",
            "Tennis", "Beach & Pool", "Stargazing", "Fishing", "Mosquito Activity", "Outdoor Barbecue",
            "Common Cold", "Flu", "Dog Walking"};
    private static final String[] INDEX_CATEGORIES = {"Poor", "Fair", "Good", "Very Good", "Excellent"};

    private AccuFeed() {
    }

    /**
     * The kind is everything up to the last slash, so forecasts/v1/daily/10day/123 goes to the
     * 10-day forecast for key 123; an unlisted kind, such as the public API's 5day forecast, gives
     * null before the key is checked, while a listed kind with an unknown key gives a bad request.
     * The details and metric query values are ignored.
     */
    static LocalWeatherServer.Answer handle(String path, Map<String, String> params) {
        if (path.startsWith("locations/v1/")) {
            return Cities.handle(path.substring("locations/v1/".length()), params);
        }
        int slash = path.lastIndexOf('/');
        if (slash < 0) {
            return null;
        }
        String kind = path.substring(0, slash + 1);
        Cities.CityInfo city = Cities.byKey(path.substring(slash + 1));
        String lang = LocalWeatherServer.language(params.get("language"));
        switch (kind) {
            case "currentconditions/v1/":
            case "forecasts/v1/hourly/72hour/":
            case "forecasts/v1/daily/10day/":
            case "indices/v1/daily/1day/":
            case "alerts/v1/":
                break;
            default:
                return null;
        }
        if (city == null) {
            return LocalWeatherServer.badRequest("Invalid location key");
        }
        WeatherModel.Place place = WeatherModel.Place.of(city);
        switch (kind) {
            case "currentconditions/v1/":
                return LocalWeatherServer.ok(current(place, lang));
            case "forecasts/v1/hourly/72hour/":
                return LocalWeatherServer.ok(hourly(place, lang, 72));
            case "forecasts/v1/daily/10day/":
                return LocalWeatherServer.ok(daily(place, lang, 10));
            case "indices/v1/daily/1day/":
                return LocalWeatherServer.ok(indices(place));
            default:
                return LocalWeatherServer.ok(alerts(place, lang));
        }
    }

    private static Json.Obj metric(double value) {
        return Json.obj().put("Metric", Json.obj().put("Value", value));
    }

    private static Json.Obj value(double value) {
        return Json.obj().put("Value", value);
    }

    private static Json.Obj direction(WeatherModel.Hour h) {
        return Json.obj().put("Degrees", h.windDeg).put("Localized", h.compass()).put("English", h.compass());
    }

    private static int icon(WeatherModel.Hour h) {
        return h.day ? WeatherModel.ACCU_DAY[h.condition] : WeatherModel.ACCU_NIGHT[h.condition];
    }

    /**
     * The past-24-hour range and precipitation come from the 24 whole hours before the current
     * one, leaving out the hour under way. Only Metric blocks are written, while the public API's
     * current conditions also carry Imperial ones.
     */
    static String current(WeatherModel.Place place, String lang) {
        WeatherModel.Hour h = WeatherModel.current(place);
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        double past = 0;
        long start = WeatherModel.hourStart(h.epoch);
        for (int i = 1; i <= 24; i++) {
            WeatherModel.Hour before = WeatherModel.hour(place, start - i * 3600L);
            min = Math.min(min, before.temp);
            max = Math.max(max, before.temp);
            past += before.precipMm;
        }
        // Derived fields follow simple rules: wet bulb is the mean of temperature and dew point
        // (20 and 10 give 15), indoor humidity is outdoor minus 10 but at least 30, and the
        // ceiling is 900 above 80 percent cloud, else 9000.
        Json.Obj obj = Json.obj()
                .put("LocalObservationDateTime", ISO.format(Instant.ofEpochSecond(h.epoch).atZone(place.zone)))
                .put("EpochTime", h.epoch)
                .put("WeatherText", WeatherModel.phrase(lang, h.condition, h.day))
                .put("WeatherIcon", icon(h))
                .put("IsDayTime", h.day)
                .put("Temperature", metric(h.temp))
                .put("RealFeelTemperature", metric(h.feels))
                .put("WetBulbTemperature", metric(WeatherModel.round1((h.temp + h.dewPoint) / 2)))
                .put("RelativeHumidity", h.humidity)
                .put("IndoorRelativeHumidity", Math.max(30, h.humidity - 10))
                .put("DewPoint", metric(h.dewPoint))
                .put("Wind", Json.obj().put("Direction", direction(h)).put("Speed", metric(h.windKmh)))
                .put("WindGust", Json.obj().put("Speed", metric(h.gustKmh)))
                .put("UVIndex", (int) Math.round(h.uv))
                .put("UVIndexText", WeatherModel.uvText(h.uv))
                .put("Visibility", metric(h.visibilityKm))
                .put("CloudCover", h.clouds)
                .put("Ceiling", metric(h.clouds > 80 ? 900 : 9000))
                .put("Pressure", metric(h.pressure))
                .put("PrecipitationSummary", Json.obj().put("Past24Hours", metric(WeatherModel.round1(past))))
                .put("TemperatureSummary", Json.obj().put("Past24HourRange",
                        Json.obj().put("Minimum", metric(min)).put("Maximum", metric(max))));
        return Json.arr().add(obj).toString();
    }

    static String hourly(WeatherModel.Place place, String lang, int count) {
        Json.Arr arr = Json.arr();
        long start = WeatherModel.hourStart(WeatherModel.now());
        for (int i = 0; i < count; i++) {
            WeatherModel.Hour h = WeatherModel.hour(place, start + i * 3600L);
            boolean snow = h.isSnow();
            arr.add(Json.obj()
                    .put("DateTime", ISO.format(Instant.ofEpochSecond(h.epoch).atZone(place.zone)))
                    .put("EpochDateTime", h.epoch)
                    .put("WeatherIcon", icon(h))
                    .put("IconPhrase", WeatherModel.phrase(lang, h.condition, h.day))
                    .put("IsDaylight", h.day)
                    .put("Temperature", value(h.temp))
                    .put("RealFeelTemperature", value(h.feels))
                    .put("WetBulbTemperature", value(WeatherModel.round1((h.temp + h.dewPoint) / 2)))
                    .put("DewPoint", value(h.dewPoint))
                    .put("Wind", Json.obj().put("Speed", value(h.windKmh)).put("Direction", direction(h)))
                    .put("WindGust", Json.obj().put("Speed", value(h.gustKmh)))
                    .put("RelativeHumidity", h.humidity)
                    .put("IndoorRelativeHumidity", Math.max(30, h.humidity - 10))
                    .put("Visibility", value(h.visibilityKm))
                    .put("Ceiling", value(h.clouds > 80 ? 900 : 9000))
                    .put("UVIndex", (int) Math.round(h.uv))
                    .put("UVIndexText", WeatherModel.uvText(h.uv))
                    .put("PrecipitationProbability", h.precipProbability)
                    .put("RainProbability", snow ? 0 : h.precipProbability)
                    .put("SnowProbability", snow ? h.precipProbability : 0)
                    .put("IceProbability", h.condition == WeatherModel.SLEET ? h.precipProbability / 2 : 0)
                    .put("TotalLiquid", value(h.precipMm))
                    .put("Rain", value(snow ? 0 : h.precipMm))
                    .put("Snow", value(snow ? h.precipMm : 0))
                    .put("Ice", value(0))
                    .put("CloudCover", h.clouds));
        }
        return arr.toString();
    }

    private static Json.Obj part(WeatherModel.Hour h, String lang) {
        boolean snow = h.isSnow();
        // One sample hour stands for the whole half-day, so its hourly amount times 6 is the
        // total: 0.4 mm gives 2.4.
        double total = WeatherModel.round1(h.precipMm * 6);
        String phrase = WeatherModel.phrase(lang, h.condition, h.day);
        return Json.obj()
                .put("Icon", icon(h))
                .put("IconPhrase", phrase)
                .put("ShortPhrase", phrase)
                .put("LongPhrase", phrase)
                .put("PrecipitationProbability", h.precipProbability)
                .put("RainProbability", snow ? 0 : h.precipProbability)
                .put("SnowProbability", snow ? h.precipProbability : 0)
                .put("IceProbability", h.condition == WeatherModel.SLEET ? h.precipProbability / 2 : 0)
                .put("Wind", Json.obj().put("Speed", value(h.windKmh)).put("Direction", direction(h)))
                .put("WindGust", Json.obj().put("Speed", value(h.gustKmh)))
                .put("TotalLiquid", value(total))
                .put("Rain", value(snow ? 0 : total))
                .put("Snow", value(snow ? total : 0))
                .put("Ice", value(0))
                .put("CloudCover", h.clouds);
    }

    static String daily(WeatherModel.Place place, String lang, int count) {
        LocalDate today = WeatherModel.today(place);
        Json.Arr arr = Json.arr();
        int worst = 0;
        for (int i = 0; i < count; i++) {
            WeatherModel.Day d = WeatherModel.day(place, today.plusDays(i));
            // The headline uses the highest daytime condition number among the first three days.
            if (i < 3) {
                worst = Math.max(worst, d.dayPart.condition);
            }
            long date = d.start + 7 * 3600;
            arr.add(Json.obj()
                    .put("Date", ISO.format(Instant.ofEpochSecond(date).atZone(place.zone)))
                    .put("EpochDate", date)
                    .put("Sun", Json.obj().put("EpochRise", d.sunrise).put("EpochSet", d.sunset))
                    .put("Moon", Json.obj().put("EpochRise", d.moonrise).put("EpochSet", d.moonset)
                            .put("Phase", WeatherModel.moonPhaseName(d.moonPhase)))
                    .put("Temperature", Json.obj().put("Minimum", value(d.minTemp)).put("Maximum", value(d.maxTemp)))
                    .put("RealFeelTemperature", Json.obj().put("Minimum", value(d.minFeels))
                            .put("Maximum", value(d.maxFeels)))
                    .put("AirAndPollen", Json.arr()
                            .add(Json.obj().put("Name", "AirQuality").put("Value", d.aqi)
                                    .put("Category", WeatherModel.aqiText(d.aqi)))
                            .add(Json.obj().put("Name", "UVIndex").put("Value", (int) Math.round(d.uvMax))
                                    .put("CategoryValue", WeatherModel.uvCategory(d.uvMax))
                                    .put("Category", WeatherModel.uvText(d.uvMax))))
                    .put("Day", part(d.dayPart, lang))
                    .put("Night", part(d.nightPart, lang)));
        }
        return Json.obj()
                .put("Headline", Json.obj().put("Text", WeatherModel.phrase(lang, worst, true)))
                .put("DailyForecasts", arr)
                .toString();
    }

    static String indices(WeatherModel.Place place) {
        WeatherModel.Day d = WeatherModel.day(place, WeatherModel.today(place));
        Json.Arr arr = Json.arr();
        for (int i = 0; i < INDEX_IDS.length; i++) {
            double comfort = 1 - Math.abs(d.maxTemp - 22) / 25 - d.dayPart.condition / 15.0;
            double u = WeatherModel.unit(place.seed, 30, INDEX_IDS[i], d.date.toEpochDay());
            // With a 22-degree maximum and condition 0, comfort is 1; with u at 0.5 the score is
            // (0.7 + 0.15) × 5 = 4.25, level 4, so Excellent, Value 10 and CategoryValue 5.
            int level = (int) Math.max(0, Math.min(4, Math.floor((comfort * 0.7 + u * 0.3) * 5)));
            arr.add(Json.obj()
                    .put("ID", INDEX_IDS[i])
                    .put("Name", INDEX_NAMES[i])
                    .put("Value", level * 2.5)
                    .put("Category", INDEX_CATEGORIES[level])
                    .put("CategoryValue", level + 1)
                    .put("Text", INDEX_CATEGORIES[level] + " conditions for " + INDEX_NAMES[i].toLowerCase()
                            + " today"));
        }
        return arr.toString();
    }

    /** Alerts for the next 24 hours: thunderstorms, snow, heavy rain, fog, heat, frost or strong wind, else []. */
    static String alerts(WeatherModel.Place place, String lang) {
        long start = WeatherModel.hourStart(WeatherModel.now());
        WeatherModel.Hour worst = null;
        double maxTemp = -Double.MAX_VALUE;
        double minTemp = Double.MAX_VALUE;
        double maxWind = 0;
        for (int i = 0; i < 24; i++) {
            WeatherModel.Hour h = WeatherModel.hour(place, start + i * 3600L);
            if (worst == null || h.condition > worst.condition) {
                worst = h;
            }
            maxTemp = Math.max(maxTemp, h.temp);
            minTemp = Math.min(minTemp, h.temp);
            maxWind = Math.max(maxWind, h.gustKmh);
        }
        Json.Arr arr = Json.arr();
        // At most one condition alert, taken from the first hour with the highest condition
        // number; heat, frost and wind alerts are added independently.
        if (worst.condition == WeatherModel.THUNDER) {
            arr.add(alert(place, lang, worst, "Thunderstorm Warning", "TSTM", 1, "Severe", 255, 165, 0));
        } else if (worst.isSnow()) {
            arr.add(alert(place, lang, worst, "Winter Weather Advisory", "WINTER", 2, "Moderate", 123, 104, 238));
        } else if (worst.condition == WeatherModel.RAIN) {
            arr.add(alert(place, lang, worst, "Flood Watch", "FLOOD", 2, "Moderate", 46, 139, 87));
        } else if (worst.condition == WeatherModel.FOG) {
            arr.add(alert(place, lang, worst, "Dense Fog Advisory", "FOG", 3, "Minor", 112, 128, 144));
        }
        if (maxTemp >= 30) {
            arr.add(alert(place, lang, worst, "Heat Advisory", "HEAT", 2, "Moderate", 255, 127, 80));
        }
        if (minTemp <= 0) {
            arr.add(alert(place, lang, worst, "Frost Advisory", "FROST", 3, "Minor", 100, 149, 237));
        }
        if (maxWind >= 40) {
            arr.add(alert(place, lang, worst, "Wind Advisory", "WIND", 3, "Minor", 210, 180, 140));
        }
        return arr.toString();
    }

    private static Json.Obj alert(WeatherModel.Place place, String lang, WeatherModel.Hour h, String title,
                                  String type, int priority, String level, int red, int green, int blue) {
        long start = WeatherModel.hourStart(WeatherModel.now());
        String area = place.city != null ? place.city.area : place.name();
        String localized = "en".equals(lang) ? title : WeatherModel.phrase(lang, h.condition, h.day) + " (" + title + ")";
        // The id depends on the place seed, the type and the UTC day number, so it stays the same
        // all day and changes at midnight UTC.
        return Json.obj()
                .put("AlertID", Math.abs(WeatherModel.mix(place.seed, 40, type.hashCode(), start / 86400)) % 1000000000L)
                .put("Description", Json.obj().put("Localized", localized).put("English", title))
                .put("Category", type.toLowerCase())
                .put("Type", type)
                .put("Priority", priority)
                .put("Level", level)
                .put("Color", Json.obj().put("Name", level).put("Red", red).put("Green", green).put("Blue", blue))
                .put("Source", "Local stand-in")
                .put("Area", Json.arr().add(Json.obj()
                        .put("Name", area)
                        .put("EpochStartTime", start)
                        .put("EpochEndTime", start + 24 * 3600)
                        .put("Text", title + " in effect for " + area + " for the next 24 hours. "
                                + WeatherModel.englishPhrase(h.condition, h.day) + " expected.")
                        .put("Summary", title + " for " + area)));
    }
}
