/*
 * CurrentWeather subtype that adds nothing beyond its own serialVersionUID.
 */
package com.prisario.weather.entity;

public class CurrentWeatherBit extends CurrentWeather {
    private static final long serialVersionUID = 2618061394431710783L;

}
