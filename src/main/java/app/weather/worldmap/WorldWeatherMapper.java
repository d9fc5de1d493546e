/*
 * Converts a parsed WorldWeatherOnline response into the app's City model: a current-conditions
 * object, up to 72 hourly entries, and one OneDayWeather per forecast day with separate day and
 * night summaries. fillWeatherData runs the three fillers in turn. Each one walks the day list,
 * turns date strings and hour offsets into epoch milliseconds in the city's time zone, and copies
 * hour fields into the target objects. Each day's two summaries come from one hour, chosen from a
 * window bounded by sunrise and sunset by preferring snow, then sleet, rain, thunder and fog
 * codes. The two static formatters are shared state, so each method that parses with them first
 * sets the city's zone, and unparseable times fall back to fixed hour windows or open bounds.
 */
package app.weather.worldmap;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeatherWo;
import com.prisario.weather.entity.DayNightWeatherWo;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.entity.OneHoursWeatherWo;
import com.prisario.weather.entity.worldonline.WorldWeatherDays;
import com.prisario.weather.entity.worldonline.WorldWeatherHours;
import com.prisario.weather.entity.worldonline.WorldWeatherOnline;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.ApplicationHolder;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WorldWeatherMapper {
    /**
     * Shared by several methods. Its time zone is whatever the last caller set, so each user calls
     * setTimeZone with the city's zone before parsing or formatting day strings.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Reads a day string joined with a sun or moon time in 12-hour form with an AM/PM marker. The
     * English locale fixes how that marker is parsed, and the zone is reset per city before each
     * use.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);

    // 雪
    public static final int[] snowCodes = {395, 392, 371, 368, 338, 335, 332, 329, 326, 323, 320, 230, 227, 179};

    // 冻雨
    public static final int[] sleetCodes = {377, 374, 365, 362, 350, 317, 314, 311, 284, 281, 185, 182};

    // 雨
    public static final int[] rainCodes = {389, 386, 359, 356, 353, 308, 305, 302, 299, 296, 293, 266, 263, 176};

    // 雷
    public static final int[] thunderCodes = {200};

    // 雾
    public static final int[] fogCodes = {260, 248};

    /**
     * Picks the hour that stands for a day's daytime or night summary. Categories are tried in a
     * fixed order: snow, sleet, rain, thunder, fog. The first category with any matching code in
     * the window wins, even if a later category has higher chances. Within that category the hour
     * with the strictly highest chance is kept, so ties go to the earlier hour.
     */
    public static WorldWeatherHours pickRepresentativeHour(City city, OneDayWeather oneDayWeather, WorldWeatherDays worldWeatherDays, boolean daytime) {
        List<WorldWeatherHours> timeRangeList;
        // The window depends on oneDayWeather's sunrise and sunset, so callers must have filled
        // and adjusted those values before this call.
        if (daytime) {
            timeRangeList = pickDaytimeHours(city, oneDayWeather, worldWeatherDays);
        } else {
            timeRangeList = pickEveningHours(city, oneDayWeather, worldWeatherDays);
        }

        // Stays null from one stage to the next. Each stage returns as soon as it selects an hour,
        // so a later stage only runs when every earlier one matched nothing.
        WorldWeatherHours selectedHour = null;

        // Example: a window holding code 176 with rain chance 40 and code 179 with snow chance 20
        // yields the 179 hour, because snow is checked before rain.
        for (WorldWeatherHours hour : timeRangeList) {
            // 雪
            for (int snowCode : snowCodes) {
                // Each hour is tested against every entry of the code array by a linear scan.
                if (snowCode == hour.getWeatherCode()) {
                    if (selectedHour == null) {
                        selectedHour = hour;
                    } else if (hour.getChanceofsnow() > selectedHour.getChanceofsnow()) {
                        selectedHour = hour;
                    }
                }
            }
        }

        if (selectedHour != null) {
            if (LogUtil.debug) {
                LogUtil.debug("WanKai_WoMapping", "小时天气选取-Snow time = " + selectedHour.getTime());
            }
            return selectedHour;
        } else {
            for (WorldWeatherHours hour : timeRangeList) {
                // 冻雨
                for (int sleetCode : sleetCodes) {
                    // Sleet hours are ranked by their snow chance, since no separate sleet figure
                    // is read.
                    if (sleetCode == hour.getWeatherCode()) {
                        if (selectedHour == null) {
                            selectedHour = hour;
                        } else if (hour.getChanceofsnow() > selectedHour.getChanceofsnow()) {
                            selectedHour = hour;
                        }
                    }
                }
            }

            if (selectedHour != null) {
                if (LogUtil.debug) {
                    LogUtil.debug("WanKai_WoMapping", "小时天气选取-Sleet time = " + selectedHour.getTime());
                }
                return selectedHour;
            } else {
                for (WorldWeatherHours hour : timeRangeList) {
                    // 雨
                    for (int rainCode : rainCodes) {
                        if (rainCode == hour.getWeatherCode()) {
                            if (selectedHour == null) {
                                selectedHour = hour;
                            } else if (hour.getChanceofrain() > selectedHour.getChanceofrain()) {
                                selectedHour = hour;
                            }
                        }
                    }
                }

                if (selectedHour != null) {
                    if (LogUtil.debug) {
                        LogUtil.debug("WanKai_WoMapping", "小时天气选取-Rain time = " + selectedHour.getTime());
                    }
                    return selectedHour;
                } else {
                    for (WorldWeatherHours hour : timeRangeList) {
                        // 雷
                        for (int thunderCode : thunderCodes) {
                            // Only code 200 counts here; codes 386 and 389 sit in the rain list,
                            // so such hours are already taken by the rain stage.
                            if (thunderCode == hour.getWeatherCode()) {
                                if (selectedHour == null) {
                                    selectedHour = hour;
                                } else if (hour.getChanceofthunder() > selectedHour.getChanceofthunder()) {
                                    selectedHour = hour;
                                }
                            }
                        }
                    }

                    if (selectedHour != null) {
                        if (LogUtil.debug) {
                            LogUtil.debug("WanKai_WoMapping", "小时天气选取-StormThunder time = " + selectedHour.getTime());
                        }
                        return selectedHour;
                    } else {
                        for (WorldWeatherHours hour : timeRangeList) {
                            // 雾
                            for (int fogCode : fogCodes) {
                                // Fog is tried only when no hour in the window carries a snow,
                                // sleet, rain or thunder code.
                                if (fogCode == hour.getWeatherCode()) {
                                    if (selectedHour == null) {
                                        selectedHour = hour;
                                    } else if (hour.getChanceoffog() > selectedHour.getChanceoffog()) {
                                        selectedHour = hour;
                                    }
                                }
                            }
                        }

                        if (selectedHour != null) {
                            if (LogUtil.debug) {
                                LogUtil.debug("WanKai_WoMapping", "小时天气选取-Fog time = " + selectedHour.getTime());
                            }
                            return selectedHour;
                        } else {
                            LogUtil.debug("WanKai_WoMapping", "小时天气选取-默认");
                            // Nothing in the window matched, so a fixed position in the full day
                            // list is used: index 13 for day and 23 for night, clamped to the last
                            // entry. With 24 entries that gives indices 13 and 23, and with 8
                            // entries both become 7. An empty hour list gives index -1, and get
                            // throws.
                            int startIndex = ListUtils.getSize(worldWeatherDays.getWorldWeatherHoursList()) - 1;
                            if (daytime) {
                                startIndex = Math.min(startIndex, 13);
                            } else {
                                startIndex = Math.min(startIndex, 23);
                            }
                            return worldWeatherDays.getWorldWeatherHoursList().get(startIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the hours from the first one at or after sunrise up to, but not including, the first
     * one at or after sunset. Each hour's start is computed as day midnight plus its offset and
     * compared with oneDayWeather's epoch sun times.
     */
    public static List<WorldWeatherHours> pickDaytimeHours(City city, OneDayWeather oneDayWeather, WorldWeatherDays worldWeatherDays) {
        if (LogUtil.debug) {
            LogUtil.debug("WanKai_WoMapping", "日出 = " + worldWeatherDays.getSunrise());
            LogUtil.debug("WanKai_WoMapping", "日落 = " + worldWeatherDays.getSunset());
        }

        int startIndex = -1;
        int endIndex = -1;

        // The day string is parsed as midnight in the city's zone. Sunrise and sunset were parsed
        // in that same zone, so adding an hour offset lines up with them.
        dateFormat.setTimeZone(city.getTimeZone());
        try {
            // A parse failure jumps to the catch below and leads to the fixed window.
            Date dayDate = dateFormat.parse(worldWeatherDays.getDate());
            if (dayDate != null) {
                for (int i = 0; i < ListUtils.getSize(worldWeatherDays.getWorldWeatherHoursList()); i++) {
                    WorldWeatherHours worldWeatherHours = worldWeatherDays.getWorldWeatherHoursList().get(i);
                    // the hour time is in HHmm form (e.g. 600), so multiplying by 36000 gives milliseconds
                    if (startIndex == -1) {
                        // Example: hourly entries 0 to 2300 with sunrise at 06:10 and sunset at
                        // 18:40 give startIndex 7 (0700) and endIndex 19 (1900). The window is
                        // then entries 7 to 18.
                        if (dayDate.getTime() + worldWeatherHours.getTime() * 10L * 3600L >= oneDayWeather.getSunRise()) {
                            startIndex = i;
                        }
                    }

                    if (endIndex == -1) {
                        if (dayDate.getTime() + worldWeatherHours.getTime() * 10L * 3600L >= oneDayWeather.getSunSet()) {
                            endIndex = i;
                        }
                    }

                    // Both indices must be above zero. A match at index 0, as when sunrise is
                    // unset (0) and every hour qualifies, never returns here and leads to the
                    // fixed window below. The loop also ends without returning when no hour
                    // reaches sunset.
                    if (startIndex > 0 && endIndex > 0) {
                        // When the sunset hour does not come after the sunrise hour, a one-entry
                        // window at startIndex is returned instead of an empty one.
                        if (startIndex >= endIndex) {
                            if (LogUtil.debug) {
                                LogUtil.debug("WanKai_WoMapping", "白天选取区间-1" + " startIndex = " + startIndex + " endIndex = " + (startIndex + 1));
                            }
                            return safeSubList(worldWeatherDays.getWorldWeatherHoursList(), startIndex, startIndex + 1);
                        } else {
                            if (LogUtil.debug) {
                                LogUtil.debug("WanKai_WoMapping", "白天选取区间-2" + " startIndex = " + startIndex + " endIndex = " + endIndex);
                            }
                            return safeSubList(worldWeatherDays.getWorldWeatherHoursList(), startIndex, endIndex);
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }

        if (LogUtil.debug) {
            LogUtil.debug("WanKai_WoMapping", "白天选取区间-3" + " startIndex = " + 6 + " endIndex = " + 18);
        }
        // Used when parsing fails or the two indices never both became positive: entries 6 to 17,
        // clamped by safeSubList. For an 8-entry list this leaves entries 6 and 7.
        return safeSubList(worldWeatherDays.getWorldWeatherHoursList(), 6, 18);
    }

    /**
     * Returns the hours from the first one at or after sunset to the end of a 24-entry day. Unlike
     * the daytime search, index 0 is accepted here. A sunset of 0 skips the search entirely.
     */
    public static List<WorldWeatherHours> pickEveningHours(City city, OneDayWeather oneDayWeather, WorldWeatherDays worldWeatherDays) {
        dateFormat.setTimeZone(city.getTimeZone());
        try {
            Date date = dateFormat.parse(worldWeatherDays.getDate());
            if (oneDayWeather.getSunSet() > 0 && date != null) {
                for (int i = 0; i < ListUtils.getSize(worldWeatherDays.getWorldWeatherHoursList()); i++) {
                    WorldWeatherHours worldWeatherHours = worldWeatherDays.getWorldWeatherHoursList().get(i);
                    // A sunset pushed to the next day by fixSunTimes lies beyond every hour of
                    // this day, so nothing matches and the fixed window is used.
                    if (date.getTime() + worldWeatherHours.getTime() * 10L * 3600L >= oneDayWeather.getSunSet()) {
                        if (LogUtil.debug) {
                            LogUtil.debug("WanKai_WoMapping", "夜晚选取区间-1" + " startIndex = " + i + " endIndex = 24");
                        }
                        return safeSubList(worldWeatherDays.getWorldWeatherHoursList(), i, 24);
                    }
                }
            }
        } catch (Exception ignore) {
        }
        if (LogUtil.debug) {
            LogUtil.debug("WanKai_WoMapping", "夜晚选取区间-2" + " startIndex = " + 20 + " endIndex = 24");
        }
        // Entries 20 to 23 of an hourly list. With fewer entries safeSubList clamps the range; for
        // example, 8 entries give only entry 7.
        return safeSubList(worldWeatherDays.getWorldWeatherHoursList(), 20, 24);
    }

    /**
     * Finds the entry whose time equals the city's current hour times 100; for example, 14:35
     * local time gives 1400. If no entry has exactly that value, as with entries only at 1200 and
     * 1500, the first entry is returned. An empty list makes get(0) throw.
     */
    public static WorldWeatherHours getCurrentHour(City city, WorldWeatherDays worldWeatherDays) {
        SimpleDateFormat hourDateFormat = new SimpleDateFormat("HH", Locale.ENGLISH);
        hourDateFormat.setTimeZone(city.getTimeZone());
        // HH is the 24-hour field, so the value runs from 0 to 2300 in steps of 100.
        int hourTime = Integer.parseInt(hourDateFormat.format(System.currentTimeMillis())) * 100;
        for (WorldWeatherHours worldWeatherHours : worldWeatherDays.getWorldWeatherHoursList()) {
            if (worldWeatherHours.getTime() == hourTime) {
                return worldWeatherHours;
            }
        }
        return worldWeatherDays.getWorldWeatherHoursList().get(0);
    }

    /**
     * Matches the day whose date string equals today's date in the city's zone, formatted as
     * yyyy-MM-dd. When none matches, the first day is returned, and an empty list makes get(0)
     * throw.
     */
    public static WorldWeatherDays findTodayDays(City city, List<WorldWeatherDays> worldWeatherDays) {
        dateFormat.setTimeZone(city.getTimeZone());
        String dateStr = dateFormat.format(System.currentTimeMillis());
        for (WorldWeatherDays weatherDays : worldWeatherDays) {
            if (weatherDays.getDate().equals(dateStr)) {
                return weatherDays;
            }
        }
        return worldWeatherDays.get(0);
    }

    // Maps a WorldWeatherOnline weather code to the app's icon index
    private static int mapWeatherIcon(int weatherCode, boolean daytime) {
        // Some codes have separate day and night icons, chosen by the flag; the rest return the
        // same index either way. Several codes share one icon; for example, 143, 248 and 260 all
        // give 11.
        switch (weatherCode) {
            case 113:
                return daytime ? 1 : 33;
            case 116:
                return daytime ? 6 : 34;
            case 119:
                return 7;
            case 122:
                return 8;
            case 143:
                return 11;
            case 248:
                return 11;
            case 260:
                return 11;
            case 176:
                return daytime ? 14 : 39;
            case 263:
                return daytime ? 14 : 39;
            case 353:
                return daytime ? 14 : 39;
            case 179:
                return daytime ? 20 : 43;
            case 362:
                return daytime ? 20 : 43;
            case 368:
                return daytime ? 20 : 43;
            case 374:
                return daytime ? 20 : 43;
            case 392:
                return daytime ? 20 : 43;
            case 182:
                return 29;
            case 185:
                return 29;
            case 365:
                return 29;
            case 377:
                return 29;
            case 200:
                return daytime ? 17 : 41;
            case 386:
                return daytime ? 17 : 41;
            case 227:
                return 19;
            case 230:
                return 22;
            case 329:
                return 22;
            case 332:
                return 22;
            case 338:
                return 22;
            case 266:
                return 12;
            case 293:
                return 12;
            case 296:
                return 12;
            case 359:
                return 12;
            case 284:
                return 26;
            case 311:
                return 26;
            case 314:
                return 26;
            case 350:
                return 26;
            case 281:
                return 26;
            case 299:
                return daytime ? 13 : 40;
            case 305:
                return daytime ? 13 : 40;
            case 356:
                return daytime ? 13 : 40;
            case 302:
                return 18;
            case 308:
                return 18;
            case 317:
                return 25;
            case 320:
                return 25;
            case 323:
                return daytime ? 21 : 43;
            case 326:
                return daytime ? 21 : 43;
            case 335:
                return daytime ? 23 : 44;
            case 371:
                return daytime ? 23 : 44;
            case 395:
                return daytime ? 23 : 44;
            case 389:
                return 15;
            // An unlisted code is logged as an error and gets the same icons as code 113, so every
            // code yields an icon.
            default:
                LogUtil.logError("WanKai_WoMapping", "WorldWeatherIcon未找到对应图标");
                return daytime ? 1 : 33;
        }
    }

    /**
     * Both ends are inclusive, and a null bound is treated as open, so two nulls accept any time.
     * Example: a start of 06:00 with a null end accepts every time from 06:00 on.
     */
    public static boolean isWithinRange(long target, Date start, Date end) {
        if (start != null && end != null) {
            return target >= start.getTime() && target <= end.getTime();
        } else if (start != null) {
            return target >= start.getTime();
        } else if (end != null) {
            return target <= end.getTime();
        } else {
            return true;
        }
    }

    public static boolean isDaytime(City city, WorldWeatherDays worldWeatherDays) {
        // Giving the shared formatter the city's zone makes sunrise and sunset read as local clock
        // times in that city.
        dateTimeFormat.setTimeZone(city.getTimeZone());
        long currentTimeMillis = DateTimeUtils.getCurrentTimeMillis(city);

        Date startDate = null;
        Date endDate = null;
        try {
            // A missing or malformed time leaves startDate null, which isWithinRange treats as
            // having no lower bound.
            startDate = dateTimeFormat.parse(worldWeatherDays.getDate() + " " + worldWeatherDays.getSunrise());
        } catch (Exception ignore) {
        }
        try {
            endDate = dateTimeFormat.parse(worldWeatherDays.getDate() + " " + worldWeatherDays.getSunset());
        } catch (Exception ignore) {
        }
        // Must run before the range check. A sunset clock time earlier than sunrise is moved 24
        // hours later in place, so a span that crosses midnight is tested correctly.
        adjustSunsetDate(startDate, endDate);

        return isWithinRange(currentTimeMillis, startDate, endDate);
    }

    /**
     * A moonset earlier than moonrise is taken as the next day's and moved forward by 86,400,000
     * ms. That value still fits in an int. An unset (0) moonset is left as it is.
     */
    public static void fixMoonTimes(OneDayWeather oneDayWeather) {
        if (oneDayWeather == null) {
            return;
        } else if (oneDayWeather.getMoonSet() > 0 && oneDayWeather.getMoonRise() > oneDayWeather.getMoonSet()) {
            oneDayWeather.setMoonSet(oneDayWeather.getMoonSet() + 24 * 3600 * 1000);
        }
    }

    /**
     * Changes endDate in place, so the caller's Date object carries the shift. A null on either
     * side, or equal times, leaves both dates untouched. Example: a start of 22:00 and an end of
     * 04:00 on the same date become 22:00 and 04:00 the next day.
     */
    public static void adjustSunsetDate(Date startDate, Date endDate) {
        if (startDate != null && endDate != null && startDate.getTime() > endDate.getTime()) {
            // the end lies before the start, so it belongs to the next day
            endDate.setTime(endDate.getTime() + 24 * 3600 * 1000);
            return;
        }
    }

    /**
     * Follows the same rule as the moon times: a positive sunset earlier than sunrise is pushed
     * one day later, and 0 is left alone. pickDaytimeHours and pickEveningHours compare hours
     * against these adjusted values.
     */
    public static void fixSunTimes(OneDayWeather oneDayWeather) {
        if (oneDayWeather == null) {
            return;
        } else if (oneDayWeather.getSunSet() > 0 && oneDayWeather.getSunRise() > oneDayWeather.getSunSet()) {
            oneDayWeather.setSunSet(oneDayWeather.getSunSet() + 24 * 3600 * 1000);
        }
    }

    /**
     * Copies one chosen hour into a day or night summary. The icon variant follows the summary's
     * own isDayTime flag, set when it was constructed, not the hour's clock time.
     */
    public static void fillDayNightWeather(DayNightWeatherWo dayNightWeatherWo, WorldWeatherHours worldWeatherHours) {
        dayNightWeatherWo.setWeatherIcon(mapWeatherIcon(worldWeatherHours.getWeatherCode(), dayNightWeatherWo.isDayTime()));
        // The localized description wins when it is non-empty; otherwise the default description
        // is used. The same text fills the phrase and both descriptions.
        if (!TextUtils.isEmpty(worldWeatherHours.getWeatherDescLang())) {
            dayNightWeatherWo.setWeatherPhrase(worldWeatherHours.getWeatherDescLang());
            dayNightWeatherWo.setWeatherDescribe(worldWeatherHours.getWeatherDescLang());
            dayNightWeatherWo.setWeatherDescribeLong(worldWeatherHours.getWeatherDescLang());
        } else {
            dayNightWeatherWo.setWeatherPhrase(worldWeatherHours.getWeatherDesc());
            dayNightWeatherWo.setWeatherDescribe(worldWeatherHours.getWeatherDesc());
            dayNightWeatherWo.setWeatherDescribeLong(worldWeatherHours.getWeatherDesc());
        }
        // Rain chance serves as both the precipitation and rain probability, and precipMM below
        // fills both precipitation and rainfall.
        dayNightWeatherWo.setPrecipitationProbability(worldWeatherHours.getChanceofrain());
        dayNightWeatherWo.setRainProbability(worldWeatherHours.getChanceofrain());
        dayNightWeatherWo.setSnowProbability(worldWeatherHours.getChanceofsnow());
        dayNightWeatherWo.setIceProbability(22222);
        dayNightWeatherWo.setWindSpeed(worldWeatherHours.getWindspeedKmph());
        dayNightWeatherWo.setWindDirection(worldWeatherHours.getWinddirDegree());
        dayNightWeatherWo.setWindDirectionName(worldWeatherHours.getWinddir16Point());
        dayNightWeatherWo.setWindDirectionNameEN(worldWeatherHours.getWinddir16Point());
        dayNightWeatherWo.setWindGust(worldWeatherHours.getWindGustKmph());
        dayNightWeatherWo.setPrecipitation(worldWeatherHours.getPrecipMM());
        dayNightWeatherWo.setRainfall(worldWeatherHours.getPrecipMM());
        dayNightWeatherWo.setSnowfall(22222);
        dayNightWeatherWo.setIcefall(22222);
        dayNightWeatherWo.setCloudCover(worldWeatherHours.getCloudcover());
        dayNightWeatherWo.setFeelsLikeC(worldWeatherHours.getFeelsLikeC());
        dayNightWeatherWo.setHumidity(worldWeatherHours.getHumidity());
        dayNightWeatherWo.setVisibility(worldWeatherHours.getVisibility());
        dayNightWeatherWo.setDewPointC(worldWeatherHours.getDewPointC());
        dayNightWeatherWo.setHeatIndexC(worldWeatherHours.getHeatIndexC());
        dayNightWeatherWo.setWindChillC(worldWeatherHours.getWindChillC());
        dayNightWeatherWo.setChanceoffrost(worldWeatherHours.getChanceoffrost());
        dayNightWeatherWo.setChanceofthunder(worldWeatherHours.getChanceofthunder());
        dayNightWeatherWo.setChanceoffog(worldWeatherHours.getChanceoffog());
        dayNightWeatherWo.setChanceofwindy(worldWeatherHours.getChanceofwindy());
        dayNightWeatherWo.setChanceofovercast(worldWeatherHours.getChanceofovercast());
        dayNightWeatherWo.setChanceofsunshine(worldWeatherHours.getChanceofsunshine());
        dayNightWeatherWo.setChanceofhightemp(worldWeatherHours.getChanceofhightemp());
        dayNightWeatherWo.setPressure(worldWeatherHours.getPressure());
    }

    /**
     * Clamps fromIndex to the range 0 to size-1 and endIndex to the range 0 to size before calling
     * subList. Example: size 8 with 20 and 24 gives 7 and 8, a one-entry list; size 0 gives 0 and
     * 0, an empty list. The result is a view backed by the given list.
     */
    public static List<WorldWeatherHours> safeSubList(List<WorldWeatherHours> worldWeatherHoursList, int fromIndex, int endIndex) {
        int totalSize = ListUtils.getSize(worldWeatherHoursList);
        fromIndex = Math.max(0, Math.min(fromIndex, totalSize - 1));
        endIndex = Math.max(0, Math.min(endIndex, totalSize));
        try {
            return worldWeatherHoursList.subList(fromIndex, endIndex);
        } catch (Exception e) {
            // Reached when the clamped fromIndex still exceeds endIndex, as with arguments 10 and
            // 3 on 24 entries. The first entry alone is then returned.
            return worldWeatherHoursList.subList(0, 1);
        }
    }

    /**
     * Supplies the context that WeatherUtils needs to look up UV level text.
     */
    public static Context getAppContext() {
        return ApplicationHolder.getInstance().getContext();
    }

    /**
     * Fills current conditions, then the hourly forecast, then the daily forecast. Each step reads
     * worldWeatherOnline on its own and stores its result on city.
     */
    public static void fillWeatherData(City city, WorldWeatherOnline worldWeatherOnline) {
        // 填充实况天气
        fillCurrentWeather(city, worldWeatherOnline);

        // 填充小时预报
        fillHourlyWeather(city, worldWeatherOnline);

        // 填充日预报
        fillDailyWeather(city, worldWeatherOnline);
    }

    /**
     * Builds current conditions from the entry in today's day that matches the city's current
     * clock hour.
     */
    public static void fillCurrentWeather(City city, WorldWeatherOnline worldWeatherOnline) {
        CurrentWeatherWo currentWeatherWo = new CurrentWeatherWo();
        WorldWeatherDays todayDays = findTodayDays(city, worldWeatherOnline.getWorldWeatherDaysList());
        // Day or night is decided from today's sunrise and sunset, and it must be set before the
        // icon below reads it.
        currentWeatherWo.setDaytime(isDaytime(city, todayDays));
        city.setCurrentWeather(currentWeatherWo);

        WorldWeatherHours currentHour = getCurrentHour(city, todayDays);

        currentWeatherWo.setWeatherIcon(mapWeatherIcon(currentHour.getWeatherCode(), currentWeatherWo.isDaytime()));
        // Uses the localized description first, falling back to the default one when that is
        // empty.
        currentWeatherWo.setWeatherPhrase(!TextUtils.isEmpty(currentHour.getWeatherDescLang()) ? currentHour.getWeatherDescLang() : currentHour.getWeatherDesc());
        currentWeatherWo.setTemperature(currentHour.getTempC());
        currentWeatherWo.setFeelTemperature(currentHour.getFeelsLikeC());
        currentWeatherWo.setWetBulbTemperature(22222);
        // The single humidity reading fills both relative and indoor humidity.
        currentWeatherWo.setRelativeHumidity(currentHour.getHumidity());
        currentWeatherWo.setIndoorRelativeHumidity(currentHour.getHumidity());
        currentWeatherWo.setDewPoint(currentHour.getDewPointC());
        currentWeatherWo.setWindSpeed(currentHour.getWindspeedKmph());
        currentWeatherWo.setWindDirection(currentHour.getWinddirDegree());
        currentWeatherWo.setWindDirectionName(currentHour.getWinddir16Point());
        currentWeatherWo.setWindDirectionNameEN(currentHour.getWinddir16Point());
        currentWeatherWo.setWindGust(currentHour.getWindGustKmph());
        currentWeatherWo.setUVIndexValue(currentHour.getUvIndex());
        // The category text is derived from the UV value stored just above, so that value must be
        // set first.
        currentWeatherWo.setUVIndexCategory(WeatherUtils.getUviLevelText(getAppContext(), currentWeatherWo.getUVIndexValue()));
        currentWeatherWo.setVisibility(currentHour.getVisibility());
        currentWeatherWo.setCloudCover(currentHour.getCloudcover());
        currentWeatherWo.setCeiling(22222);
        currentWeatherWo.setPressure(currentHour.getPressure());
        currentWeatherWo.setPast24HoursRainSummary(22222);
        currentWeatherWo.setPast24HoursMaxTemp(22222);
        currentWeatherWo.setPast24HoursMinTemp(22222);
        currentWeatherWo.setHeatIndexC(currentHour.getHeatIndexC());
        currentWeatherWo.setWindChillC(currentHour.getWindChillC());
        currentWeatherWo.setPrecipMM(currentHour.getPrecipMM());
        currentWeatherWo.setChanceofrain(currentHour.getChanceofrain());
        currentWeatherWo.setChanceofsnow(currentHour.getChanceofsnow());
        currentWeatherWo.setChanceoffrost(currentHour.getChanceoffrost());
        currentWeatherWo.setChanceofthunder(currentHour.getChanceofthunder());
        currentWeatherWo.setChanceoffog(currentHour.getChanceoffog());
        currentWeatherWo.setChanceofwindy(currentHour.getChanceofwindy());
        currentWeatherWo.setChanceofovercast(currentHour.getChanceofovercast());
        currentWeatherWo.setChanceofsunshine(currentHour.getChanceofsunshine());
        currentWeatherWo.setChanceofhightemp(currentHour.getChanceofhightemp());
    }

    /**
     * Builds one OneDayWeather per day in the response, in list order, and stores the list on the
     * city.
     */
    public static void fillDailyWeather(City city, WorldWeatherOnline worldWeatherOnline) {
        List<OneDayWeather> oneDayWeatherList = new ArrayList<>();

        // Both shared formatters get the city's zone once for the whole loop. pickDaytimeHours and
        // pickEveningHours set the same zone again on dateFormat.
        dateFormat.setTimeZone(city.getTimeZone());
        dateTimeFormat.setTimeZone(city.getTimeZone());

        for (WorldWeatherDays worldWeatherDays : worldWeatherOnline.getWorldWeatherDaysList()) {
            OneDayWeather oneDayWeather = new OneDayWeather();

            // 填充日期
            try {
                // A failed parse leaves the date unset on this object, and the loop moves on to
                // the next field.
                Date date = dateFormat.parse(worldWeatherDays.getDate());
                if (date != null) {
                    oneDayWeather.setDate(date.getTime());
                }
            } catch (Exception ignore) {
            }

            // 填充日出时间
            try {
                // Sunrise and sunset become absolute epoch times, built from the day's date plus
                // the local clock time.
                Date sunrise = dateTimeFormat.parse(worldWeatherDays.getDate() + " " + worldWeatherDays.getSunrise());
                if (sunrise != null) {
                    oneDayWeather.setSunRise(sunrise.getTime());
                }
            } catch (Exception ignore) {
            }

            // 填充日落时间
            try {
                Date sunset = dateTimeFormat.parse(worldWeatherDays.getDate() + " " + worldWeatherDays.getSunset());
                if (sunset != null) {
                    oneDayWeather.setSunSet(sunset.getTime());
                }
            } catch (Exception ignore) {
            }

            // Runs after both sun times are set and before pickRepresentativeHour, whose windows
            // compare hours against these values.
            fixSunTimes(oneDayWeather);

            // 填写月出时间
            try {
                Date moonrise = dateTimeFormat.parse(worldWeatherDays.getDate() + " " + worldWeatherDays.getMoonrise());
                if (moonrise != null) {
                    oneDayWeather.setMoonRise(moonrise.getTime());
                }
            } catch (Exception ignore) {
            }

            // 填充月落时间
            try {
                Date moonset = dateTimeFormat.parse(worldWeatherDays.getDate() + " " + worldWeatherDays.getMoonset());
                if (moonset != null) {
                    oneDayWeather.setMoonSet(moonset.getTime());
                }
            } catch (Exception ignore) {
            }

            // Moon times get the same next-day shift when moonset comes before moonrise.
            fixMoonTimes(oneDayWeather);

            oneDayWeather.setWeatherTip(null);

            oneDayWeather.setIso8601Time("22222");

            oneDayWeather.setMinTemperature(worldWeatherDays.getMintempC());
            oneDayWeather.setMaxTemperature(worldWeatherDays.getMaxtempC());
            // Starting the minimum at 1000 and the maximum at -1000 lets the first hour within
            // that range replace both. Example: feels-like values of 3, -2 and 5 give a minimum of
            // -2 and a maximum of 5. With no hours, 1000 and -1000 remain.
            oneDayWeather.setMinFeelTemperature(1000);
            oneDayWeather.setMaxFeelTemperature(-1000);
            for (WorldWeatherHours hour : worldWeatherDays.getWorldWeatherHoursList()) {
                if (hour.getFeelsLikeC() < oneDayWeather.getMinFeelTemperature()) {
                    oneDayWeather.setMinFeelTemperature(hour.getFeelsLikeC());
                }
                if (hour.getFeelsLikeC() > oneDayWeather.getMaxFeelTemperature()) {
                    oneDayWeather.setMaxFeelTemperature(hour.getFeelsLikeC());
                }
            }

            oneDayWeather.setAirQuality(22222);
            oneDayWeather.setAirQualityCategory("22222");
            oneDayWeather.setUVIndexValue(worldWeatherDays.getUvIndex());
            oneDayWeather.setUVILevelValue(22222);
            // The category text is derived from the day's UV value set just above.
            oneDayWeather.setUVIndexCategory(WeatherUtils.getUviLevelText(getAppContext(), oneDayWeather.getUVIndexValue()));

            // 取值规则
            LogUtil.debug("WanKai_WoMapping", "**********小时天气选取逻辑**********");

            // 白天
            oneDayWeather.setDaytimeWeather(new DayNightWeatherWo(true));
            // The summary object must exist and the sun times must be set before this call. The
            // chosen hour then fills the summary through fillDayNightWeather.
            WorldWeatherHours dayHour = pickRepresentativeHour(city, oneDayWeather, worldWeatherDays, true);
            if (LogUtil.debug) {
                LogUtil.debug("WanKai_WoMapping", worldWeatherDays.getDate() + " 白天选取小时为 = " + dayHour.getTime());
            }
            // The getter's result is cast back to DayNightWeatherWo so that fillDayNightWeather
            // can fill it.
            fillDayNightWeather((DayNightWeatherWo) oneDayWeather.getDaytimeWeather(), dayHour);

            // 夜晚
            oneDayWeather.setEveningWeather(new DayNightWeatherWo(false));
            // Night uses the window from sunset to the end of the day, with the same category
            // order.
            WorldWeatherHours eveningHour = pickRepresentativeHour(city, oneDayWeather, worldWeatherDays, false);
            if (LogUtil.debug) {
                LogUtil.debug("WanKai_WoMapping", worldWeatherDays.getDate() + " 夜晚选取小时为 = " + eveningHour.getTime());
            }
            fillDayNightWeather((DayNightWeatherWo) oneDayWeather.getEveningWeather(), eveningHour);

            LogUtil.debug("WanKai_WoMapping", "**********小时天气选取逻辑**********");

            oneDayWeatherList.add(oneDayWeather);
        }

        city.setM10DayWeather(oneDayWeatherList);
    }

    /**
     * Collects forecast hours from the current hour onward, across days, up to 72 entries.
     */
    public static void fillHourlyWeather(City city, WorldWeatherOnline worldWeatherOnline) {
        List<OneHoursWeather> oneHoursWeatherList = new ArrayList<>();

        long currentTimeMillis = DateTimeUtils.getCurrentTimeMillis(city);
        dateFormat.setTimeZone(city.getTimeZone());
        dateTimeFormat.setTimeZone(city.getTimeZone());
        for (WorldWeatherDays worldWeatherDays : worldWeatherOnline.getWorldWeatherDaysList()) {
            // If the date fails to parse, this value from DateTimeUtils stays as the base that
            // hour offsets are added to.
            long dayTimeMillis = DateTimeUtils.getCurrentTimeMillis(city);
            try {
                Date date = dateFormat.parse(worldWeatherDays.getDate());
                if (date != null) {
                    dayTimeMillis = date.getTime();
                }
            } catch (Exception ignore) {
            }
            // Skips a day whose midnight plus 24 hours is still earlier than the current time.
            if (dayTimeMillis + 24 * 60 * 60 * 1000 < currentTimeMillis) {
                continue;
            }

            Date sunrise = null;
            Date sunset = null;
            try {
                sunrise = dateTimeFormat.parse(worldWeatherDays.getDate() + " " + worldWeatherDays.getSunrise());
            } catch (Exception ignore) {
            }
            try {
                sunset = dateTimeFormat.parse(worldWeatherDays.getDate() + " " + worldWeatherDays.getSunset());
            } catch (Exception ignore) {
            }
            // Moves sunset a day later when it reads earlier than sunrise, before each hour is
            // tested against the pair.
            adjustSunsetDate(sunrise, sunset);

            for (WorldWeatherHours worldWeatherHours : worldWeatherDays.getWorldWeatherHoursList()) {
                long currentTime = dayTimeMillis + worldWeatherHours.getTime() * 10L * 3600L;
                // An hour is kept until one hour after its start. Example: at 14:30 the 1300
                // entry, which ends at 14:00, is dropped, while the 1400 entry, which ends at
                // 15:00, is kept.
                if (currentTime + 3600 * 1000 < currentTimeMillis) {
                    continue;
                }

                OneHoursWeatherWo oneHoursWeatherWo = new OneHoursWeatherWo();
                // Null sun times act as open bounds, so an unparseable sunrise or sunset marks
                // every hour on that side as daytime.
                oneHoursWeatherWo.setDaytime(isWithinRange(currentTime, sunrise, sunset));
                oneHoursWeatherWo.setIso8601Time("22222");
                oneHoursWeatherWo.setDate(currentTime);
                // The icon depends on the daytime flag, so that flag is set first.
                oneHoursWeatherWo.setWeatherIcon(mapWeatherIcon(worldWeatherHours.getWeatherCode(), oneHoursWeatherWo.isDaytime()));
                oneHoursWeatherWo.setWeatherPhrase(!TextUtils.isEmpty(worldWeatherHours.getWeatherDescLang()) ? worldWeatherHours.getWeatherDescLang() : worldWeatherHours.getWeatherDesc());
                oneHoursWeatherWo.setTemperature(worldWeatherHours.getTempC());
                oneHoursWeatherWo.setFeelTemperature(worldWeatherHours.getFeelsLikeC());
                oneHoursWeatherWo.setWetBulbTemperature(22222);
                oneHoursWeatherWo.setDewPoint(worldWeatherHours.getDewPointC());
                oneHoursWeatherWo.setWindSpeed(worldWeatherHours.getWindspeedKmph());
                oneHoursWeatherWo.setWindDirection(worldWeatherHours.getWinddirDegree());
                oneHoursWeatherWo.setWindDirectionName(worldWeatherHours.getWinddir16Point());
                oneHoursWeatherWo.setWindDirectionNameEN(worldWeatherHours.getWinddir16Point());
                oneHoursWeatherWo.setWindGust(worldWeatherHours.getWindGustKmph());
                oneHoursWeatherWo.setRelativeHumidity(worldWeatherHours.getHumidity());
                oneHoursWeatherWo.setIndoorRelativeHumidity(worldWeatherHours.getHumidity());
                oneHoursWeatherWo.setVisibility(worldWeatherHours.getVisibility());
                oneHoursWeatherWo.setCeiling(22222);
                oneHoursWeatherWo.setUVIndexValue(worldWeatherHours.getUvIndex());
                oneHoursWeatherWo.setUVIndexCategory(WeatherUtils.getUviLevelText(getAppContext(), oneHoursWeatherWo.getUVIndexValue()));
                oneHoursWeatherWo.setPrecipitationProbability(worldWeatherHours.getChanceofrain());
                oneHoursWeatherWo.setRainProbability(worldWeatherHours.getChanceofrain());
                oneHoursWeatherWo.setSnowProbability(worldWeatherHours.getChanceofsnow());
                oneHoursWeatherWo.setIceProbability(22222);
                oneHoursWeatherWo.setPrecipitation(worldWeatherHours.getPrecipMM());
                oneHoursWeatherWo.setRainfall(worldWeatherHours.getPrecipMM());
                oneHoursWeatherWo.setSnowfall(22222);
                oneHoursWeatherWo.setIcefall(22222);
                oneHoursWeatherWo.setCloudCover(worldWeatherHours.getCloudcover());
                oneHoursWeatherWo.setHeatIndexC(worldWeatherHours.getHeatIndexC());
                oneHoursWeatherWo.setWindChillC(worldWeatherHours.getWindChillC());
                oneHoursWeatherWo.setChanceoffrost(worldWeatherHours.getChanceoffrost());
                oneHoursWeatherWo.setChanceofthunder(worldWeatherHours.getChanceofthunder());
                oneHoursWeatherWo.setChanceoffog(worldWeatherHours.getChanceoffog());
                oneHoursWeatherWo.setChanceofwindy(worldWeatherHours.getChanceofwindy());
                oneHoursWeatherWo.setChanceofovercast(worldWeatherHours.getChanceofovercast());
                oneHoursWeatherWo.setChanceofsunshine(worldWeatherHours.getChanceofsunshine());
                oneHoursWeatherWo.setChanceofhightemp(worldWeatherHours.getChanceofhightemp());
                oneHoursWeatherWo.setPressure(worldWeatherHours.getPressure());
                oneHoursWeatherList.add(oneHoursWeatherWo);

                // Reaching the cap stops this inner loop, and the same check after it stops the
                // outer loop over days.
                if (ListUtils.getSize(oneHoursWeatherList) == 72) {
                    break;
                }
            }
            if (ListUtils.getSize(oneHoursWeatherList) == 72) {
                break;
            }
        }

        // When every day or hour is skipped, the stored list is empty.
        city.setM24HoursWeather(oneHoursWeatherList);
    }
}
