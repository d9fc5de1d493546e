// Local stand-in for the weather servers: the deterministic weather every stand-in feed is computed from.
package local.weather.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/**
 * Weather of a place as a function of time: a pseudo-random but repeatable series seeded from the
 * place (city key, or lat/lon), shaped by latitude, season and the hour of day in the place's zone.
 * All feeds (Accu-style, WeatherBit-style, One Call, WorldWeatherOnline, air quality) read it, so
 * they agree with each other for one city.
 */
final class WeatherModel {

    /** Conditions, ordered by severity. */
    static final int CLEAR = 0, PARTLY = 1, MOSTLY = 2, OVERCAST = 3, FOG = 4, LIGHT_RAIN = 5, SLEET = 6,
            SNOW = 7, RAIN = 8, THUNDER = 9;

    static final int[] ACCU_DAY = {1, 3, 6, 7, 11, 12, 29, 22, 18, 15};
    static final int[] ACCU_NIGHT = {33, 35, 38, 7, 11, 39, 29, 22, 18, 15};
    static final int[] BIT_CODE = {800, 802, 803, 804, 741, 500, 611, 601, 501, 201};
    static final int[] OWM_ID = BIT_CODE;
    static final int[] WWO_CODE = {113, 116, 119, 122, 248, 296, 317, 332, 302, 389};

