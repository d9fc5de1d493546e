/*
 * Turns a weather record (current conditions, one day, one night or one hour) into display strings
 * for a detail list, writing them into a caller-supplied String array. Four parallel static arrays
 * give the drawable and string resource for each slot, so a caller can pair icon[i], label[i] and
 * values[i] in one row. The current, day and hourly fillers follow the 23-slot detail layout. The
 * night filler follows the 22-slot compact layout, which has no UV entry. Every filler writes
 * through the shared UnitFormatter singleton, so its unit settings decide how the temperatures,
 * speeds, distances, precipitation and pressure read.
 */
package app.weather.detail;

import android.content.Context;

import com.prisario.weather.entity.CurrentWeatherWo;
import com.prisario.weather.entity.DayNightWeatherWo;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeatherWo;
import com.prisario.weather.utils.UnitFormatter;

import weather.forecast.live.weather.R;

/**
 * Stateless holder of layout tables and static fill methods; nothing here keeps state between
 * calls, and the methods only write into the array they are given.
 */
public class WeatherDetailHelper {

    /**
     * Icon per detail slot, 23 entries; index i lines up with detailLabels[i] and with values[i]
     * as written by fillCurrentWeather, fillDayWeather and fillHourlyWeather. Reordering or
     * inserting an entry means changing all three fillers and detailLabels the same way, or rows
     * show the wrong icon beside a value.
     */
    public static final int[] detailIcons = {
            R.drawable.vector_feel_temp,
            R.drawable.vector_hours_humidity,
            R.drawable.vector_hours_ultraviolet,
            R.drawable.vector_hours_wind_speed,
            R.drawable.vector_hours_visibility,
            R.drawable.vector_hours_cloud_cover,
            R.drawable.vector_hours_dew_point,
            R.drawable.vector_heat_index,
            R.drawable.vector_wind_chill,
            R.drawable.vector_hours_wind_direction,
            R.drawable.vector_hours_wind_direction_name,
            R.drawable.vector_hours_wind_gust,
            R.drawable.vector_hours_rain,
            R.drawable.vector_hours_rain_probability,
            R.drawable.vector_hours_snow_probability,
            R.drawable.vector_chanceoffrost,
            R.drawable.vector_chanceofthunder,
            R.drawable.vector_chanceoffog,
            R.drawable.vector_chanceofwindy,
            R.drawable.vector_chanceofovercast,
            R.drawable.vector_chanceofsunshine,
            R.drawable.vector_chanceofhightemp,
            R.drawable.vector_pressure
    };

    /**
     * Label per detail slot, parallel to detailIcons. Slots 9 and 10 both use wind_direct: the
     * fillers put the numeric bearing with a degree sign in 9 and the direction name in 10, and
     * only the icons tell the two apart.
     */
    public static final int[] detailLabels = {
            R.string.feel_temperature_2,
            R.string.humidity,
            R.string.ultraviolet,
            R.string.wind_speed,
            R.string.visibility,
            R.string.cloud_cover,
            R.string.dew_point,
            R.string.heat_index,
            R.string.wind_chill,
            R.string.wind_direct,
            R.string.wind_direct,
            R.string.gust,
            R.string.precipitation,
            R.string.rain_change,
            R.string.snow_change,
            R.string.rost_change,
            R.string.thunder_change,
            R.string.fog_change,
            R.string.windy_change,
            R.string.overcast_change,
            R.string.sunshine_change,
            R.string.high_temp_change,
            R.string.pressure
    };

    /**
     * These are the same array objects, not copies. Assigning an array reference shares it, and
     * final only stops the field being reassigned, so writing an element through any of these
     * names changes detailIcons or detailLabels for every user.
     */
    public static final int[] detailIconsCopy = WeatherDetailHelper.detailIcons;
    public static final int[] detailLabelsCopy = WeatherDetailHelper.detailLabels;
    /**
     * Chained through the first aliases, so detailIconsCopy2 and detailLabelsCopy2 also point at
     * detailIcons and detailLabels.
     */
    public static final int[] detailIconsCopy2 = WeatherDetailHelper.detailIconsCopy;
    public static final int[] detailLabelsCopy2 = WeatherDetailHelper.detailLabelsCopy;

