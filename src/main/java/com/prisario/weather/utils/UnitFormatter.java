/*
 * Holds the user's chosen display units and converts and formats raw weather values for them, as a
 * lazily created process-wide singleton. loadUnits stores a Context and reads each unit preference
 * as an index into a matching string array, caching both the index and the unit suffix. The
 * convert methods switch on those cached indices, and the format methods convert, round or format,
 * then append the cached suffix. Every convert and format call assumes loadUnits has run, since
 * until then suffixes are null and indices are zero. The system 12/24-hour setting is read once,
 * when the singleton is built.
 */
package com.prisario.weather.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.prisario.weather.entity.OneDayWeather;
import com.lb.library.ApplicationHolder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import weather.forecast.live.weather.R;

public class UnitFormatter {
    /**
     * Font scale returned by getFontScale when the stored font size index is 0 or outside 1–5.
     * Because it is a mutable static, changing it affects every caller.
     */
    public static float defaultScale = 1f;

    private String temperatureUnit;
    /**
     * Also picks the symbol in getUnitSymbol: index 0 gives ℃ and any other index gives ℉.
     */
    private int temperatureIndex = 0;
    private String timeUnit;
    private String dateFormat;
    private String precipitationUnit;
    private int precipitationIndex;
    private String windSpeedUnit;
    private int windSpeedIndex;
    private String pressureUnit;
    private int pressureIndex;
    private String visibilityUnit;
    private int visibilityIndex;
    private String fontSize;
    private int fontSizeIndex;

    /**
     * The "#.#" pattern keeps at most one fractional digit and drops trailing zeros, so 5.0 prints
     * "5" and 5.27 prints "5.3".
     */
    private final DecimalFormat decimalFormat;
    /**
     * Allows up to three fractional digits, and is used where converted values are small:
     * precipitation index 2 and pressure indices 1 and 4.
     */
    private final DecimalFormat preciseDecimalFormat;
    /**
     * System 12/24 value captured at construction. is12HourFormat reads this copy, so a later
     * change to the system setting is only seen by a new instance.
     */
    private final String systemTimeSetting;

    /**
     * Set by loadUnits and used by every load method to read string arrays. Calling a load method
     * before loadUnits throws a NullPointerException.
     */
    private Context context;

