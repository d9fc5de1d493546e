/*
 * Maps numeric weather icon codes, activity indexes and air-quality values to drawable resource
 * ids, one Drawable, and animation file paths. Every method is static and the class keeps no
 * fields, so the only shared state any method reads is the AppPreferences singleton consulted by
 * getCityBackground, and calls may come in any order. The weather-code methods all accept codes in
 * the 1 to 44 range, and each gives unlisted or out-of-range codes the same result as code 1 or
 * its sunny default. Backgrounds flow through a chain: getCityBackground checks a per-table
 * preference, then hands the city's current weather to getWeatherBackground, which passes its icon
 * code and daytime flag to getWeatherBackgroundByIcon. Only getAqiDrawable resolves an id into a
 * Drawable; the rest return ids or path strings for the caller to load.
 */
package app.city;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.utils.AppPreferences;

import weather.forecast.live.weather.R;

/**
 * Pure lookup helper: every method turns a number into a fixed result, so two calls with the same
 * arguments always agree, except getCityBackground, whose result also depends on the stored
 * preference for the table name.
 */
public class WeatherIcons {

    /**
     * Resolves an air-quality value into a Drawable in two steps: first one of six resource ids is
     * chosen by upper bound, then that id is loaded through AppCompatResources using the caller's
     * Context, whose theme and resources are used for the load.
     */
    public static Drawable getAqiDrawable(Context context, int aqi) {
        // Bounds are inclusive and tested from the lowest upward, so the first limit the value
        // does not exceed wins: 50 gives vector_aqi_1, 51 and 100 give vector_aqi_2, 120 fails 50
        // and 100 then passes 150 for vector_aqi_3, 250 gives vector_aqi_5, and 301 or more gives
        // vector_aqi_6. Nothing guards the low end, so zero and negative values land in the first
        // bucket.
        int resId = aqi <= 50 ? R.drawable.vector_aqi_1 : (aqi <= 100 ? R.drawable.vector_aqi_2 : (aqi <= 150 ? R.drawable.vector_aqi_3 : (aqi <= 200 ? R.drawable.vector_aqi_4 : (aqi <= 300 ? R.drawable.vector_aqi_5 : R.drawable.vector_aqi_6))));
        // AppCompatResources.getDrawable is declared nullable, so a caller using this result
        // should allow for null when the id cannot be loaded.
        return AppCompatResources.getDrawable(context, resId);
    }

    /**
     * Maps an activity index to a drawable resource id that the caller resolves against its own
     * resources. Positive indexes from 1 to 44 mostly have their own icon, two negative indexes
     * have icons too, and every other value reaches the generic custom icon at the end.
     */
    public static int getActivityIcon(int index) {
        switch (index) {
            // Only -3 and -2 are negative indexes with icons of their own; -1 has no case, so it
            // gets the custom icon like any unknown value.
            case -3:
                return R.drawable.vector_flight_delays;
            case -2:
                return R.drawable.vector_indoor_activity;
            case 1:
                return R.drawable.vector_running;
            case 2:
                return R.drawable.vector_jogging;
            case 3:
                return R.drawable.vector_hiking;
            case 4:
                return R.drawable.vector_bicycling;
            case 5:
                return R.drawable.vector_golf;
            case 6:
                return R.drawable.vector_tennis;
            case 7:
                return R.drawable.vector_skateboarding;
            case 8:
                return R.drawable.vector_outdoor_concert;
            case 9:
                return R.drawable.vector_kite_flying;
            case 10:
                return R.drawable.vector_beach_pool;
            case 11:
                return R.drawable.vector_sailing;
            case 12:
                return R.drawable.vector_stargazing;
            case 13:
                return R.drawable.vector_fishing;
            case 14:
                return R.drawable.vector_construction;
            case 15:
                return R.drawable.vector_ski;
            case 16:
                return R.drawable.vector_healthy_heart_fitness;
            case 17:
                return R.drawable.vector_mosquito_activity;
            case 18:
                return R.drawable.vector_dust_dander;
            case 19:
                return R.drawable.vector_indices_snow_days;
            case 20:
                return R.drawable.vector_hunting;
            case 21:
                return R.drawable.vector_arthritis_pain;
            // Index 22 has no case between 21 and 23, so passing 22 returns the default custom
            // icon rather than a dedicated one.
            case 23:
                return R.drawable.vector_asthma;
            case 24:
                return R.drawable.vector_ourdoor_barbecue;
            case 25:
                return R.drawable.vector_common_cold;
            case 26:
                return R.drawable.vector_flu_forecast;
            case 27:
                return R.drawable.vector_migraine_headache;
            case 28:
                return R.drawable.vector_lawn_mowing;
            case 29:
                return R.drawable.vector_outdoor_activity;
            case 30:
                return R.drawable.vector_sinus_headache;
            case 31:
                return R.drawable.vector_flying_ravel;
            case 32:
                return R.drawable.vector_field_readiness;
            case 33:
                return R.drawable.vector_grass_growing;
            case 34:
                return R.drawable.vector_soil_moisture;
            case 35:
                return R.drawable.vector_morning_school_bus;
            case 36:
                return R.drawable.vector_home_energy;
            case 37:
                return R.drawable.vector_fuel_economy;
            case 38:
                return R.drawable.vector_composting;
            case 39:
                return R.drawable.vector_shopping;
            case 40:
                return R.drawable.vector_driving_travel;
            case 41:
                return R.drawable.vector_thirst;
            case 42:
                return R.drawable.vector_hair_frizz;
            case 43:
                return R.drawable.vector_dog_walking;
            case 44:
                return R.drawable.vector_copd;
            // Catch-all for 0, -1, 22, 45 and any other unlisted index, so the method returns a
            // real drawable id for every int input instead of failing.
            default:
                return R.drawable.vector_indices_custom;
        }

    }

