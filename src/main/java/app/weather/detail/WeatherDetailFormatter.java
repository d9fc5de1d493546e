/*
 * Builds detail grids for four views: current conditions with 12 entries, an hour with 16, and a
 * day split into a maximum part with 12 and a minimum part with 11. Each view has its own icon and
 * title arrays paired by index, and each fill method writes display strings into a caller-owned
 * array at those indexes. The caller must size that array for the view. The current method takes
 * an hourly record as well, and uses it only for the precipitation amount. The daily methods take
 * a City and format sun or moon times for it through DateTimeUtils, while DayNightWeather supplies
 * the precipitation and wind values.
 */
package app.weather.detail;

import android.content.Context;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.DayNightWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.UnitFormatter;

import weather.forecast.live.weather.R;

public class WeatherDetailFormatter {

    public static final int[] currentIcons = new int[]{
            R.drawable.vector_feel_temp, R.drawable.vector_hours_humidity,
            R.drawable.vector_indoor_humidity, R.drawable.vector_hours_wind_speed,
            R.drawable.vector_hours_wind_gust, R.drawable.vector_hours_visibility,
            R.drawable.vector_hours_ultraviolet, R.drawable.vector_hours_rain,
            R.drawable.vector_pressure, R.drawable.vector_hours_dew_point,
            R.drawable.vector_hours_cloud_cover, R.drawable.vector_hours_ceiling
    };
    /**
     * Slot 3 is titled wind and shows both the direction name and the speed. Ceiling is last at
     * 11.
     */
    public static final int[] currentTitles = new int[]{
            R.string.feel_temperature_2, R.string.humidity, R.string.indoor_humidity,
            R.string.wind, R.string.gust, R.string.visibility,
            R.string.ultraviolet, R.string.precipitation, R.string.pressure,
            R.string.dew_point, R.string.cloud_cover, R.string.ceiling
    };

    /**
     * The last four entries pair rain and snow probabilities with their amounts.
     */
    public static final int[] hourIcons = new int[]{
            R.drawable.vector_hours_feel_temperature, R.drawable.vector_rainfall,
            R.drawable.vector_hours_dew_point, R.drawable.vector_hours_visibility,
            R.drawable.vector_hours_humidity, R.drawable.vector_indoor_humidity,
            R.drawable.vector_hours_ultraviolet_description, R.drawable.vector_hours_ultraviolet,
            R.drawable.vector_hours_wind_speed, R.drawable.vector_hours_wind_gust,
            R.drawable.vector_hours_cloud_cover, R.drawable.vector_hours_ceiling,
            R.drawable.vector_hours_rain_probability, R.drawable.vector_hours_rain,
            R.drawable.vector_hours_snow_probability, R.drawable.vector_hours_snow
    };

    /**
     * The precipitation1 title at index 1 labels the slot that fillHourDetails fills with
     * precipitation probability.
     */
    public static final int[] hourTitles = new int[]{
            R.string.feel_temperature_2, R.string.precipitation1,
            R.string.dew_point_description, R.string.visibility_description,
            R.string.humidity, R.string.indoor_humidity,
            R.string.uvi_tip, R.string.ultraviolet_level,
            R.string.wind, R.string.gust, R.string.cloud_cover_description,
            R.string.ceiling_description, R.string.rain_change,
            R.string.rainfall, R.string.snow_change, R.string.snow_count
    };

    /**
     * The maximum part ends with UV, sunrise and sunset at 9, 10 and 11.
     */
    public static final int[] dayMaxIcons = new int[]{
            R.drawable.vector_days_max_temp, R.drawable.vector_hours_feel_temperature,
            R.drawable.vector_hours_rain_probability, R.drawable.vector_hours_rain,
            R.drawable.vector_hours_snow, R.drawable.vector_hours_ice,
            R.drawable.vector_hours_wind_speed, R.drawable.vector_hours_wind_direction_name,
            R.drawable.vector_hours_wind_gust, R.drawable.vector_hours_ultraviolet,
            R.drawable.vector_days_sunrise, R.drawable.vector_days_sunset
    };
    public static final int[] dayMaxTitles = new int[]{
            R.string.max_temperature, R.string.feel_temperature_2,
            R.string.precipitation_probability, R.string.rain_count,
            R.string.snow_count, R.string.ice_count,
            R.string.wind_speed, R.string.direct,
            R.string.gust, R.string.ultraviolet_level,
            R.string.sunrise, R.string.sunset
    };

