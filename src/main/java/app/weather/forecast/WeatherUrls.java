/*
 * Holds the AccuWeather endpoint prefixes, each formed by appending a fixed path to a base string
 * read from ApiConfig.
 */
package app.weather.forecast;

import app.city.ApiConfig;

public class WeatherUrls {
    /**
     * Read once when the class initializes; every other constant is concatenated onto it.
     */
    public static final String BASE_URL = ApiConfig.getInstance().getString("001");
    // 当前天气
    public static final String CURRENT_CONDITIONS_URL = BASE_URL + "currentconditions/v1/";
    // 逐小时天气预报
    public static final String HOURLY_FORECAST_URL = BASE_URL + "forecasts/v1/hourly/72hour/";
    // 逐天天气预报
    public static final String DAILY_FORECAST_URL = BASE_URL + "forecasts/v1/daily/10day/";
    // 生活指数
    public static final String INDICES_URL = BASE_URL + "indices/v1/daily/1day/";
    // 气象预警
    public static final String ALERTS_URL = BASE_URL + "alerts/v1/";
}
