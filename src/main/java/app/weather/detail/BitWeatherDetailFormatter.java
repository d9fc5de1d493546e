/*
 * Supplies the labels and values for a weather detail grid. Each icon array is paired index by
 * index with a title array, and each fill method writes display strings into a caller-owned String
 * array at the same indexes. Current and hourly readings share one 14-entry layout. The daily
 * layout has 13 entries because it drops the feels-like temperature, so each daily index is one
 * lower than the matching current index. Numbers go through the UnitFormatter singleton, and
 * percentages use the percent_format string resource as a format pattern.
 */
package app.weather.detail;

import android.content.Context;

import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeatherBit;
import com.prisario.weather.entity.OneHoursWeatherBit;
import com.prisario.weather.utils.UnitFormatter;

import weather.forecast.live.weather.R;

public class BitWeatherDetailFormatter {
    // current
    public static final int[] currentIcons = new int[]{
            R.drawable.vector_feel_temp, R.drawable.vector_hours_humidity, R.drawable.vector_hours_ultraviolet, R.drawable.vector_hours_wind_speed,
            R.drawable.vector_hours_visibility, R.drawable.vector_hours_cloud_cover, R.drawable.vector_hours_dew_point, R.drawable.vector_hours_wind_direction,
            R.drawable.vector_hours_wind_direction_name, R.drawable.vector_hours_wind_gust, R.drawable.vector_hours_rain, R.drawable.vector_hours_rain_probability,
            R.drawable.vector_hours_snow, R.drawable.vector_pressure
    };
    /**
     * Title i labels icon i. wind_direct appears at 7 and at 8 because one slot shows degrees and
     * the next shows the direction name.
     */
    public static final int[] currentTitles = new int[]{
            R.string.feel_temperature_2, R.string.humidity, R.string.ultraviolet, R.string.wind_speed,
            R.string.visibility, R.string.cloud_cover, R.string.dew_point, R.string.wind_direct,
            R.string.wind_direct, R.string.gust, R.string.precipitation, R.string.rain_change,
            R.string.snow_count, R.string.pressure
    };

    //Hour
    public static final int[] hourIcons = currentIcons;
    /**
     * These fields point at the same array objects as the current fields, so a write into one
     * array changes both layouts.
     */
    public static final int[] hourTitles = currentTitles;

    /**
     * Humidity sits at index 0 here but at 1 in currentIcons, and every later entry is shifted the
     * same way.
     */
    public static final int[] dayIcons = new int[]{
            R.drawable.vector_hours_humidity, R.drawable.vector_hours_ultraviolet, R.drawable.vector_hours_wind_speed,
            R.drawable.vector_hours_visibility, R.drawable.vector_hours_cloud_cover, R.drawable.vector_hours_dew_point,
            R.drawable.vector_hours_wind_direction, R.drawable.vector_hours_wind_direction_name, R.drawable.vector_hours_wind_gust,
            R.drawable.vector_hours_rain, R.drawable.vector_hours_rain_probability, R.drawable.vector_hours_snow,
            R.drawable.vector_pressure
    };
    public static final int[] dayTitles = new int[]{
            R.string.humidity, R.string.ultraviolet, R.string.wind_speed, R.string.visibility,
            R.string.cloud_cover, R.string.dew_point, R.string.wind_direct, R.string.wind_direct,
            R.string.gust, R.string.precipitation, R.string.rain_change, R.string.snow_count,
            R.string.pressure
    };
    /**
     * The aliases share the day arrays rather than copying them.
     */
    public static final int[] dayIconsAlias = dayIcons;
    public static final int[] dayTitlesAlias = dayTitles;