    public UnitFormatter() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Forces '.' as the decimal separator whatever the device locale, so output such as "12.5"
        // looks the same in every language.
        symbols.setDecimalSeparator('.');
        decimalFormat = new DecimalFormat("#.#");
        decimalFormat.setDecimalFormatSymbols(symbols);
        preciseDecimalFormat = new DecimalFormat("#.###");
        preciseDecimalFormat.setDecimalFormatSymbols(symbols);
        systemTimeSetting = Settings.System.getString(ApplicationHolder.getInstance().getContext().getContentResolver(), Settings.System.TIME_12_24);
    }

    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a fully built
     * instance, and the locked second check stops two threads that both saw null from creating two
     * instances.
     */
    public static UnitFormatter getInstance() {
        if (instance == null) {
            synchronized (UnitFormatter.class) {
                if (instance == null) {
                    instance = new UnitFormatter();
                }
            }
        }
        return instance;
    }

    private static volatile UnitFormatter instance;

    /**
     * symbolType 1 gives a bare degree sign, 2 gives the scale-specific sign, and any other value
     * gives an empty suffix.
     */
    private String getUnitSymbol(int temp) {
        switch (temp) {
            case 1:
                return "°";
            case 2:
                return temperatureIndex == 0 ? "℃" : "℉";
            default:
                return "";
        }
    }

    public String formatVisibility(double visibility, boolean withUnit) {
        double convertedVisibility = convertVisibility(visibility);
        String text = decimalFormat.format(convertedVisibility);
        // With withUnit false only the number is returned, for callers that draw the unit
        // separately.
        return withUnit ? (text + visibilityUnit) : text;
    }

    /**
     * Multiplies by a fixed factor for the chosen index; index 0 and unknown indices return the
     * input unchanged. Index 2 computes windSpeed * 5 / 18 in double, so 36 becomes 10.
     */
    public double convertWindSpeed(double windSpeed) {
        switch (windSpeedIndex) {
            case 1:
                return windSpeed * 0.621371209621429399588242904392487531900405883789062500;
            case 2:
                return windSpeed * 5 / 18;
            case 3:
                return windSpeed * 0.53995698690414428710937500000000;
            case 4:
                return windSpeed * 0.911343991756439208984375000000;
            default:
                return windSpeed;
        }
    }

    public String formatWindSpeed(double windSpeed, boolean withUnit) {
        return formatWindSpeed(windSpeed, withUnit, true);
    }

    public String formatWindSpeed(double windSpeed, boolean withUnit, boolean removeDecimal) {
        double convertedWindSpeed = convertWindSpeed(windSpeed);
        String text;
        // Math.round rounds half up, so 12.5 gives "13"; otherwise one decimal is kept.
        if (removeDecimal) {
            text = String.valueOf(Math.round(convertedWindSpeed));
        } else {
            text = decimalFormat.format(convertedWindSpeed);
        }
        return withUnit ? (text + windSpeedUnit) : text;
    }

    /**
     * Reloads every unit from preferences. Call it again after a unit setting changes, because
     * nothing else refreshes the cached fields.
     */
    public void loadUnits(Context context) {
        this.context = context;
        loadTemperatureUnit();
        loadTimeUnit();
        loadDateUnit();
        loadPrecipitationUnit();
        loadWindSpeedUnit();
        loadPressureUnit();
        loadVisibilityUnit();
        loadFontSizeUnit();
    }

    public boolean is12HourFormat() {
        // Reads the preference on every call rather than using timeUnit: 0 means 24-hour, 1 means
        // 12-hour, -1 follows the system, and anything else means 24-hour.
        switch (AppPreferences.getInstance().getUnitSetting("unit_time")) {
            case 0:
                return false;
            case 1:
                return true;
            // 默认是系统设置的时间模式
            case -1:
                String time12_24 = systemTimeSetting;
                // When the cached system value is null or empty, this falls back to the platform's
                // own 24-hour check. Otherwise only the exact string "12" counts as 12-hour.
                if (TextUtils.isEmpty(time12_24)) {
                    return !DateFormat.is24HourFormat(ApplicationHolder.getInstance().getContext());
                }
                return "12".equals(time12_24);
            default:
                return false;
        }
    }


    public void loadDateUnit() {
        // The stored index is used directly as an array position, so a value outside the array's
        // range throws ArrayIndexOutOfBoundsException. The other load methods share this rule.
        int dateIndex = AppPreferences.getInstance().getUnitSetting("unit_date");
        String[] date = context.getResources().getStringArray(R.array.unit_date);
        dateFormat = date[dateIndex];
    }

    public void loadFontSizeUnit() {
        fontSizeIndex = AppPreferences.getInstance().getUnitSetting("unit_font_size");
        String[] precipitation = context.getResources().getStringArray(R.array.unit_font_size);
        fontSize = precipitation[fontSizeIndex];
    }

    public void loadPrecipitationUnit() {
        precipitationIndex = AppPreferences.getInstance().getUnitSetting("unit_precipitation");
        String[] precipitation = context.getResources().getStringArray(R.array.unit_precipitation);
        precipitationUnit = precipitation[precipitationIndex];
    }

    public void loadPressureUnit() {
        pressureIndex = AppPreferences.getInstance().getUnitSetting("unit_pressure");
        String[] pressure = context.getResources().getStringArray(R.array.unit_pressure);
        pressureUnit = pressure[pressureIndex];
    }

    public void loadTemperatureUnit() {
        temperatureIndex = AppPreferences.getInstance().getUnitSetting("unit_temperature");
        String[] temperature = context.getResources().getStringArray(R.array.unit_temperature);
        temperatureUnit = temperature[temperatureIndex];
    }

    public void loadTimeUnit() {
        int timeIndex = AppPreferences.getInstance().getUnitSetting("unit_time");
        String[] time = context.getResources().getStringArray(R.array.unit_time);

        // The preference uses -1, 0 and 1, which are shifted here to array positions 0, 1 and 2.
        // Any other value leaves timeUnit as it was.
        switch (timeIndex) {
            case -1:
                timeUnit = time[0];
                break;
            case 0:
                timeUnit = time[1];
                break;
            case 1:
                timeUnit = time[2];
                break;
        }
    }

    public void loadVisibilityUnit() {
        visibilityIndex = AppPreferences.getInstance().getUnitSetting("unit_visibility");
        String[] visibility = context.getResources().getStringArray(R.array.unit_visibility);
        visibilityUnit = visibility[visibilityIndex];
    }

    public void loadWindSpeedUnit() {
        windSpeedIndex = AppPreferences.getInstance().getUnitSetting("unit_wind_speed");
        String[] windSpeed = context.getResources().getStringArray(R.array.unit_wind_speed);
        windSpeedUnit = windSpeed[windSpeedIndex];
    }

    public String getDateFormat() {
        return dateFormat;
    }

    /**
     * Index 2 maps to 1.0, index 1 shrinks, and indices 3–5 enlarge in 0.1 steps; for example,
     * index 4 gives 1.2.
     */
    public float getFontScale() {
        switch (fontSizeIndex) {
            case 1:
                return 0.8f;
            case 2:
                return 1.0f;
            case 3:
                return 1.1f;
            case 4:
                return 1.2f;
            case 5:
                return 1.3f;
            default:
                return defaultScale;
        }
    }

    public String getFontSize() {
        return fontSize;
    }

    public String getPrecipitationUnit() {
        return precipitationUnit;
    }

    public String getPressureUnit() {
        return pressureUnit;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public String getVisibilityUnit() {
        return visibilityUnit;
    }

    public String getWindSpeedUnit() {
        return windSpeedUnit;
    }

    public int getWindSpeedIndex() {
        return windSpeedIndex;
    }

    public String formatDecimal(double value) {
        return decimalFormat.format(value);
    }

    public String formatDayTemperature(OneDayWeather dayWeather) {
        return formatDayTemperatureRange(dayWeather, true, 1, true);
    }

    /**
     * The second argument is passed on as fixedOnMax, so true puts the maximum first.
     */
    public String formatDayTemperature(OneDayWeather dayWeather, boolean hideUnit, int symbolType) {
        return formatDayTemperatureRange(dayWeather, hideUnit, symbolType, true);
    }

    /**
     * 格式的温度范围
     *
     * @param dayWeather       某一天的天气
     * @param fixedOnMax       温度范围是否固定最大值在前
     * @param symbolType       符号的类型：0-没有符号 1-°  2-℃ 或 ℉
     * @param removeDecimalVal 温度值是否移除小数
     * @return 返回格式化范围后的温度字符串，例如：82°/71°
     */
    public String formatDayTemperatureRange(OneDayWeather dayWeather, boolean fixedOnMax, int symbolType, boolean removeDecimalVal) {
        // Example: a max of 30.4 and min of 21.6 with Fahrenheit chosen become 86.72 and 70.88,
        // which round to 87 and 71. With symbolType 1 and fixedOnMax true, the result is
        // "87°/71°".
        double maxTemperature = convertTemperature(dayWeather.getMaxTemperature());
        double minTemperature = convertTemperature(dayWeather.getMinTemperature());
        String maxTemperatureStr;
        String minTemperatureStr;
        if (removeDecimalVal) {
            maxTemperatureStr = String.valueOf(Math.round(maxTemperature));
            minTemperatureStr = String.valueOf(Math.round(minTemperature));
        } else {
            maxTemperatureStr = decimalFormat.format(maxTemperature);
            minTemperatureStr = decimalFormat.format(minTemperature);
        }
        // The same suffix goes after both numbers.
        String unit = getUnitSymbol(symbolType);
        if (fixedOnMax) {
            return maxTemperatureStr + unit + "/" + minTemperatureStr + unit;

        } else {
            return minTemperatureStr + unit + "/" + maxTemperatureStr + unit;
        }
    }

    /**
     * Index 1 divides by 10 and index 2 multiplies by 0.03937; index 0 and unknown values pass
     * through unchanged.
     */
    public double convertPrecipitation(double value) {
        switch (precipitationIndex) {
            case 1:
                return value / 10.0;
            case 2:
                return value * 0.03937;
            default:
                return value;
        }
    }

    public String formatPrecipitation(double value) {
        return formatPrecipitation(value, true);
    }

    public String formatPrecipitation(double value, boolean withUnit) {
        double convertedValue = convertPrecipitation(value);
        // Index 2 gets three decimals because its converted values are small: 12.7 becomes
        // 0.499999 and prints "0.5". Index 1 turns 12.7 into 1.27, which prints "1.3".
        DecimalFormat format = precipitationIndex == 2 ? preciseDecimalFormat : decimalFormat;
        String text = format.format(convertedValue);
        return withUnit ? (text + precipitationUnit) : text;
    }

    /**
     * Takes an int, so index 0 prints the raw value with no decimals. The other indices first
     * multiply or divide by a float factor: 1013 at index 2 gives "101.3", and at index 1 gives
     * 1013 / 1013.25 ≈ 0.99975, printed "1". The unit is always appended, with no withUnit option.
     */
    public String formatPressure(int value) {
        String text;
        switch (pressureIndex) {
            case 1:
                text = preciseDecimalFormat.format(value / 1013.25f);
                break;
            case 2:
                text = decimalFormat.format(value * 0.1f);
                break;
            case 3:
                text = decimalFormat.format(value * 0.75f);
                break;
            case 4:
                text = preciseDecimalFormat.format(value * 0.029529987f);
                break;
            case 0:
            default:
                text = value + "";
                break;
        }
        return text + pressureUnit;
    }

    /**
     * Index 1 is the Celsius-to-Fahrenheit formula, matching the ℉ chosen by getUnitSymbol; for
     * example, 20 becomes 68.
     */
    public double convertTemperature(double value) {
        switch (temperatureIndex) {
            case 1:
                return 32 + value * 1.8f;
            default:
                return value;
        }
    }

    public String formatTemperatureInteger(double value) {
        double curtemp;
        switch (temperatureIndex) {
            case 1:
                curtemp = 6 + (value - 4) * 2;
                break;
            default:
                curtemp = value;
                break;
        }
        // The int cast truncates toward zero rather than rounding, so 21.9 prints "21°" and -3.7
        // prints "-3°".
        return (int) curtemp + "°";
    }

    public String formatTemperature(double value, boolean withUnit) {
        return formatTemperature(value, withUnit, true);
    }

    public String formatTemperature(double value, boolean withUnit, boolean removeDecimal) {
        double convertedValue = convertTemperature(value);
        String text;
        if (removeDecimal) {
            text = String.valueOf(Math.round(convertedValue));
        } else {
            text = decimalFormat.format(convertedValue);
        }
        // Without the unit, a bare degree sign is still appended, so 21.6 gives "22°" rather than
        // "22".
        return withUnit ? (text + temperatureUnit) : (text + "°");
    }

    /**
     * Index 2 multiplies by 1000 and index 1 by a fixed factor; other indices return the value
     * unchanged.
     */
    public double convertVisibility(double value) {
        switch (visibilityIndex) {
            case 1:
                return value * 0.621371209621429399588242904392487531900405883789062500;
            case 2:
                return value * 1000;
            default:
                return value;
        }
    }

    /**
     * 能见度保留一位小数
     *
     * @param value 能见度
     */
    public String formatVisibilityOneDecimal(double value) {
        // Scales by 10 and rounds, so integer division and remainder yield one decimal that is
        // always present. For example, 7.46 becomes 75 and prints "7.5", and 3 prints "3.0" where
        // formatVisibility would print "3".
        long visibility = Math.round(convertVisibility(value) * 10);
        return (visibility / 10) + "." + ((visibility) % 10);
    }

    public String formatVisibility(double value) {
        return formatVisibility(value, true);
    }
}
