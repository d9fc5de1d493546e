/*
 * Holds the air-quality service base URL, read once from ApiConfig at class load.
 */
package app.weather.airquality;

import app.city.ApiConfig;

public class AirQualityConfig {

    public static final String baseUrl = ApiConfig.getInstance().getValue("003");
}
