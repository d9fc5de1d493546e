package app.weather.openweather;

import app.city.ApiConfig;

/**
 * OpenWeather地址
 */
public class OpenWeatherUrls {
    // One Call 接口
    public static final String ONE_CALL_URL = ApiConfig.getInstance().getValue("013") + "onecall";
}