    /**
     * The minimum part has no UV entry and shows moonrise and moonset at 9 and 10 in place of the
     * sun times.
     */
    public static final int[] dayMinIcons = new int[]{
            R.drawable.vector_days_min_temp, R.drawable.vector_hours_feel_temperature,
            R.drawable.vector_hours_rain_probability, R.drawable.vector_hours_rain,
            R.drawable.vector_hours_snow, R.drawable.vector_hours_ice,
            R.drawable.vector_hours_wind_speed, R.drawable.vector_hours_wind_direction_name,
            R.drawable.vector_hours_wind_gust, R.drawable.vector_days_moonrise,
            R.drawable.vector_days_moonset
    };
    public static final int[] dayMinTitles = new int[]{
            R.string.min_temperature, R.string.feel_temperature_2,
            R.string.precipitation_probability, R.string.rain_count,
            R.string.snow_count, R.string.ice_count,
            R.string.wind_speed, R.string.direct,
            R.string.gust, R.string.moonrise,
            R.string.moonset
    };

    /**
     * Writes slots 0 to 11, so details needs a length of at least 12. onehour is read only for
     * slot 7, but it must not be null because its getter is called.
     */
    public static void fillCurrentDetails(Context context, CurrentWeather currentWeather, OneHoursWeather onehour, String[] details) {
        details[0] = UnitFormatter.getInstance().formatTemperature(currentWeather.getFeelTemperature(), false);
        details[1] = String.format(context.getString(R.string.percent_format), currentWeather.getRelativeHumidity());
        details[2] = String.format(context.getString(R.string.percent_format), currentWeather.getIndoorRelativeHumidity());
        // Joins the direction name, a space and the formatted speed into one value.
        details[3] = currentWeather.getWindDirectionName() + " " + UnitFormatter.getInstance().formatWindSpeed(currentWeather.getWindSpeed(), true);
        details[4] = UnitFormatter.getInstance().formatWindSpeed(currentWeather.getWindGust(), true);
        details[5] = UnitFormatter.getInstance().formatVisibility(currentWeather.getVisibility());
        details[6] = currentWeather.getUVIndexCategory();
        details[7] = UnitFormatter.getInstance().formatPrecipitation(onehour.getPrecipitation());
        details[8] = UnitFormatter.getInstance().formatPressure(currentWeather.getPressure());
        details[9] = UnitFormatter.getInstance().formatTemperature(currentWeather.getDewPoint(), false);
        details[10] = String.format(context.getString(R.string.percent_format), currentWeather.getCloudCover());
        // The cast to int drops any fraction before m_format is applied, so a ceiling of 1523.8 is
        // shown as 1523.
        details[11] = String.format(context.getString(R.string.m_format), (int) currentWeather.getCeiling());
    }

    /**
     * Temperatures, UV and sunrise and sunset come from oneDayWeather; precipitation and wind come
     * from dayNightWeather. Writes slots 0 to 11.
     */
    public static void fillDayMaxDetails(Context context, City city, OneDayWeather oneDayWeather, DayNightWeather dayNightWeather, String[] details) {
        details[0] = UnitFormatter.getInstance().formatTemperature(oneDayWeather.getMaxTemperature(), false);
        details[1] = UnitFormatter.getInstance().formatTemperature(oneDayWeather.getMaxFeelTemperature(), false);
        details[2] = String.format(context.getString(R.string.percent_format), dayNightWeather.getPrecipitationProbability());
        details[3] = UnitFormatter.getInstance().formatPrecipitation(dayNightWeather.getRainfall());
        details[4] = UnitFormatter.getInstance().formatPrecipitation(dayNightWeather.getSnowfall());
        details[5] = UnitFormatter.getInstance().formatPrecipitation(dayNightWeather.getIcefall());
        details[6] = UnitFormatter.getInstance().formatWindSpeed(dayNightWeather.getWindSpeed(), true);
        // Builds degrees, a degree sign, a space and then the direction name.
        details[7] = dayNightWeather.getWindDirectionString() + "° " + dayNightWeather.getWindDirectionName();
        details[8] = UnitFormatter.getInstance().formatWindSpeed(dayNightWeather.getWindGust(), true);
        // UV is shown as its numeric value through ultraviolet_format, while the current grid
        // shows the UV category.
        details[9] = String.format(context.getString(R.string.ultraviolet_format), oneDayWeather.getUVIndexValue());
        details[10] = DateTimeUtils.formatTimeWithLocale(oneDayWeather.getSunRise(), city, true);
        details[11] = DateTimeUtils.formatTimeWithLocale(oneDayWeather.getSunSet(), city, true);
    }