    /**
     * Writes slots 0 to 13, so details needs a length of at least 14. A shorter array throws
     * ArrayIndexOutOfBoundsException part way through, after the earlier slots have been written.
     */
    public static void fillCurrentDetails(Context context, CurrentWeather currentWeather, String[] details) {
        details[0] = UnitFormatter.getInstance().formatTemperature(currentWeather.getFeelTemperature(), false);
        // The percent_format pattern is read from resources on each call and filled with the
        // humidity value.
        details[1] = String.format(context.getString(R.string.percent_format), currentWeather.getRelativeHumidity());
        details[2] = currentWeather.getUVIndexCategory();
        details[3] = UnitFormatter.getInstance().formatWindSpeed(currentWeather.getWindSpeed(), true);
        details[4] = UnitFormatter.getInstance().formatVisibility(currentWeather.getVisibility());
        details[5] = String.format(context.getString(R.string.percent_format), currentWeather.getCloudCover());
        details[6] = UnitFormatter.getInstance().formatTemperature(currentWeather.getDewPoint(), false);
        // Appends a degree sign to the direction string, so "270" becomes "270°".
        details[7] = currentWeather.getWindDirectionString() + "°";
        details[8] = currentWeather.getWindDirectionName();
        details[9] = UnitFormatter.getInstance().formatWindSpeed(currentWeather.getWindGust(), true);
        details[10] = UnitFormatter.getInstance().formatPrecipitation(currentWeather.getPrecipitation());
        details[11] = String.format(context.getString(R.string.percent_format), currentWeather.getPrecipitationProbability());
        // Snowfall uses the precipitation formatter, so it is shown in the same unit as slot 10.
        details[12] = UnitFormatter.getInstance().formatPrecipitation(currentWeather.getSnowfall());
        details[13] = UnitFormatter.getInstance().formatPressure(currentWeather.getPressure());
    }

    /**
     * Writes slots 0 to 12 in dayIcons order, so details needs a length of at least 13. There is
     * no feels-like entry.
     */
    public static void fillDayDetails(Context context, OneDayWeatherBit oneDayWeather, String[] details) {
        details[0] = String.format(context.getString(R.string.percent_format), oneDayWeather.getRelativeHumidity());
        details[1] = oneDayWeather.getUVIndexCategory();
        details[2] = UnitFormatter.getInstance().formatWindSpeed(oneDayWeather.getWindSpeed(), true);
        details[3] = UnitFormatter.getInstance().formatVisibility(oneDayWeather.getVisibility());
        details[4] = String.format(context.getString(R.string.percent_format), oneDayWeather.getCloudCover());
        details[5] = UnitFormatter.getInstance().formatTemperature(oneDayWeather.getDewPoint(), false);
        details[6] = oneDayWeather.getWindDirectionString() + "°";
        details[7] = oneDayWeather.getWindDirectionName();
        details[8] = UnitFormatter.getInstance().formatWindSpeed(oneDayWeather.getWindGust(), true);
        details[9] = UnitFormatter.getInstance().formatPrecipitation(oneDayWeather.getPrecipitation());
        details[10] = String.format(context.getString(R.string.percent_format), oneDayWeather.getPrecipitationProbability());
        details[11] = UnitFormatter.getInstance().formatPrecipitation(oneDayWeather.getSnowfall());
        details[12] = UnitFormatter.getInstance().formatPressure(oneDayWeather.getPressure());
    }

    /**
     * Passes everything to fillDayDetails unchanged, so it fills the same 13 slots.
     */
    public static void fillDayDetailsAlias(Context context, OneDayWeatherBit oneDayWeather, String[] details) {
        fillDayDetails(context, oneDayWeather, details);
    }

    /**
     * Uses the same 14-slot order as fillCurrentDetails, which matches hourTitles because that
     * field is currentTitles.
     */
    public static void fillHourDetails(Context context, OneHoursWeatherBit oneHoursWeather, String[] details) {
        details[0] = UnitFormatter.getInstance().formatTemperature(oneHoursWeather.getFeelTemperature(), false);
        details[1] = String.format(context.getString(R.string.percent_format), oneHoursWeather.getRelativeHumidity());
        details[2] = oneHoursWeather.getUVIndexCategory();
        details[3] = UnitFormatter.getInstance().formatWindSpeed(oneHoursWeather.getWindSpeed(), true);
        details[4] = UnitFormatter.getInstance().formatVisibility(oneHoursWeather.getVisibility());
        details[5] = String.format(context.getString(R.string.percent_format), oneHoursWeather.getCloudCover());
        details[6] = UnitFormatter.getInstance().formatTemperature(oneHoursWeather.getDewPoint(), false);
        details[7] = oneHoursWeather.getWindDirectionString() + "°";
        details[8] = oneHoursWeather.getWindDirectionName();
        details[9] = UnitFormatter.getInstance().formatWindSpeed(oneHoursWeather.getWindGust(), true);
        details[10] = UnitFormatter.getInstance().formatPrecipitation(oneHoursWeather.getPrecipitation());
        details[11] = String.format(context.getString(R.string.percent_format), oneHoursWeather.getPrecipitationProbability());
        details[12] = UnitFormatter.getInstance().formatPrecipitation(oneHoursWeather.getSnowfall());
        details[13] = UnitFormatter.getInstance().formatPressure(oneHoursWeather.getPressure());
    }
}