    /**
     * Returns the notification icon for a weather icon code; for each listed code the resource
     * name ends with that code padded to three digits, so code 7 gives ic_weather_notification_007
     * and 33 gives ic_weather_notification_033. Codes 9, 10, 27 and 28 have no case, nor do 0,
     * negatives or values above 44.
     */
    public static int getNotificationIcon(int iconCode) {
        switch (iconCode) {
            case 2:
                return R.drawable.ic_weather_notification_002;
            case 3:
                return R.drawable.ic_weather_notification_003;
            case 4:
                return R.drawable.ic_weather_notification_004;
            case 5:
                return R.drawable.ic_weather_notification_005;
            case 6:
                return R.drawable.ic_weather_notification_006;
            case 7:
                return R.drawable.ic_weather_notification_007;
            case 8:
                return R.drawable.ic_weather_notification_008;
            case 11:
                return R.drawable.ic_weather_notification_011;
            case 12:
                return R.drawable.ic_weather_notification_012;
            case 13:
                return R.drawable.ic_weather_notification_013;
            case 14:
                return R.drawable.ic_weather_notification_014;
            case 15:
                return R.drawable.ic_weather_notification_015;
            case 16:
                return R.drawable.ic_weather_notification_016;
            case 17:
                return R.drawable.ic_weather_notification_017;
            case 18:
                return R.drawable.ic_weather_notification_018;
            case 19:
                return R.drawable.ic_weather_notification_019;
            case 20:
                return R.drawable.ic_weather_notification_020;
            case 21:
                return R.drawable.ic_weather_notification_021;
            case 22:
                return R.drawable.ic_weather_notification_022;
            case 23:
                return R.drawable.ic_weather_notification_023;
            case 24:
                return R.drawable.ic_weather_notification_024;
            case 25:
                return R.drawable.ic_weather_notification_025;
            case 26:
                return R.drawable.ic_weather_notification_026;
            case 29:
                return R.drawable.ic_weather_notification_029;
            case 30:
                return R.drawable.ic_weather_notification_030;
            case 31:
                return R.drawable.ic_weather_notification_031;
            case 32:
                return R.drawable.ic_weather_notification_032;
            case 33:
                return R.drawable.ic_weather_notification_033;
            case 34:
                return R.drawable.ic_weather_notification_034;
            case 35:
                return R.drawable.ic_weather_notification_035;
            case 36:
                return R.drawable.ic_weather_notification_036;
            case 37:
                return R.drawable.ic_weather_notification_037;
            case 38:
                return R.drawable.ic_weather_notification_038;
            case 39:
                return R.drawable.ic_weather_notification_039;
            case 40:
                return R.drawable.ic_weather_notification_040;
            case 41:
                return R.drawable.ic_weather_notification_041;
            case 42:
                return R.drawable.ic_weather_notification_042;
            case 43:
                return R.drawable.ic_weather_notification_043;
            case 44:
                return R.drawable.ic_weather_notification_044;
            // Case 1 is grouped with default, so every code without its own case, such as 0, 9 or
            // 45, returns the same icon as code 1 rather than throwing or returning an invalid id.
            case 1:
            default:
                return R.drawable.ic_weather_notification_001;
        }
    }

