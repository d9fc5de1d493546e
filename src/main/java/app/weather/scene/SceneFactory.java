/*
 * Maps the current weather's icon code and day/night flag to an animated Scene, a background
 * drawable and an ARGB tint. Each method that takes a CurrentWeather first turns it into an (icon,
 * isDay) pair, then hands that pair to the icon-based switch; a null weather becomes icon 0 with
 * isDay true. The current* methods do the same for the weather held by the CityManager singleton.
 * create groups icon codes into scene families and picks a day or night class within each family.
 * Icons that no switch lists fall back to SunnyDayScene, bg_weather_rain and tint 0xFF10336A.
 */
package app.weather.scene;

import app.city.CityManager;
import app.weather.scene.cloud.CloudDayScene;
import app.weather.scene.cloud.CloudNightScene;
import app.weather.scene.forecast.ForecastScene;
import app.weather.scene.ice.IceDayScene;
import app.weather.scene.ice.IceNightScene;
import app.scene.wind.WindScene;
import scene.rain.RainDayScene;
import scene.rain.RainNightScene;
import scene.snow.SnowScene;
import scene.snow.SnowNightScene;
import scene.sunny.NightScene;
import scene.sunny.SunnyDayScene;
import scene.thunder.ThunderDayScene;
import scene.thunder.ThunderNightScene;

import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.module.scene.base.Scene;

import weather.forecast.live.weather.R;

public class SceneFactory {
    /**
     * Returns a new Scene on each call. A null weather, or an icon missing from the switch such as
     * 0 or 9, matches no case and yields SunnyDayScene whatever the time of day; for example, icon
     * 35 at night returns CloudNightScene, while icon 9 at night returns SunnyDayScene.
     */
    public static Scene create(CurrentWeather weather) {
        if (weather != null) {
            switch (weather.getWeatherIcon()) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 30:
                case 33:
                case 34:
                case 37:
                    return weather.isDaytime() ? new SunnyDayScene() : new NightScene();
                case 4:
                case 6:
                case 7:
                case 35:
                case 36:
                case 38:
                    return weather.isDaytime() ? new CloudDayScene() : new CloudNightScene();
                // Icons 8 and 11 give ForecastScene by day and by night, since isDaytime is not
                // read on this path.
                case 8:
                    return new ForecastScene();
                case 11:
                    return new ForecastScene();
                case 12:
                case 13:
                case 14:
                case 18:
                case 39:
                case 40:
                    return weather.isDaytime() ? new RainDayScene() : new RainNightScene();
                case 15:
                case 16:
                case 17:
                case 41:
                case 42:
                    return weather.isDaytime() ? new ThunderDayScene() : new ThunderNightScene();
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 43:
                case 44:
                    return weather.isDaytime() ? new SnowScene() : new SnowNightScene();
                case 24:
                case 25:
                case 26:
                case 29:
                case 31:
                    return weather.isDaytime() ? new IceDayScene() : new IceNightScene();
                // Icon 32 likewise ignores isDaytime.
                case 32:
                    return new WindScene();
            }
        }
        return new SunnyDayScene();
    }

    /**
     * Reads the singleton's weather at call time; colorForWeather handles a null result.
     */
    public static int currentColor() {
        return colorForWeather(CityManager.getInstance().getCurrentWeather());
    }

    /**
     * Delegates to iconTint, so colorForIcon and iconTint return the same value for the same
     * arguments, and currentColor matches currentTint.
     */
    public static int colorForIcon(int weatherIcon, boolean isDay) {
        return iconTint(weatherIcon, isDay);
    }

    /**
     * A null weather becomes icon 0 with isDay true; 0 matches no case, so the result is the
     * default 0xFF10336A.
     */
    public static int colorForWeather(CurrentWeather weather) {
        return colorForIcon(weather == null ? 0 : weather.getWeatherIcon(), weather == null || weather.isDaytime());
    }

    public static int currentBackground() {
        return backgroundForWeather(CityManager.getInstance().getCurrentWeather());
    }

    /**
     * The case groups mirror create, and in every listed group day returns bg_weather_rain and
     * night returns bg_weather_night. Unlisted icons, including the 0 used for a null weather,
     * return bg_weather_rain even when isDay is false; for example, (8, false) gives
     * bg_weather_night but (9, false) gives bg_weather_rain.
     */
    public static int backgroundForIcon(int weatherIcon, boolean isDay) {
        switch (weatherIcon) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 30:
            case 33:
            case 34:
            case 37:
                return isDay ? R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 4:
            case 6:
            case 7:
            case 35:
            case 36:
            case 38:
                return isDay ? R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 8:
                return isDay ? R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 11:
                return isDay ? R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 12:
            case 13:
            case 14:
            case 18:
            case 39:
            case 40:
                return isDay ? R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 15:
            case 16:
            case 17:
            case 41:
            case 42:
                return isDay ? R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 43:
            case 44:
                return isDay ? R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 24:
            case 25:
            case 26:
            case 29:
            case 31:
                return isDay ? R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 32:
                return isDay ? R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
        }
        return R.drawable.bg_weather_rain;
    }

    /**
     * A null weather yields icon 0 with isDay true, and so bg_weather_rain.
     */
    public static int backgroundForWeather(CurrentWeather weather) {
        return backgroundForIcon(weather == null ? 0 : weather.getWeatherIcon(), weather == null || weather.isDaytime());
    }

    public static int currentTint() {
        return tintForWeather(CityManager.getInstance().getCurrentWeather());
    }

    /**
     * Listed icons give 0xFF10336A by day and 0xFF000000 by night, and unlisted icons give
     * 0xFF10336A for either flag; for example, (26, false) returns 0xFF000000 but (27, false)
     * returns 0xFF10336A.
     */
    public static int iconTint(int weatherIcon, boolean isDay) {
        switch (weatherIcon) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 30:
            case 33:
            case 34:
            case 37:
                    return isDay ? 0xFF10336A : 0xFF000000;
            case 4:
            case 6:
            case 7:
            case 35:
            case 36:
            case 38:
                    return isDay ? 0xFF10336A : 0xFF000000;
            case 8:
                    return isDay ? 0xFF10336A : 0xFF000000;
            case 11:
                    return isDay ? 0xFF10336A : 0xFF000000;
            case 12:
            case 13:
            case 14:
            case 18:
            case 39:
            case 40:
                    return isDay ? 0xFF10336A : 0xFF000000;
            case 15:
            case 16:
            case 17:
            case 41:
            case 42:
                    return isDay ? 0xFF10336A : 0xFF000000;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 43:
            case 44:
                    return isDay ? 0xFF10336A : 0xFF000000;
            case 24:
            case 25:
            case 26:
            case 29:
            case 31:
                    return isDay ? 0xFF10336A : 0xFF000000;
            case 32:
                    return isDay ? 0xFF10336A : 0xFF000000;
        }
        return 0xFF10336A;
    }

    /**
     * currentTint passes the singleton's weather through here, and null maps to the day default.
     */
    public static int tintForWeather(CurrentWeather weather) {
        return iconTint(weather == null ? 0 : weather.getWeatherIcon(), weather == null || weather.isDaytime());
    }
}