    /**
     * Slots 0 to 8 hold the same kinds of values as fillDayMaxDetails, and slots 9 and 10 hold the
     * moon times, so details needs a length of at least 11.
     */
    public static void fillDayMinDetails(Context context, City city, OneDayWeather oneDayWeather, DayNightWeather dayNightWeather, String[] details) {
        details[0] = UnitFormatter.getInstance().formatTemperature(oneDayWeather.getMinTemperature(), false);
        details[1] = UnitFormatter.getInstance().formatTemperature(oneDayWeather.getMinFeelTemperature(), false);
        details[2] = String.format(context.getString(R.string.percent_format), dayNightWeather.getPrecipitationProbability());
        details[3] = UnitFormatter.getInstance().formatPrecipitation(dayNightWeather.getRainfall());
        details[4] = UnitFormatter.getInstance().formatPrecipitation(dayNightWeather.getSnowfall());
        details[5] = UnitFormatter.getInstance().formatPrecipitation(dayNightWeather.getIcefall());
        details[6] = UnitFormatter.getInstance().formatWindSpeed(dayNightWeather.getWindSpeed(), true);
        // Here the direction name follows the degree sign directly, with no space between them.
        details[7] = dayNightWeather.getWindDirectionString() + "°" + dayNightWeather.getWindDirectionName();
        details[8] = UnitFormatter.getInstance().formatWindSpeed(dayNightWeather.getWindGust(), true);
        details[9] = DateTimeUtils.formatTimeWithLocale(oneDayWeather.getMoonRise(), city, true);
        details[10] = DateTimeUtils.formatTimeWithLocale(oneDayWeather.getMoonSet(), city, true);
    }

    /**
     * Writes slots 0 to 15, so details needs a length of at least 16.
     */
    public static void fillHourDetails(Context context, OneHoursWeather oneHoursWeather, String[] details) {
        details[0] = UnitFormatter.getInstance().formatTemperature(oneHoursWeather.getFeelTemperature(), false);
        // Slot 1 holds the overall precipitation probability, while slots 12 and 14 hold the
        // separate rain and snow probabilities.
        details[1] = String.format(context.getString(R.string.percent_format), oneHoursWeather.getPrecipitationProbability());
        details[2] = UnitFormatter.getInstance().formatTemperature(oneHoursWeather.getDewPoint(), false);
        details[3] = UnitFormatter.getInstance().formatVisibility(oneHoursWeather.getVisibility());
        details[4] = String.format(context.getString(R.string.percent_format), oneHoursWeather.getRelativeHumidity());
        details[5] = String.format(context.getString(R.string.percent_format), oneHoursWeather.getIndoorRelativeHumidity());
        // String.valueOf turns a null category into the text "null" rather than throwing.
        details[6] = String.valueOf(oneHoursWeather.getUVIndexCategory());
        details[7] = String.valueOf(oneHoursWeather.getUVIndexValue());
        details[8] = oneHoursWeather.getWindDirectionName() + " " + UnitFormatter.getInstance().formatWindSpeed(oneHoursWeather.getWindSpeed(), true);
        details[9] = UnitFormatter.getInstance().formatWindSpeed(oneHoursWeather.getWindGust(), true);
        details[10] = String.format(context.getString(R.string.percent_format), oneHoursWeather.getCloudCover());
        // As in the current grid, the ceiling is cut to a whole number before formatting.
        details[11] = String.format(context.getString(R.string.m_format), (int) oneHoursWeather.getCeiling());

        details[12] = String.format(context.getString(R.string.percent_format), oneHoursWeather.getRainProbability());
        details[13] = UnitFormatter.getInstance().formatPrecipitation(oneHoursWeather.getRainfall());
        details[14] = String.format(context.getString(R.string.percent_format), oneHoursWeather.getSnowProbability());
        details[15] = UnitFormatter.getInstance().formatPrecipitation(oneHoursWeather.getSnowfall());
    }
}