    /**
     * Returns the main weather icon for an icon code, covering the same codes as
     * getNotificationIcon; each resource name carries the code number, so 33 gives
     * ic_weather33_clear and 34 gives ic_weather34_mostly_clear.
     */
    public static int getWeatherDrawable(int iconCode) {
        switch (iconCode) {
            case 2:
                return R.drawable.ic_weather02_mostly_sunny;
            case 3:
                return R.drawable.ic_weather03_partly_sunny;
            case 4:
                return R.drawable.ic_weather04_intermittent_clouds;
            case 5:
                return R.drawable.ic_weather05_hazy_sunshine;
            case 6:
                return R.drawable.ic_weather06_mostly_cloudy;
            case 7:
                return R.drawable.ic_weather07_cloudy;
            case 8:
                return R.drawable.ic_weather08_overcast;
            case 11:
                return R.drawable.ic_weather11_fog;
            case 12:
                return R.drawable.ic_weather12_showers;
            case 13:
                return R.drawable.ic_weather13_mostly_cloudy_showers;
            case 14:
                return R.drawable.ic_weather14_partly_sunny_showers;
            case 15:
                return R.drawable.ic_weather15_storms;
            case 16:
                return R.drawable.ic_weather16_mostly_cloudy_storms;
            case 17:
                return R.drawable.ic_weather17_partly_sunny_storms;
            case 18:
                return R.drawable.ic_weather18_rain;
            case 19:
                return R.drawable.ic_weather19_flurries;
            case 20:
                return R.drawable.ic_weather20_mostly_cloudy_flurries;
            case 21:
                return R.drawable.ic_weather21_partly_sunny_flurries;
            case 22:
                return R.drawable.ic_weather22_snow;
            case 23:
                return R.drawable.ic_weather23_mostly_cloudy_snow;
            case 24:
                return R.drawable.ic_weather24_ice;
            case 25:
                return R.drawable.ic_weather25_sleet;
            case 26:
                return R.drawable.ic_weather26_freezing_rain;
            case 29:
                return R.drawable.ic_weather29_rain_and_snow;
            case 30:
                return R.drawable.ic_weather30_hot;
            case 31:
                return R.drawable.ic_weather31_cold;
            case 32:
                return R.drawable.ic_weather32_windy;
            case 33:
                return R.drawable.ic_weather33_clear;
            case 34:
                return R.drawable.ic_weather34_mostly_clear;
            case 35:
                return R.drawable.ic_weather35_partly_cloudy;
            case 36:
                return R.drawable.ic_weather36_intermittent_clouds;
            case 37:
                return R.drawable.ic_weather37_hazy_moonlight;
            case 38:
                return R.drawable.ic_weather38_mostly_cloudy;
            case 39:
                return R.drawable.ic_weather39_partly_cloudy_showers;
            case 40:
                return R.drawable.ic_weather40_mostly_cloudy_showers;
            case 41:
                return R.drawable.ic_weather41_partly_cloudy_storms;
            case 42:
                return R.drawable.ic_weather42_mostly_cloudy_storms;
            case 43:
                return R.drawable.ic_weather43_mostly_cloudy_flurries;
            case 44:
                return R.drawable.ic_weather44_mostly_cloudy_snow;
            // Code 1 shares this branch with default, so a code of 0 from an unset field, or 9, 27
            // or 99, still shows ic_weather01_sunny.
            case 1:
            default:
                return R.drawable.ic_weather01_sunny;
        }
    }

    /**
     * Derives a background from a current-weather record by forwarding its icon code and daytime
     * flag to getWeatherBackgroundByIcon.
     */
    public static int getWeatherBackground(CurrentWeather currentWeather) {
        // With no record there is no daytime flag to consult, so the day variant of the sunny
        // background is returned even at night; getCityBackground reaches this branch whenever the
        // city or its current weather is null.
        if (currentWeather == null) {
            return R.drawable.bg_widget4x4_sunny_day;
        }
        // Both arguments come from the same record, so an icon code the switch does not list still
        // yields a sunny background, split into day or night by that record's isDaytime value.
        return getWeatherBackgroundByIcon(currentWeather.getWeatherIcon(), currentWeather.isDaytime());
    }

