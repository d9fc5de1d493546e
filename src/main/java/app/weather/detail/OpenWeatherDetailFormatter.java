/*
 * Fills a detail grid in the same way as the other detail formatters, but with its own layouts.
 * Icon and title arrays are paired by index, and each fill method writes display strings into a
 * caller-owned array at those indexes, using the UnitFormatter singleton and the percent_format
 * resource. Current and hourly readings share a 12-entry layout that has a precipitation
 * probability but no precipitation amount or snowfall. The daily layout has 13 entries: it has no
 * visibility and lists total precipitation, rainfall and snowfall separately.
 */
package app.weather.detail;

import android.content.Context;

import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeatherOpen;
import com.prisario.weather.entity.OneHoursWeatherOpen;
import com.prisario.weather.utils.UnitFormatter;

import weather.forecast.live.weather.R;

public class OpenWeatherDetailFormatter {

    // current
    public static final int[] currentIcons = new int[]{
            R.drawable.vector_feel_temp, R.drawable.vector_hours_humidity, R.drawable.vector_hours_ultraviolet, R.drawable.vector_hours_wind_speed,
            R.drawable.vector_hours_visibility, R.drawable.vector_hours_cloud_cover, R.drawable.vector_hours_dew_point, R.drawable.vector_hours_wind_direction,
            R.drawable.vector_hours_wind_direction_name, R.drawable.vector_hours_wind_gust, R.drawable.vector_hours_rain_probability, R.drawable.vector_pressure
    };
    /**
     * Slot 10 pairs the rain_change title with the precipitation probability, and pressure is last
     * at 11.
     */
    public static final int[] currentTitles = new int[]{
            R.string.feel_temperature_2, R.string.humidity, R.string.ultraviolet, R.string.wind_speed,
            R.string.visibility, R.string.cloud_cover, R.string.dew_point, R.string.wind_direct,
            R.string.wind_direct, R.string.gust, R.string.rain_change, R.string.pressure
    };

    //Hour
    public static final int[] hourIcons = currentIcons;
    /**
     * These fields share the current array objects, so the hourly grid always has the same
     * 12-entry layout.
     */
    public static final int[] hourTitles = currentTitles;

    /**
     * vector_hours_rain appears at 8 and at 10. The first is titled precipitation and the second
     * rain_count.
     */
    public static final int[] dayIcons = new int[]{
            R.drawable.vector_hours_humidity, R.drawable.vector_hours_ultraviolet, R.drawable.vector_hours_wind_speed,
            R.drawable.vector_hours_cloud_cover, R.drawable.vector_hours_dew_point, R.drawable.vector_hours_wind_direction,
            R.drawable.vector_hours_wind_direction_name, R.drawable.vector_hours_wind_gust, R.drawable.vector_hours_rain,
            R.drawable.vector_hours_rain_probability, R.drawable.vector_hours_rain, R.drawable.vector_hours_snow,
            R.drawable.vector_pressure
    };
    /**
     * The daily titles leave out visibility, so cloud_cover is at index 3 here but at 5 in the
     * current layout.
     */
    public static final int[] dayTitles = new int[]{
            R.string.humidity, R.string.ultraviolet, R.string.wind_speed, R.string.cloud_cover,
            R.string.dew_point, R.string.wind_direct, R.string.wind_direct, R.string.gust,
            R.string.precipitation, R.string.rain_change, R.string.rain_count, R.string.snow_count,
            R.string.pressure
    };
    public static final int[] dayIconsAlias = dayIcons;
    public static final int[] dayTitlesAlias = dayTitles;

    /**
     * Writes slots 0 to 11, so details needs a length of at least 12.
     */
    public static void fillCurrentDetails(Context context, CurrentWeather currentWeather, String[] details) {
        details[0] = UnitFormatter.getInstance().formatTemperature(currentWeather.getFeelTemperature(), false);
        details[1] = String.format(context.getString(R.string.percent_format), currentWeather.getRelativeHumidity());
        details[2] = currentWeather.getUVIndexCategory();
        details[3] = UnitFormatter.getInstance().formatWindSpeed(currentWeather.getWindSpeed(), true);
        details[4] = UnitFormatter.getInstance().formatVisibility(currentWeather.getVisibility());
        details[5] = String.format(context.getString(R.string.percent_format), currentWeather.getCloudCover());
        details[6] = UnitFormatter.getInstance().formatTemperature(currentWeather.getDewPoint(), false);
        details[7] = currentWeather.getWindDirectionString() + "°";
        details[8] = currentWeather.getWindDirectionName();
        details[9] = UnitFormatter.getInstance().formatWindSpeed(currentWeather.getWindGust(), true);
        // The probability comes right after gust because this layout has no precipitation amount
        // slot.
        details[10] = String.format(context.getString(R.string.percent_format), currentWeather.getPrecipitationProbability());
        details[11] = UnitFormatter.getInstance().formatPressure(currentWeather.getPressure());
    }

    /**
     * Writes slots 0 to 12, so details needs a length of at least 13.
     */
    public static void fillDayDetails(Context context, OneDayWeatherOpen oneDayWeather, String[] details) {
        // Daily humidity is read through getHumidity, while the current and hourly methods call
        // getRelativeHumidity.
        details[0] = String.format(context.getString(R.string.percent_format), oneDayWeather.getHumidity());
        details[1] = oneDayWeather.getUVIndexCategory();
        details[2] = UnitFormatter.getInstance().formatWindSpeed(oneDayWeather.getWindSpeed(), true);
        details[3] = String.format(context.getString(R.string.percent_format), oneDayWeather.getCloudCover());
        details[4] = UnitFormatter.getInstance().formatTemperature(oneDayWeather.getDewPoint(), false);
        details[5] = oneDayWeather.getWindDirectionString() + "°";
        details[6] = oneDayWeather.getWindDirectionName();
        details[7] = UnitFormatter.getInstance().formatWindSpeed(oneDayWeather.getWindGust(), true);
        details[8] = UnitFormatter.getInstance().formatPrecipitation(oneDayWeather.getPrecipitation());
        details[9] = String.format(context.getString(R.string.percent_format), oneDayWeather.getPrecipitationProbability());
        // Rainfall and snowfall both use the precipitation formatter, next to the total
        // precipitation in slot 8.
        details[10] = UnitFormatter.getInstance().formatPrecipitation(oneDayWeather.getRainfall());
        details[11] = UnitFormatter.getInstance().formatPrecipitation(oneDayWeather.getSnowfall());
        details[12] = UnitFormatter.getInstance().formatPressure(oneDayWeather.getPressure());
    }

    /**
     * Passes everything to fillDayDetails unchanged, filling the same 13 slots.
     */
    public static void fillDayDetailsAlias(Context context, OneDayWeatherOpen oneDayWeather, String[] details) {
        fillDayDetails(context, oneDayWeather, details);
    }

    /**
     * Uses the same 12-slot order as fillCurrentDetails, which matches hourTitles.
     */
    public static void fillHourDetails(Context context, OneHoursWeatherOpen oneHoursWeather, String[] details) {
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
        details[10] = String.format(context.getString(R.string.percent_format), oneHoursWeather.getPrecipitationProbability());
        details[11] = UnitFormatter.getInstance().formatPressure(oneHoursWeather.getPressure());
    }
}
