/*
 * Turns epoch-millisecond instants into display strings and answers simple calendar questions.
 * Most formatters build a new SimpleDateFormat on each call. They set it to the city's time zone
 * when a City is given and otherwise keep the device default. They choose the locale between
 * Locale.ENGLISH and AppLocale.getLocale(). Date patterns follow the "unit_date" setting read
 * through AppPreferences, and clock patterns follow UnitFormatter's 12-hour flag.
 */
package com.prisario.weather.utils;

import android.text.TextUtils;
import android.text.format.Time;

import com.prisario.weather.entity.City;
import lib.app.locale.AppLocale;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    private static final String[] fullDateFormats = {
            "MMMM dd,yyyy", "yyyy,MMMM dd",
            "dd MMMM,yyyy"};
    private static final String[] shortDateFormats = {"MMM dd",
            "dd MMM"};
    private static final String[] weekdayDateFormats = {
            "EE,MMM dd", "EE,dd MMM"};
    private static final String[] numericShortDateFormats = {
            "MM/dd", "dd/MM"};
    private static final String[] shortDateWeekFormats = {
            "MM/dd EE", "dd/MM EE"};
    private static final String[] shortDateWeekdayFormats = {
            "MM/dd EEEE", "dd/MM EEEE"};
    private static final String[] weekdayShortDateFormats = {
            "EEEE MM/dd", "EEEE dd/MM"};
    private static final String[] yearDateFormats = {
            "MM/dd/yyyy", "yyyy/MM/dd",
            "dd/MM/yyyy"};

    /**
     * Calendar.getTimeInMillis is an epoch value independent of the calendar's zone, so both
     * branches return the current instant.
     */
    public static long getCurrentTimeMillis(City city) {
        if (city != null) {
            Calendar calendar = Calendar.getInstance(city.getTimeZone());
            return calendar.getTimeInMillis();
        }
        return System.currentTimeMillis();
    }

    public static String formatDateTime(long millisUTC, String pattern, City city) {
        return formatDateTimeWithLocale(millisUTC, pattern, city, false);
    }

    /**
     * A null pattern falls back to "yyyy-MM-dd HH:mm"; format(Object) takes the boxed long as
     * epoch milliseconds.
     */
    public static String formatDateTimeWithLocale(long millisUTC, String pattern, City city, boolean useEnglishLocale) {
        if (pattern == null) {
            pattern = "yyyy-MM-dd HH:mm";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, useEnglishLocale ? Locale.ENGLISH : AppLocale.getLocale());
        if (city != null) {
            format.setTimeZone(city.getTimeZone());
        }
        return format.format(millisUTC);
    }

    /**
     * unit_date 2 gives "dd/MM/yyyy" and 1 gives "yyyy/MM/dd". 0 (the default when unset) or any
     * other value gives "MM/dd/yyyy".
     */
    public static String formatDate(long millisUTC, City city) {
        int currentSetting = AppPreferences.getInstance().getUnitSetting("unit_date");
        String pattern = null;
        if (currentSetting == 2) {
            pattern = yearDateFormats[2];
        } else if (currentSetting == 1) {
            pattern = yearDateFormats[1];
        } else {
            pattern = yearDateFormats[0];
        }
        return formatDateTime(millisUTC, pattern, city);
    }

    public static String formatTime(long millisUTC, City city) {
        return formatTimeWithLocale(millisUTC, city, false);
    }

    public static String formatTimeWithLocale(long millisUTC, City city, boolean useEnglishLocale) {
        return formatTimeWithOptions(millisUTC, city, useEnglishLocale, false);
    }

    public static String formatTimeWithOptions(long millisUTC, City city, boolean useEnglishLocale, boolean compactEnglishDisplay) {
        return formatClock(millisUTC, city, useEnglishLocale, compactEnglishDisplay, true);
    }

    /**
     * 0 counts as no time and returns an empty string. With the 12-hour setting, useEnglishLocale
     * adds an AM/PM marker: "hh:mm aa", or "h aa" when compactEnglishDisplay is set, so in the
     * English locale 15:05 shows as "3 PM". Without it the pattern is "hh:mm", so 15:05 and 03:05
     * both read "03:05". The 24-hour setting uses "HH:mm".
     */
    public static String formatClock(long millisUTC, City city, boolean useEnglishLocale, boolean compactEnglishDisplay, boolean compactEnglishPattern) {
        if (millisUTC == 0) {
            return "";
        }
        String pattern;
        boolean is12HourFormat = UnitFormatter.getInstance().is12HourFormat();
        if (is12HourFormat) {
            if (useEnglishLocale) {
                pattern = compactEnglishDisplay ? "h aa" : "hh:mm aa";
            } else {
                pattern = "hh:mm";
            }
        } else {
            pattern = "HH:mm";
        }
        // the last flag selects the English locale for the formatter
        SimpleDateFormat format = new SimpleDateFormat(pattern, compactEnglishPattern ? Locale.ENGLISH : AppLocale.getLocale());
        if (city != null) {
            format.setTimeZone(city.getTimeZone());
        }
        return format.format(millisUTC);
    }

    /**
     * Chooses the same way as formatClock, except the compact English pattern keeps the minutes:
     * "h:mm aa" turns 09:30 into "9:30 AM" instead of "09:30 AM".
     */
    public static String formatShortClock(long millisUTC, City city, boolean useEnglishLocale, boolean compactEnglishDisplay, boolean compactEnglishPattern) {
        if (millisUTC == 0) {
            return "";
        }
        String pattern;
        boolean is12HourFormat = UnitFormatter.getInstance().is12HourFormat();
        if (is12HourFormat) {
            if (useEnglishLocale) {
                pattern = compactEnglishDisplay ? "h:mm aa" : "hh:mm aa";
            } else {
                pattern = "hh:mm";
            }
        } else {
            pattern = "HH:mm";
        }
        // the last flag selects the English locale for the formatter
        SimpleDateFormat format = new SimpleDateFormat(pattern, compactEnglishPattern ? Locale.ENGLISH : AppLocale.getLocale());
        if (city != null) {
            format.setTimeZone(city.getTimeZone());
        }
        return format.format(millisUTC);
    }

    /**
     * Uses the English locale so the digits are ASCII; with the 12-hour setting 15:00 gives "03",
     * otherwise "15".
     */
    public static String formatHour(long millisUTC, City city) {
        if (millisUTC == 0) {
            return "";
        }
        String pattern = "HH";
        boolean is12HourFormat = UnitFormatter.getInstance().is12HourFormat();
        if (is12HourFormat) {
            pattern = "hh";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        if (city != null) {
            format.setTimeZone(city.getTimeZone());
        }
        return format.format(millisUTC);
    }

    public static String formatMinute(long millisUTC, City city) {
        if (millisUTC == 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("mm", Locale.ENGLISH);
        if (city != null) {
            format.setTimeZone(city.getTimeZone());
        }
        return format.format(millisUTC);
    }

    /**
     * Only unit_date 2 switches to day-first "dd/MM"; settings 0 and 1 both use "MM/dd". The three
     * week-day variants below follow the same rule.
     */
    public static String formatShortDate(long millisUTC, City city) {
        String pattern = null;
        if (AppPreferences.getInstance().getUnitSetting("unit_date") == 2) {
            pattern = numericShortDateFormats[1];
        } else {
            pattern = numericShortDateFormats[0];
        }
        return formatDateTime(millisUTC, pattern, city);
    }

    public static String formatWeekday(long millisUTC, City city) {
        return formatDateTime(millisUTC, "EE", city);
    }

    public static String formatShortDateWeek(long millisUTC, City city) {
        String pattern = null;
        if (AppPreferences.getInstance().getUnitSetting("unit_date") == 2) {
            pattern = shortDateWeekFormats[1];
        } else {
            pattern = shortDateWeekFormats[0];
        }
        return formatDateTime(millisUTC, pattern, city);
    }

    public static String formatShortDateWeekday(long millisUTC, City city) {
        String pattern = null;
        if (AppPreferences.getInstance().getUnitSetting("unit_date") == 2) {
            pattern = shortDateWeekdayFormats[1];
        } else {
            pattern = shortDateWeekdayFormats[0];
        }
        return formatDateTime(millisUTC, pattern, city);
    }

    public static String formatWeekdayShortDate(long millisUTC, City city) {
        String pattern = null;
        if (AppPreferences.getInstance().getUnitSetting("unit_date") == 2) {
            pattern = weekdayShortDateFormats[1];
        } else {
            pattern = weekdayShortDateFormats[0];
        }
        return formatDateTime(millisUTC, pattern, city);
    }

    /**
     * Compares the current time in the device zone against today's from_hour and to_hour. The
     * boundaries keep the current seconds because only hour and minute are overwritten. When from
     * is earlier than to, both ends count, e.g. 8 to 20 accepts 14:30 and rejects 21:00.
     */
    public static boolean isInHourRange(int from_hour, int to_hour) {
        long time_now = System.currentTimeMillis();
        Time date = new Time();
        date.set(time_now);
        Time from_Time = new Time();
        from_Time.set(time_now);
        from_Time.hour = from_hour;
        from_Time.minute = 0;
        Time to_Time = new Time();
        to_Time.set(time_now);
        to_Time.hour = to_hour;
        to_Time.minute = 0;
        if (from_Time.before(to_Time)) {
            if (date.before(from_Time) || date.after(to_Time)) {
                return false;
            } else
                return true;
        }
        // range wraps past midnight: check from yesterday's start hour to today's end hour
        from_Time.set(from_Time.toMillis(true) - 24 * 3600 * 1000);
        // For 22 to 6 the window is yesterday 22:00 to today 06:00, which accepts 03:00. 23:00
        // lies after it but not before start_Time (today 22:00), so it is accepted, while 12:00 is
        // rejected. Equal hours also take this path and accept every time of day.
        if (date.before(from_Time) || date.after(to_Time)) {
            Time start_Time = new Time();
            start_Time.set(from_Time.toMillis(true) + 24 * 3600 * 1000);
            if (!date.before(start_Time)) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Compares "yyyyMMdd" strings for now and the instant in the city's zone, so the day boundary
     * is that zone's midnight.
     */
    public static boolean isSameDay(long millisUTC, City city) {
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        if (city != null) {
            format.setTimeZone(city.getTimeZone());
        }
        return format.format(currentTimeMillis).equals(format.format(millisUTC));
    }

    /**
     * True for any instant within the first minute of the day in the city's zone, since "HH:mm"
     * drops the seconds.
     */
    public static boolean isMidnight(long millisUTC, City city) {
        return formatDateTime(millisUTC, "HH:mm", city).equals("00:00");
    }

    /**
     * Null or input shorter than 19 characters gives the device's default zone ID. Otherwise
     * everything after the first 19 characters is appended to "GMT": a 19-character prefix
     * followed by "+08:00" gives "GMT+08:00", and exactly 19 characters give "GMT".
     */
    public static String parseTimeZone(String zone) {
        if (TextUtils.isEmpty(zone) || zone.length() < 19)
            return TimeZone.getDefault().getID();
        else
            return "GMT" + zone.substring(19);
    }
}