    /**
     * Chooses the background for a city view identified by tableName: the stored preference for
     * that table is checked first and overrides the weather entirely; otherwise the city's current
     * weather decides. A null city is turned into a null weather record, so it ends on the
     * sunny-day background instead of throwing.
     */
    public static int getCityBackground(String tableName, City city) {
        // When the preference returns true the transparent shape comes back without the city being
        // read at all, so a null city is also harmless in this branch.
        if (AppPreferences.getInstance().isWidgetBackground(tableName)) {
            return R.drawable.shape_widget_bg_transparent;
        } else
            return getWeatherBackground(city == null ? null : city.getCurrentWeather());
    }

    /**
     * Sorts icon codes into eight background families: overcast, cloudy, fog, rain, thunder,
     * snowing, ice and sunny. Each family has a day and a night resource, and isDayTime picks
     * between them. This grouping is independent of the one in getSvgaPath, so editing one leaves
     * the other unchanged; code 26, for example, gets the ice background here but the showers
     * animation there.
     */
    public static int getWeatherBackgroundByIcon(int iconCode, boolean isDayTime) {
        switch (iconCode) {
            // Code 8 is the only code given the overcast pair; codes 4, 6, 7, 35, 36 and 38 share
            // the cloudy pair below.
            case 8: {
                return isDayTime ? R.drawable.bg_widget4x4_overcast_day : R.drawable.bg_widget4x4_overcast_night;
            }
            case 4:
            case 6:
            case 7:
            case 35:
            case 36:
            case 38: {
                return isDayTime ? R.drawable.bg_widget4x4_cloudy_day : R.drawable.bg_widget4x4_cloudy_night;
            }
            case 11: {
                return isDayTime ? R.drawable.bg_widget4x4_fog_day : R.drawable.bg_widget4x4_fog_night;
            }
            // Codes 12, 13, 14, 18, 39 and 40 share the rain pair; code 29 is not here but in the
            // snowing group further down.
            case 12:
            case 13:
            case 14:
            case 18:
            case 39:
            case 40: {
                return isDayTime ? R.drawable.bg_widget4x4_rain_day : R.drawable.bg_widget4x4_rain_night;
            }
            // The thunder pair covers 15, 16, 17, 41 and 42, the same five codes that getSvgaPath
            // sends to its storms file.
            case 15:
            case 16:
            case 17:
            case 41:
            case 42: {
                return isDayTime ? R.drawable.bg_widget4x4_thunder_day : R.drawable.bg_widget4x4_thunder_night;
            }
            // Codes 19 to 23, 29, 43 and 44 share the snowing pair; within it the result differs
            // only by isDayTime, so code 29 at night gives bg_widget4x4_snowing_night.
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 29:
            case 43:
            case 44: {
                return isDayTime ? R.drawable.bg_widget4x4_snowing_day : R.drawable.bg_widget4x4_snowing_night;
            }
            // Codes 24, 25, 26 and 31 share the ice pair, although getSvgaPath splits them across
            // the flurries, showers and cold files.
            case 24:
            case 25:
            case 26:
            case 31: {
                return isDayTime ? R.drawable.bg_widget4x4_ice_day : R.drawable.bg_widget4x4_ice_night;
            }
            // This group returns exactly the same pair as the fallback after the switch, so
            // removing any of these cases would not change what it returns.
            case 30:
            case 33:
            case 34:
            case 37:
            case 5:
            case 3:
            case 2:
            case 1: {
                return isDayTime ? R.drawable.bg_widget4x4_sunny_day : R.drawable.bg_widget4x4_sunny_night;
            }
        }
        // Reached by codes with no case, such as 32, 9, 27 or 0; they get the sunny pair still
        // split by isDayTime, so code 32 with isDayTime false returns bg_widget4x4_sunny_night.
        return isDayTime ? R.drawable.bg_widget4x4_sunny_day : R.drawable.bg_widget4x4_sunny_night;
    }

