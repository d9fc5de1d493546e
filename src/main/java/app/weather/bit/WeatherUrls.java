/*
 * Builds the current, hourly and daily endpoint addresses once, at class load, from a base URL
 * taken from ApiConfig.
 */
package app.weather.bit;

import app.city.ApiConfig;

public class WeatherUrls {

  private static final String baseUrl = ApiConfig.getInstance().getBaseUrl("011");
  public static final String currentUrl = baseUrl + "current/";
  public static final String hourlyUrl = baseUrl + "forecast/hourly";
  public static final String dailyUrl = baseUrl + "forecast/daily";
}
