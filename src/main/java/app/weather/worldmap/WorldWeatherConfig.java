/*
 * Builds the forecast endpoint URL once, when the class loads, by appending a fixed path to a host
 * read from ApiConfig.
 */
package app.weather.worldmap;

import app.city.ApiConfig;

/**
 * WorldWeatherOnline配置信息
 */

public class WorldWeatherConfig {
    public static final String apiHost = ApiConfig.getInstance().getValue("009");
    public static final String weatherUrl = apiHost + "premium/v1/weather.ashx";
}