    /**
     * Returns a relative path string, not a resource id, to one of ten .svga files under
     * weather_svga/; many codes share a file, and because no daytime flag is taken there is no day
     * or night variant.
     */
    public static String getSvgaPath(int iconCode) {
        switch (iconCode) {
            // Codes 4 to 8 and 35 to 38 all reuse the file named for code 4, so codes 5 and 37,
            // which get the sunny background from getWeatherBackgroundByIcon, get this file here.
            case 4:
            case 6:
            case 7:
            case 5:
            case 8:
            case 35:
            case 36:
            case 37:
            case 38: {
                return "weather_svga/ic_weather04_intermittent_clouds.svga";
            }
            // Fog is the only single-code group besides 30, 31 and 32 below; only code 11 reaches
            // this file.
            case 11: {
                return "weather_svga/ic_weather11_fog.svga";
            }
            // The showers file also covers 26 and 29, which getWeatherBackgroundByIcon places in
            // the ice and snowing groups respectively.
            case 12:
            case 13:
            case 14:
            case 18:
            case 29:
            case 39:
            case 40:
            case 26: {
                return "weather_svga/ic_weather12_showers.svga";
            }
            case 15:
            case 16:
            case 17:
            case 41:
            case 42: {
                return "weather_svga/ic_weather15_storms.svga";
            }
            // Codes 24 and 25 join the flurries file here, while the background method gives them
            // the ice pair.
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 43:
            case 44:
            case 24:
            case 25: {
                return "weather_svga/ic_weather19_flurries.svga";
            }
            // Codes 30, 31 and 32 each have a file of their own; 32 is the one code the background
            // method leaves to its fallback but that has a distinct animation here.
            case 30: {
                return "weather_svga/ic_weather30_hot.svga";
            }
            case 31: {
                return "weather_svga/ic_weather31_cold.svga";
            }
            case 32: {
                return "weather_svga/ic_weather32_windy.svga";
            }
            // Codes 33 and 34 share the file named for 33.
            case 33:
            case 34: {
                return "weather_svga/ic_weather33_clear.svga";
            }
        }
        // Codes 1, 2 and 3 and every unlisted value, including 0, negatives and anything above 44,
        // reach this default sunny file, so the method never returns null.
        return "weather_svga/ic_weather01_sunny.svga";
    }

    /**
     * Returns the series 00 widget icon for a weather icon code. It covers the same codes as
     * getNotificationIcon and uses the same three-digit resource suffixes. getWidgetIconSeries01,
     * getWidgetIconSeries02, getMetalWidgetIcon and getRealisticWidgetIcon repeat this case layout
     * with another resource prefix, so a code added to one of the five and not the others gives
     * different widget styles different coverage.
     */
    public static int getWidgetIconSeries00(int iconCode) {
        switch (iconCode) {
            case 2:
                return R.drawable.ic_weather_widget_002;
            case 3:
                return R.drawable.ic_weather_widget_003;
            case 4:
                return R.drawable.ic_weather_widget_004;
            case 5:
                return R.drawable.ic_weather_widget_005;
            case 6:
                return R.drawable.ic_weather_widget_006;
            case 7:
                return R.drawable.ic_weather_widget_007;
            case 8:
                return R.drawable.ic_weather_widget_008;
            case 11:
                return R.drawable.ic_weather_widget_011;
            case 12:
                return R.drawable.ic_weather_widget_012;
            case 13:
                return R.drawable.ic_weather_widget_013;
            case 14:
                return R.drawable.ic_weather_widget_014;
            case 15:
                return R.drawable.ic_weather_widget_015;
            case 16:
                return R.drawable.ic_weather_widget_016;
            case 17:
                return R.drawable.ic_weather_widget_017;
            case 18:
                return R.drawable.ic_weather_widget_018;
            case 19:
                return R.drawable.ic_weather_widget_019;
            case 20:
                return R.drawable.ic_weather_widget_020;
            case 21:
                return R.drawable.ic_weather_widget_021;
            case 22:
                return R.drawable.ic_weather_widget_022;
            case 23:
                return R.drawable.ic_weather_widget_023;
            case 24:
                return R.drawable.ic_weather_widget_024;
            case 25:
                return R.drawable.ic_weather_widget_025;
            case 26:
                return R.drawable.ic_weather_widget_026;
            case 29:
                return R.drawable.ic_weather_widget_029;
            case 30:
                return R.drawable.ic_weather_widget_030;
            case 31:
                return R.drawable.ic_weather_widget_031;
            case 32:
                return R.drawable.ic_weather_widget_032;
            case 33:
                return R.drawable.ic_weather_widget_033;
            case 34:
                return R.drawable.ic_weather_widget_034;
            case 35:
                return R.drawable.ic_weather_widget_035;
            case 36:
                return R.drawable.ic_weather_widget_036;
            case 37:
                return R.drawable.ic_weather_widget_037;
            case 38:
                return R.drawable.ic_weather_widget_038;
            case 39:
                return R.drawable.ic_weather_widget_039;
            case 40:
                return R.drawable.ic_weather_widget_040;
            case 41:
                return R.drawable.ic_weather_widget_042;
            case 42:
                return R.drawable.ic_weather_widget_041;
            case 43:
                return R.drawable.ic_weather_widget_043;
            case 44:
                return R.drawable.ic_weather_widget_044;
            // Default shares the 001 icon with code 1, which covers 9, 10, 27, 28 and any value
            // outside 1 to 44.
            case 1:
            default:
                return R.drawable.ic_weather_widget_001;
        }
    }