    // Same entries as detailIcons/detailLabels, without the UV index
    public static final int[] compactIcons = {
            R.drawable.vector_feel_temp,
            R.drawable.vector_hours_humidity,
            R.drawable.vector_hours_wind_speed,
            R.drawable.vector_hours_visibility,
            R.drawable.vector_hours_cloud_cover,
            R.drawable.vector_hours_dew_point,
            R.drawable.vector_heat_index,
            R.drawable.vector_wind_chill,
            R.drawable.vector_hours_wind_direction,
            R.drawable.vector_hours_wind_direction_name,
            R.drawable.vector_hours_wind_gust,
            R.drawable.vector_hours_rain,
            R.drawable.vector_hours_rain_probability,
            R.drawable.vector_hours_snow_probability,
            R.drawable.vector_chanceoffrost,
            R.drawable.vector_chanceofthunder,
            R.drawable.vector_chanceoffog,
            R.drawable.vector_chanceofwindy,
            R.drawable.vector_chanceofovercast,
            R.drawable.vector_chanceofsunshine,
            R.drawable.vector_chanceofhightemp,
            R.drawable.vector_pressure
    };

    /**
     * 22 entries, parallel to compactIcons. Dropping the UV slot moves every later entry down by
     * one compared with detailLabels: wind speed is at 2 here but at 3 there, and pressure is at
     * 21 instead of 22.
     */
    public static final int[] compactLabels = {
            R.string.feel_temperature_2,
            R.string.humidity,
            R.string.wind_speed,
            R.string.visibility,
            R.string.cloud_cover,
            R.string.dew_point,
            R.string.heat_index,
            R.string.wind_chill,
            R.string.wind_direct,
            R.string.wind_direct,
            R.string.gust,
            R.string.precipitation,
            R.string.rain_change,
            R.string.snow_change,
            R.string.rost_change,
            R.string.thunder_change,
            R.string.fog_change,
            R.string.windy_change,
            R.string.overcast_change,
            R.string.sunshine_change,
            R.string.high_temp_change,
            R.string.pressure
    };

    /**
     * Fills values in place in detailIcons/detailLabels order and returns nothing. values must
     * already hold at least 23 elements, or the last write throws ArrayIndexOutOfBoundsException
     * after the earlier slots have been filled. Percent slots load the percent_format resource
     * again on each line and format it with the default locale.
     */
    public static void fillCurrentWeather(Context context, CurrentWeatherWo currentWeatherWo, String[] values) {
        values[0] = UnitFormatter.getInstance().formatTemperature(currentWeatherWo.getFeelTemperature(), false);
        values[1] = String.format(context.getString(R.string.percent_format), currentWeatherWo.getRelativeHumidity());
        // The UV slot takes the category string from the record unchanged, with no unit
        // formatting.
        values[2] = currentWeatherWo.getUVIndexCategory();
        values[3] = UnitFormatter.getInstance().formatWindSpeed(currentWeatherWo.getWindSpeed(), true);
        values[4] = UnitFormatter.getInstance().formatVisibility(currentWeatherWo.getVisibility());
        values[5] = String.format(context.getString(R.string.percent_format), currentWeatherWo.getCloudCover());
        values[6] = UnitFormatter.getInstance().formatTemperature(currentWeatherWo.getDewPoint(), false);
        values[7] = UnitFormatter.getInstance().formatTemperature(currentWeatherWo.getHeatIndexC(), false);
        values[8] = UnitFormatter.getInstance().formatTemperature(currentWeatherWo.getWindChillC(), false);
        values[9] = currentWeatherWo.getWindDirectionString() + "\u00b0";
        // Slot 10 is the text direction name, shown under the second wind_direct label.
        values[10] = currentWeatherWo.getWindDirectionName();
        values[11] = UnitFormatter.getInstance().formatWindSpeed(currentWeatherWo.getWindGust(), true);
        values[12] = UnitFormatter.getInstance().formatPrecipitation(currentWeatherWo.getPrecipMM());
        values[13] = String.format(context.getString(R.string.percent_format), currentWeatherWo.getChanceofrain());
        values[14] = String.format(context.getString(R.string.percent_format), currentWeatherWo.getChanceofsnow());
        values[15] = String.format(context.getString(R.string.percent_format), currentWeatherWo.getChanceoffrost());
        values[16] = String.format(context.getString(R.string.percent_format), currentWeatherWo.getChanceofthunder());
        values[17] = String.format(context.getString(R.string.percent_format), currentWeatherWo.getChanceoffog());
        values[18] = String.format(context.getString(R.string.percent_format), currentWeatherWo.getChanceofwindy());
        values[19] = String.format(context.getString(R.string.percent_format), currentWeatherWo.getChanceofovercast());
        values[20] = String.format(context.getString(R.string.percent_format), currentWeatherWo.getChanceofsunshine());
        values[21] = String.format(context.getString(R.string.percent_format), currentWeatherWo.getChanceofhightemp());
        // Pressure is the last detail slot, index 22, so it sets the 23-element minimum.
        values[22] = UnitFormatter.getInstance().formatPressure(currentWeatherWo.getPressure());

    }