    private static final String[] LANGS = {"en", "de", "fr", "es", "zh"};
    /** Per language: the ten conditions by day, then clear and partly cloudy by night. */
    private static final String[][] PHRASES = {
            {"Sunny", "Partly sunny", "Mostly cloudy", "Overcast", "Fog", "Light rain", "Sleet", "Snow", "Rain",
                    "Thunderstorms", "Clear", "Partly cloudy"},
            {"Sonnig", "Teilweise sonnig", "\u00dcberwiegend bew\u00f6lkt", "Bedeckt", "Nebel", "Leichter Regen",
                    "Schneeregen", "Schnee", "Regen", "Gewitter", "Klar", "Teilweise bew\u00f6lkt"},
            {"Ensoleill\u00e9", "Partiellement ensoleill\u00e9", "Plut\u00f4t nuageux", "Couvert", "Brouillard", "Pluie l\u00e9g\u00e8re",
                    "Neige fondue", "Neige", "Pluie", "Orages", "D\u00e9gag\u00e9", "Partiellement nuageux"},
            {"Soleado", "Parcialmente soleado", "Mayormente nublado", "Cubierto", "Niebla", "Lluvia ligera",
                    "Aguanieve", "Nieve", "Lluvia", "Tormentas", "Despejado", "Parcialmente nublado"},
            {"\u6674", "\u5c40\u90e8\u6674\u6717", "\u5927\u90e8\u591a\u4e91", "\u9634", "\u96fe", "\u5c0f\u96e8", "\u96e8\u5939\u96ea", "\u96ea", "\u96e8", "\u96f7\u9635\u96e8", "\u6674", "\u591a\u4e91"}};
    static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW",
            "W", "WNW", "NW", "NNW"};
    private static final double SYNODIC_MONTH = 29.530588;
    /** A new moon, 2000-01-06 18:14 UTC, in epoch days. */
    private static final double NEW_MOON_EPOCH_DAY = 10962.76;

    /** Where the weather is computed: a seed, a position and the zone of its local time. */
    static final class Place {
        final long seed;
        final double lat;
        final double lon;
        final ZoneId zone;
        final Cities.CityInfo city;

        Place(long seed, double lat, double lon, ZoneId zone, Cities.CityInfo city) {
            this.seed = seed;
            this.lat = lat;
            this.lon = lon;
            this.zone = zone;
            this.city = city;
        }

        static Place of(Cities.CityInfo city) {
            return new Place(mix(city.key.hashCode()), city.lat, city.lon, city.zone, city);
        }

        /** A built-in city closer than 25 km stands for the position; else the nearest city's zone is used. */
        static Place at(double lat, double lon) {
            Cities.CityInfo city = Cities.nearest(lat, lon);
            if (Cities.distanceKm(lat, lon, city.lat, city.lon) < 25) {
                return of(city);
            }
            return new Place(mix(Math.round(lat * 100), Math.round(lon * 100)), lat, lon, city.zone, null);
        }

        String name() {
            return city != null ? city.name : String.format(java.util.Locale.ROOT, "%.2f,%.2f", lat, lon);
        }
    }

    /** The weather of one hour. */
    static final class Hour {
        long epoch;
        boolean day;
        int condition;
        double temp;
        double feels;
        double dewPoint;
        int humidity;
        double windKmh;
        int windDeg;
        double gustKmh;
        int pressure;
        double visibilityKm;
        int clouds;
        int precipProbability;
        double precipMm;
        double uv;

        String compass() {
            return COMPASS[(int) Math.round(windDeg / 22.5) % 16];
        }

        boolean isSnow() {
            return condition == SNOW || condition == SLEET;
        }
    }

    /** The weather of one local day, from its hours. */
    static final class Day {
        LocalDate date;
        long start;
        long sunrise;
        long sunset;
        long moonrise;
        long moonset;
        double moonPhase;
        double minTemp;
        double maxTemp;
        double minFeels;
        double maxFeels;
        Hour dayPart;
        Hour nightPart;
        double uvMax;
        int precipProbability;
        double precipMm;
        double snowCm;
        double sunHours;
        int humidity;
        int aqi;
    }

    private WeatherModel() {
    }

    static long mix(long... parts) {
        long h = 0x9E3779B97F4A7C15L;
        for (long part : parts) {
            h ^= part;
            h += 0x9E3779B97F4A7C15L;
            h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
            h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
            h = h ^ (h >>> 31);
        }
        return h;
    }

    /** A repeatable number in [0, 1) for the given parts. */
    static double unit(long... parts) {
        return (mix(parts) >>> 11) * 0x1.0p-53;
    }

    static double round1(double d) {
        return Math.round(d * 10) / 10.0;
    }

    static String phrase(String lang, int condition, boolean day) {
        int row = 0;
        for (int i = 0; i < LANGS.length; i++) {
            if (LANGS[i].equals(lang)) {
                row = i;
            }
        }
        if (!day && condition <= PARTLY) {
            return PHRASES[row][10 + condition];
        }
        return PHRASES[row][condition];
    }

    static String englishPhrase(int condition, boolean day) {
        return phrase("en", condition, day);
    }

    /** Start of the hour holding the given epoch second. */
    static long hourStart(long epoch) {
        return Math.floorDiv(epoch, 3600) * 3600;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static LocalDate today(Place place) {
        return Instant.ofEpochSecond(now()).atZone(place.zone).toLocalDate();
    }

    /** Sunrise and sunset (epoch seconds) of a local date, from the sun's declination. */
    static long[] sun(Place place, LocalDate date) {
        // Sunrise and sunset are geometric, from a cosine declination and mean solar noon at the
        // longitude. They include no refraction and no equation of time, so they can differ from
        // real feeds by several minutes.
        int n = date.getDayOfYear();
        double decl = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (n + 10) / 365.0));
        double lat = Math.toRadians(Math.max(-89, Math.min(89, place.lat)));
        double cos = -Math.tan(lat) * Math.tan(decl);
        double halfDayHours = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15.0;
        double noonUtcHours = 12 - place.lon / 15.0;
        long midnightUtc = date.atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        long rise = midnightUtc + Math.round((noonUtcHours - halfDayHours) * 3600);
        long set = midnightUtc + Math.round((noonUtcHours + halfDayHours) * 3600);
        if (set - rise >= 24 * 3600) {
            set = rise + 24 * 3600 - 60;
        }
        return new long[]{rise, set};
    }

    /** Moon age as a fraction of the synodic month, 0 = new, 0.5 = full. */
    static double moonPhase(long epoch) {
        double age = (epoch / 86400.0 - NEW_MOON_EPOCH_DAY) % SYNODIC_MONTH;
        if (age < 0) {
            age += SYNODIC_MONTH;
        }
        return age / SYNODIC_MONTH;
    }

    static String moonPhaseName(double phase) {
        String[] names = {"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous", "Full Moon",
                "Waning Gibbous", "Last Quarter", "Waning Crescent"};
        return names[(int) Math.floor(phase * 8 + 0.5) % 8];
    }

    static double meanTemp(Place place, long epoch) {
        ZonedDateTime t = Instant.ofEpochSecond(epoch).atZone(place.zone);
        double absLat = Math.abs(place.lat);
        double season = -Math.cos(2 * Math.PI * (t.getDayOfYear() - 15) / 365.0);
        if (place.lat < 0) {
            season = -season;
        }
        long dayIndex = Math.floorDiv(epoch, 86400);
        double frac = (epoch - dayIndex * 86400) / 86400.0;
        double anomaly = (unit(place.seed, 1, dayIndex) - 0.5) * 8 * (1 - frac)
                + (unit(place.seed, 1, dayIndex + 1) - 0.5) * 8 * frac
                + front(place, dayIndex) * (1 - frac) + front(place, dayIndex + 1) * frac;
        return 29 - 0.35 * absLat + 0.22 * absLat * season + anomaly;
    }

    /** A cold front passes each place every third day, 12 degrees colder. */
    static double front(Place place, long dayIndex) {
        // The day index plus the seed, modulo 3, picks the cold days. For example, seed 1 makes
        // day indexes 2, 5 and 8 cold, a fixed cycle that real weather does not follow.
        return Math.floorMod(dayIndex + place.seed, 3) == 0 ? -12 : 0;
    }

    static Hour hour(Place place, long epoch) {
        Hour h = new Hour();
        h.epoch = epoch;
        ZonedDateTime t = Instant.ofEpochSecond(epoch).atZone(place.zone);
        LocalDate date = t.toLocalDate();
        long[] sun = sun(place, date);
        h.day = epoch >= sun[0] && epoch < sun[1];
        long dayNumber = date.toEpochDay();
        double hourOfDay = t.getHour() + t.getMinute() / 60.0;
        double diurnal = (3 + 3 * unit(place.seed, 2, dayNumber)) * Math.sin(2 * Math.PI * (hourOfDay - 9) / 24);
        h.temp = round1(meanTemp(place, epoch) + diurnal);
        long block = Math.floorDiv(epoch, 6 * 3600);
        double wet = unit(place.seed, 3, dayNumber);
        double u = unit(place.seed, 4, block) * 0.7 + wet * 0.3;
        int c;
        if (u < 0.30) {
            c = CLEAR;
        } else if (u < 0.48) {
            c = PARTLY;
        } else if (u < 0.62) {
            c = MOSTLY;
        } else if (u < 0.70) {
            c = OVERCAST;
        } else if (u < 0.74) {
            c = FOG;
        } else if (u < 0.84) {
            c = LIGHT_RAIN;
        } else if (u < 0.93) {
            c = RAIN;
        } else {
            c = THUNDER;
        }
        if ((c == LIGHT_RAIN || c == RAIN || c == THUNDER) && h.temp <= 2) {
            c = h.temp <= 0 ? SNOW : SLEET;
        }
        h.condition = c;
        double noise = unit(place.seed, 5, hourStart(epoch));
        int[] clouds = {5, 35, 65, 95, 100, 85, 95, 95, 95, 95};
        int[] probability = {0, 10, 20, 30, 20, 60, 70, 70, 85, 80};
        double[] precip = {0, 0, 0, 0, 0, 0.5, 0.8, 1.0, 2.5, 6.0};
        h.clouds = Math.min(100, clouds[c] + (int) (noise * 10));
        h.precipProbability = Math.min(100, probability[c] + (int) (noise * 15));
        h.precipMm = round1(precip[c] * (0.5 + noise));
        h.humidity = (int) Math.min(100, 40 + 30 * unit(place.seed, 6, block) + c * 3);
        double a = 17.27;
        double b = 237.7;
        double gamma = a * h.temp / (b + h.temp) + Math.log(h.humidity / 100.0);
        h.dewPoint = round1(b * gamma / (a - gamma));
        h.windKmh = round1(4 + 20 * unit(place.seed, 7, block) + (c == THUNDER ? 15 : 0) + 3 * noise);
        h.gustKmh = round1(h.windKmh * (1.4 + 0.3 * noise));
        h.windDeg = (int) ((360 * unit(place.seed, 8, dayNumber) + 60 * (unit(place.seed, 9, block) - 0.5) + 360) % 360);
        h.pressure = (int) Math.round(1013 + 20 * (unit(place.seed, 10, dayNumber) - 0.5) - (c >= LIGHT_RAIN ? 6 : 0));
        double[] visibility = {16, 16, 16, 14, 0.5, 9, 4, 3, 7, 6};
        h.visibilityKm = visibility[c];
        if (h.day) {
            double noonElevation = 90 - Math.abs(place.lat - (-23.44 * Math.cos(2 * Math.PI * (date.getDayOfYear() + 10) / 365.0)));
            double uvMax = Math.max(0, 12 * Math.sin(Math.toRadians(Math.max(0, noonElevation))));
            double along = Math.sin(Math.PI * (epoch - sun[0]) / (double) (sun[1] - sun[0]));
            h.uv = round1(uvMax * Math.max(0, along) * (1 - h.clouds / 150.0));
        }
        if (h.temp < 10) {
            h.feels = round1(h.temp - h.windKmh / 8);
        } else if (h.temp > 26) {
            h.feels = round1(h.temp + (h.humidity - 40) / 8.0);
        } else {
            h.feels = h.temp;
        }
        return h;
    }

    /** The current hour's weather, taken at the present moment. */
    static Hour current(Place place) {
        return hour(place, now());
    }

    static Day day(Place place, LocalDate date) {
        Day d = new Day();
        d.date = date;
        d.start = date.atStartOfDay(place.zone).toEpochSecond();
        long end = date.plusDays(1).atStartOfDay(place.zone).toEpochSecond();
        long[] sun = sun(place, date);
        d.sunrise = sun[0];
        d.sunset = sun[1];
        d.moonPhase = moonPhase(d.start + 12 * 3600);
        // Moonrise is sunrise shifted by the phase's share of a day, and moonset comes a fixed 12
        // h 25 min later, rather than computed times. For example, phase 0.5 puts moonrise 12 h
        // after sunrise.
        d.moonrise = d.sunrise + Math.round(d.moonPhase * 24 * 3600) % (24 * 3600);
        d.moonset = d.moonrise + 12 * 3600 + 25 * 60;
        d.minTemp = Double.MAX_VALUE;
        d.maxTemp = -Double.MAX_VALUE;
        d.minFeels = Double.MAX_VALUE;
        d.maxFeels = -Double.MAX_VALUE;
        int humidity = 0;
        int hours = 0;
        for (long t = d.start; t < end; t += 3600) {
            Hour h = hour(place, t);
            d.minTemp = Math.min(d.minTemp, h.temp);
            d.maxTemp = Math.max(d.maxTemp, h.temp);
            d.minFeels = Math.min(d.minFeels, h.feels);
            d.maxFeels = Math.max(d.maxFeels, h.feels);
            d.uvMax = Math.max(d.uvMax, h.uv);
            d.precipProbability = Math.max(d.precipProbability, h.precipProbability);
            d.precipMm = round1(d.precipMm + h.precipMm);
            if (h.isSnow()) {
                d.snowCm = round1(d.snowCm + h.precipMm);
            }
            if (h.day && h.clouds < 60) {
                d.sunHours++;
            }
            humidity += h.humidity;
            hours++;
            if (h.day && (d.dayPart == null || h.condition > d.dayPart.condition)) {
                d.dayPart = h;
            }
            if (!h.day && (d.nightPart == null || h.condition > d.nightPart.condition)) {
                d.nightPart = h;
            }
        }
        if (d.dayPart == null) {
            d.dayPart = hour(place, d.start + 12 * 3600);
        }
        if (d.nightPart == null) {
            d.nightPart = hour(place, d.start);
        }
        d.humidity = humidity / Math.max(1, hours);
        d.aqi = aqi(place, d.start + 12 * 3600);
        return d;
    }

    /** Air-quality index of a place at a time: a level per place, varying by day and hour. */
    static int aqi(Place place, long epoch) {
        double base = 20 + 110 * unit(place.seed, 20);
        long dayIndex = Math.floorDiv(epoch, 86400);
        double daily = 0.6 + 0.8 * unit(place.seed, 21, dayIndex);
        double hourly = 0.9 + 0.2 * unit(place.seed, 22, Math.floorDiv(epoch, 3600));
        // The base stays below 130, the daily factor below 1.4 and the hourly factor below 1.1, so
        // the index stays between 5 and 200. The two highest aqiText bands never arise from this
        // model, while real indexes reach 500.
        return (int) Math.max(5, Math.round(base * daily * hourly));
    }

    static String uvText(double uv) {
        int v = (int) Math.round(uv);
        return v <= 2 ? "Low" : v <= 5 ? "Moderate" : v <= 7 ? "High" : v <= 10 ? "Very High" : "Extreme";
    }

    static int uvCategory(double uv) {
        int v = (int) Math.round(uv);
        return v <= 2 ? 1 : v <= 5 ? 2 : v <= 7 ? 3 : v <= 10 ? 4 : 5;
    }

    static String aqiText(int aqi) {
        return aqi <= 50 ? "Good" : aqi <= 100 ? "Moderate" : aqi <= 150 ? "Unhealthy (Sensitive)"
                : aqi <= 200 ? "Unhealthy" : aqi <= 300 ? "Very Unhealthy" : "Hazardous";
    }
}