    /**
     * Series 01 variant of the widget icon lookup: same case list and fallback as
     * getWidgetIconSeries00, with every resource named ic_weather_widget_01_ plus a three-digit
     * suffix.
     */
    public static int getWidgetIconSeries01(int iconCode) {
        switch (iconCode) {
            case 2:
                return R.drawable.ic_weather_widget_01_002;
            case 3:
                return R.drawable.ic_weather_widget_01_003;
            case 4:
                return R.drawable.ic_weather_widget_01_004;
            case 5:
                return R.drawable.ic_weather_widget_01_005;
            case 6:
                return R.drawable.ic_weather_widget_01_006;
            case 7:
                return R.drawable.ic_weather_widget_01_007;
            case 8:
                return R.drawable.ic_weather_widget_01_008;
            case 11:
                return R.drawable.ic_weather_widget_01_011;
            case 12:
                return R.drawable.ic_weather_widget_01_012;
            case 13:
                return R.drawable.ic_weather_widget_01_013;
            case 14:
                return R.drawable.ic_weather_widget_01_014;
            case 15:
                return R.drawable.ic_weather_widget_01_015;
            case 16:
                return R.drawable.ic_weather_widget_01_016;
            case 17:
                return R.drawable.ic_weather_widget_01_017;
            case 18:
                return R.drawable.ic_weather_widget_01_018;
            case 19:
                return R.drawable.ic_weather_widget_01_019;
            case 20:
                return R.drawable.ic_weather_widget_01_020;
            case 21:
                return R.drawable.ic_weather_widget_01_021;
            case 22:
                return R.drawable.ic_weather_widget_01_022;
            case 23:
                return R.drawable.ic_weather_widget_01_023;
            case 24:
                return R.drawable.ic_weather_widget_01_024;
            case 25:
                return R.drawable.ic_weather_widget_01_025;
            case 26:
                return R.drawable.ic_weather_widget_01_026;
            case 29:
                return R.drawable.ic_weather_widget_01_029;
            case 30:
                return R.drawable.ic_weather_widget_01_030;
            case 31:
                return R.drawable.ic_weather_widget_01_031;
            case 32:
                return R.drawable.ic_weather_widget_01_032;
            case 33:
                return R.drawable.ic_weather_widget_01_033;
            case 34:
                return R.drawable.ic_weather_widget_01_034;
            case 35:
                return R.drawable.ic_weather_widget_01_035;
            case 36:
                return R.drawable.ic_weather_widget_01_036;
            case 37:
                return R.drawable.ic_weather_widget_01_037;
            case 38:
                return R.drawable.ic_weather_widget_01_038;
            case 39:
                return R.drawable.ic_weather_widget_01_039;
            case 40:
                return R.drawable.ic_weather_widget_01_040;
            case 41:
                return R.drawable.ic_weather_widget_01_042;
            case 42:
                return R.drawable.ic_weather_widget_01_041;
            case 43:
                return R.drawable.ic_weather_widget_01_043;
            case 44:
                return R.drawable.ic_weather_widget_01_044;
            // Any code this switch does not list, such as 0 or 27, returns the 01-series 001 icon,
            // the same one as code 1.
            case 1:
            default:
                return R.drawable.ic_weather_widget_01_001;
        }
    }