    /**
     * Same 23-slot layout as fillCurrentWeather, but the data comes from two objects. The UV
     * category is read from dayWeather, and every other slot is read from dayWeatherWo. Both must
     * be non-null, and values must have at least 23 elements.
     */
    public static void fillDayWeather(Context context, OneDayWeather dayWeather, DayNightWeatherWo dayWeatherWo, String[] values) {
        values[0] = UnitFormatter.getInstance().formatTemperature(dayWeatherWo.getFeelsLikeC(), false);
        values[1] = String.format(context.getString(R.string.percent_format), dayWeatherWo.getHumidity());
        // UV is taken from the whole-day record rather than from the day half, which is why this
        // method needs the extra OneDayWeather argument.
        values[2] = dayWeather.getUVIndexCategory();
        values[3] = UnitFormatter.getInstance().formatWindSpeed(dayWeatherWo.getWindSpeed(), true);
        values[4] = UnitFormatter.getInstance().formatVisibility(dayWeatherWo.getVisibility());
        values[5] = String.format(context.getString(R.string.percent_format), dayWeatherWo.getCloudCover());
        values[6] = UnitFormatter.getInstance().formatTemperature(dayWeatherWo.getDewPointC(), false);
        values[7] = UnitFormatter.getInstance().formatTemperature(dayWeatherWo.getHeatIndexC(), false);
        values[8] = UnitFormatter.getInstance().formatTemperature(dayWeatherWo.getWindChillC(), false);
        values[9] = dayWeatherWo.getWindDirectionString() + "\u00b0";
        values[10] = dayWeatherWo.getWindDirectionName();
        values[11] = UnitFormatter.getInstance().formatWindSpeed(dayWeatherWo.getWindGust(), true);
        // The day and night records expose getPrecipitation and getPrecipitationProbability where
        // the current record uses getPrecipMM and getChanceofrain. The slot meaning stays the
        // same.
        values[12] = UnitFormatter.getInstance().formatPrecipitation(dayWeatherWo.getPrecipitation());
        // The rain-chance label in slot 13 shows the general precipitation probability of the day
        // half.
        values[13] = String.format(context.getString(R.string.percent_format), dayWeatherWo.getPrecipitationProbability());
        values[14] = String.format(context.getString(R.string.percent_format), dayWeatherWo.getSnowProbability());
        values[15] = String.format(context.getString(R.string.percent_format), dayWeatherWo.getChanceoffrost());
        values[16] = String.format(context.getString(R.string.percent_format), dayWeatherWo.getChanceofthunder());
        values[17] = String.format(context.getString(R.string.percent_format), dayWeatherWo.getChanceoffog());
        values[18] = String.format(context.getString(R.string.percent_format), dayWeatherWo.getChanceofwindy());
        values[19] = String.format(context.getString(R.string.percent_format), dayWeatherWo.getChanceofovercast());
        values[20] = String.format(context.getString(R.string.percent_format), dayWeatherWo.getChanceofsunshine());
        values[21] = String.format(context.getString(R.string.percent_format), dayWeatherWo.getChanceofhightemp());
        values[22] = UnitFormatter.getInstance().formatPressure(dayWeatherWo.getPressure());
    }