    /**
     * Series 02 variant of the widget icon lookup, with resources named ic_weather_widget_02_ plus
     * a three-digit suffix and the same coverage as series 00 and 01.
     */
    public static int getWidgetIconSeries02(int iconCode) {
        switch (iconCode) {
            case 2:
                return R.drawable.ic_weather_widget_02_002;
            case 3:
                return R.drawable.ic_weather_widget_02_003;
            case 4:
                return R.drawable.ic_weather_widget_02_004;
            case 5:
                return R.drawable.ic_weather_widget_02_005;
            case 6:
                return R.drawable.ic_weather_widget_02_006;
            case 7:
                return R.drawable.ic_weather_widget_02_007;
            case 8:
                return R.drawable.ic_weather_widget_02_008;
            case 11:
                return R.drawable.ic_weather_widget_02_011;
            case 12:
                return R.drawable.ic_weather_widget_02_012;
            case 13:
                return R.drawable.ic_weather_widget_02_013;
            case 14:
                return R.drawable.ic_weather_widget_02_014;
            case 15:
                return R.drawable.ic_weather_widget_02_015;
            case 16:
                return R.drawable.ic_weather_widget_02_016;
            case 17:
                return R.drawable.ic_weather_widget_02_017;
            case 18:
                return R.drawable.ic_weather_widget_02_018;
            case 19:
                return R.drawable.ic_weather_widget_02_019;
            case 20:
                return R.drawable.ic_weather_widget_02_020;
            case 21:
                return R.drawable.ic_weather_widget_02_021;
            case 22:
                return R.drawable.ic_weather_widget_02_022;
            case 23:
                return R.drawable.ic_weather_widget_02_023;
            case 24:
                return R.drawable.ic_weather_widget_02_024;
            case 25:
                return R.drawable.ic_weather_widget_02_025;
            case 26:
                return R.drawable.ic_weather_widget_02_026;
            case 29:
                return R.drawable.ic_weather_widget_02_029;
            case 30:
                return R.drawable.ic_weather_widget_02_030;
            case 31:
                return R.drawable.ic_weather_widget_02_031;
            case 32:
                return R.drawable.ic_weather_widget_02_032;
            case 33:
                return R.drawable.ic_weather_widget_02_033;
            case 34:
                return R.drawable.ic_weather_widget_02_034;
            case 35:
                return R.drawable.ic_weather_widget_02_035;
            case 36:
                return R.drawable.ic_weather_widget_02_036;
            case 37:
                return R.drawable.ic_weather_widget_02_037;
            case 38:
                return R.drawable.ic_weather_widget_02_038;
            case 39:
                return R.drawable.ic_weather_widget_02_039;
            case 40:
                return R.drawable.ic_weather_widget_02_040;
            case 41:
                return R.drawable.ic_weather_widget_02_042;
            case 42:
                return R.drawable.ic_weather_widget_02_041;
            case 43:
                return R.drawable.ic_weather_widget_02_043;
            case 44:
                return R.drawable.ic_weather_widget_02_044;
            // As in the other series, codes 9, 10, 27, 28 and out-of-range values return the
            // 02-series 001 icon.
            case 1:
            default:
                return R.drawable.ic_weather_widget_02_001;
        }
    }

    /**
     * Widget icon lookup for the metal style, using ic_weather_widget_metal_ resources; its cases
     * and fallback match the three numbered series.
     */
    public static int getMetalWidgetIcon(int iconCode) {
        switch (iconCode) {
            case 2:
                return R.drawable.ic_weather_widget_metal_002;
            case 3:
                return R.drawable.ic_weather_widget_metal_003;
            case 4:
                return R.drawable.ic_weather_widget_metal_004;
            case 5:
                return R.drawable.ic_weather_widget_metal_005;
            case 6:
                return R.drawable.ic_weather_widget_metal_006;
            case 7:
                return R.drawable.ic_weather_widget_metal_007;
            case 8:
                return R.drawable.ic_weather_widget_metal_008;
            case 11:
                return R.drawable.ic_weather_widget_metal_011;
            case 12:
                return R.drawable.ic_weather_widget_metal_012;
            case 13:
                return R.drawable.ic_weather_widget_metal_013;
            case 14:
                return R.drawable.ic_weather_widget_metal_014;
            case 15:
                return R.drawable.ic_weather_widget_metal_015;
            case 16:
                return R.drawable.ic_weather_widget_metal_016;
            case 17:
                return R.drawable.ic_weather_widget_metal_017;
            case 18:
                return R.drawable.ic_weather_widget_metal_018;
            case 19:
                return R.drawable.ic_weather_widget_metal_019;
            case 20:
                return R.drawable.ic_weather_widget_metal_020;
            case 21:
                return R.drawable.ic_weather_widget_metal_021;
            case 22:
                return R.drawable.ic_weather_widget_metal_022;
            case 23:
                return R.drawable.ic_weather_widget_metal_023;
            case 24:
                return R.drawable.ic_weather_widget_metal_024;
            case 25:
                return R.drawable.ic_weather_widget_metal_025;
            case 26:
                return R.drawable.ic_weather_widget_metal_026;
            case 29:
                return R.drawable.ic_weather_widget_metal_029;
            case 30:
                return R.drawable.ic_weather_widget_metal_030;
            case 31:
                return R.drawable.ic_weather_widget_metal_031;
            case 32:
                return R.drawable.ic_weather_widget_metal_032;
            case 33:
                return R.drawable.ic_weather_widget_metal_033;
            case 34:
                return R.drawable.ic_weather_widget_metal_034;
            case 35:
                return R.drawable.ic_weather_widget_metal_035;
            case 36:
                return R.drawable.ic_weather_widget_metal_036;
            case 37:
                return R.drawable.ic_weather_widget_metal_037;
            case 38:
                return R.drawable.ic_weather_widget_metal_038;
            case 39:
                return R.drawable.ic_weather_widget_metal_039;
            case 40:
                return R.drawable.ic_weather_widget_metal_040;
            case 41:
                return R.drawable.ic_weather_widget_metal_042;
            case 42:
                return R.drawable.ic_weather_widget_metal_041;
            case 43:
                return R.drawable.ic_weather_widget_metal_043;
            case 44:
                return R.drawable.ic_weather_widget_metal_044;
            // Unlisted codes fall back to the metal 001 icon, so this method returns a drawable id
            // for every int.
            case 1:
            default:
                return R.drawable.ic_weather_widget_metal_001;
        }
    }

    /**
     * Widget icon lookup for the realistic style, using ic_weather_widget_realistic_ resources;
     * like the other widget methods it returns only an id and leaves loading to the caller.
     */
    public static int getRealisticWidgetIcon(int iconCode) {
        switch (iconCode) {
            case 2:
                return R.drawable.ic_weather_widget_realistic_002;
            case 3:
                return R.drawable.ic_weather_widget_realistic_003;
            case 4:
                return R.drawable.ic_weather_widget_realistic_004;
            case 5:
                return R.drawable.ic_weather_widget_realistic_005;
            case 6:
                return R.drawable.ic_weather_widget_realistic_006;
            case 7:
                return R.drawable.ic_weather_widget_realistic_007;
            case 8:
                return R.drawable.ic_weather_widget_realistic_008;
            case 11:
                return R.drawable.ic_weather_widget_realistic_011;
            case 12:
                return R.drawable.ic_weather_widget_realistic_012;
            case 13:
                return R.drawable.ic_weather_widget_realistic_013;
            case 14:
                return R.drawable.ic_weather_widget_realistic_014;
            case 15:
                return R.drawable.ic_weather_widget_realistic_015;
            case 16:
                return R.drawable.ic_weather_widget_realistic_016;
            case 17:
                return R.drawable.ic_weather_widget_realistic_017;
            case 18:
                return R.drawable.ic_weather_widget_realistic_018;
            case 19:
                return R.drawable.ic_weather_widget_realistic_019;
            case 20:
                return R.drawable.ic_weather_widget_realistic_020;
            case 21:
                return R.drawable.ic_weather_widget_realistic_021;
            case 22:
                return R.drawable.ic_weather_widget_realistic_022;
            case 23:
                return R.drawable.ic_weather_widget_realistic_023;
            case 24:
                return R.drawable.ic_weather_widget_realistic_024;
            case 25:
                return R.drawable.ic_weather_widget_realistic_025;
            case 26:
                return R.drawable.ic_weather_widget_realistic_026;
            case 29:
                return R.drawable.ic_weather_widget_realistic_029;
            case 30:
                return R.drawable.ic_weather_widget_realistic_030;
            case 31:
                return R.drawable.ic_weather_widget_realistic_031;
            case 32:
                return R.drawable.ic_weather_widget_realistic_032;
            case 33:
                return R.drawable.ic_weather_widget_realistic_033;
            case 34:
                return R.drawable.ic_weather_widget_realistic_034;
            case 35:
                return R.drawable.ic_weather_widget_realistic_035;
            case 36:
                return R.drawable.ic_weather_widget_realistic_036;
            case 37:
                return R.drawable.ic_weather_widget_realistic_037;
            case 38:
                return R.drawable.ic_weather_widget_realistic_038;
            case 39:
                return R.drawable.ic_weather_widget_realistic_039;
            case 40:
                return R.drawable.ic_weather_widget_realistic_040;
            case 41:
                return R.drawable.ic_weather_widget_realistic_042;
            case 42:
                return R.drawable.ic_weather_widget_realistic_041;
            case 43:
                return R.drawable.ic_weather_widget_realistic_043;
            case 44:
                return R.drawable.ic_weather_widget_realistic_044;
            // Code 1 and every unlisted code share the realistic 001 icon, matching the default
            // used by every other widget series.
            case 1:
            default:
                return R.drawable.ic_weather_widget_realistic_001;
        }
    }
}