    // Fills values in the order of compactIcons/compactLabels (no UV index)
    public static void fillNightWeather(Context context, DayNightWeatherWo nightWeatherWo, String[] values) {
        values[0] = UnitFormatter.getInstance().formatTemperature(nightWeatherWo.getFeelsLikeC(), false);
        values[1] = String.format(context.getString(R.string.percent_format), nightWeatherWo.getHumidity());
        // Wind speed lands at index 2 because there is no UV slot; in the other fillers it is at
        // index 3.
        values[2] = UnitFormatter.getInstance().formatWindSpeed(nightWeatherWo.getWindSpeed(), true);
        values[3] = UnitFormatter.getInstance().formatVisibility(nightWeatherWo.getVisibility());
        values[4] = String.format(context.getString(R.string.percent_format), nightWeatherWo.getCloudCover());
        values[5] = UnitFormatter.getInstance().formatTemperature(nightWeatherWo.getDewPointC(), false);
        values[6] = UnitFormatter.getInstance().formatTemperature(nightWeatherWo.getHeatIndexC(), false);
        values[7] = UnitFormatter.getInstance().formatTemperature(nightWeatherWo.getWindChillC(), false);
        // Same bearing formatting as the other fillers: the raw string plus a degree sign, at
        // compact index 8 (detail index 9).
        values[8] = nightWeatherWo.getWindDirectionString() + "\u00b0";
        values[9] = nightWeatherWo.getWindDirectionName();
        values[10] = UnitFormatter.getInstance().formatWindSpeed(nightWeatherWo.getWindGust(), true);
        values[11] = UnitFormatter.getInstance().formatPrecipitation(nightWeatherWo.getPrecipitation());
        values[12] = String.format(context.getString(R.string.percent_format), nightWeatherWo.getPrecipitationProbability());
        values[13] = String.format(context.getString(R.string.percent_format), nightWeatherWo.getSnowProbability());
        values[14] = String.format(context.getString(R.string.percent_format), nightWeatherWo.getChanceoffrost());
        values[15] = String.format(context.getString(R.string.percent_format), nightWeatherWo.getChanceofthunder());
        values[16] = String.format(context.getString(R.string.percent_format), nightWeatherWo.getChanceoffog());
        values[17] = String.format(context.getString(R.string.percent_format), nightWeatherWo.getChanceofwindy());
        values[18] = String.format(context.getString(R.string.percent_format), nightWeatherWo.getChanceofovercast());
        values[19] = String.format(context.getString(R.string.percent_format), nightWeatherWo.getChanceofsunshine());
        values[20] = String.format(context.getString(R.string.percent_format), nightWeatherWo.getChanceofhightemp());
        // Pressure closes the compact layout at index 21, matching compactIcons[21] and
        // compactLabels[21].
        values[21] = UnitFormatter.getInstance().formatPressure(nightWeatherWo.getPressure());
    }

    /**
     * Same 23-slot layout as fillCurrentWeather, read from a single hourly record. Like the day
     * and night fillers, it uses getPrecipitation and getPrecipitationProbability for slots 12 and
     * 13. values must have at least 23 elements.
     */
    public static void fillHourlyWeather(Context context, OneHoursWeatherWo hoursWeatherWo, String[] values) {
        values[0] = UnitFormatter.getInstance().formatTemperature(hoursWeatherWo.getFeelTemperature(), false);
        values[1] = String.format(context.getString(R.string.percent_format), hoursWeatherWo.getRelativeHumidity());
        // The hourly record carries its own UV category, so unlike fillDayWeather no second object
        // is needed.
        values[2] = hoursWeatherWo.getUVIndexCategory();
        values[3] = UnitFormatter.getInstance().formatWindSpeed(hoursWeatherWo.getWindSpeed(), true);
        values[4] = UnitFormatter.getInstance().formatVisibility(hoursWeatherWo.getVisibility());
        values[5] = String.format(context.getString(R.string.percent_format), hoursWeatherWo.getCloudCover());
        values[6] = UnitFormatter.getInstance().formatTemperature(hoursWeatherWo.getDewPoint(), false);
        values[7] = UnitFormatter.getInstance().formatTemperature(hoursWeatherWo.getHeatIndexC(), false);
        values[8] = UnitFormatter.getInstance().formatTemperature(hoursWeatherWo.getWindChillC(), false);
        // Slots 9 and 10 hold the same bearing and name pair as in the other fillers, so both
        // wind_direct rows are filled.
        values[9] = hoursWeatherWo.getWindDirectionString() + "\u00b0";
        values[10] = hoursWeatherWo.getWindDirectionName();
        values[11] = UnitFormatter.getInstance().formatWindSpeed(hoursWeatherWo.getWindGust(), true);
        values[12] = UnitFormatter.getInstance().formatPrecipitation(hoursWeatherWo.getPrecipitation());
        values[13] = String.format(context.getString(R.string.percent_format), hoursWeatherWo.getPrecipitationProbability());
        values[14] = String.format(context.getString(R.string.percent_format), hoursWeatherWo.getSnowProbability());
        values[15] = String.format(context.getString(R.string.percent_format), hoursWeatherWo.getChanceoffrost());
        values[16] = String.format(context.getString(R.string.percent_format), hoursWeatherWo.getChanceofthunder());
        values[17] = String.format(context.getString(R.string.percent_format), hoursWeatherWo.getChanceoffog());
        values[18] = String.format(context.getString(R.string.percent_format), hoursWeatherWo.getChanceofwindy());
        values[19] = String.format(context.getString(R.string.percent_format), hoursWeatherWo.getChanceofovercast());
        values[20] = String.format(context.getString(R.string.percent_format), hoursWeatherWo.getChanceofsunshine());
        values[21] = String.format(context.getString(R.string.percent_format), hoursWeatherWo.getChanceofhightemp());
        // Last slot, index 22. A caller that reuses a compact-sized 22-element array for hourly
        // data fails here.
        values[22] = UnitFormatter.getInstance().formatPressure(hoursWeatherWo.getPressure());
    }
}
