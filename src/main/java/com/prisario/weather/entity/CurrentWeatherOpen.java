/*
 * CurrentWeather subtype with no added fields, only its own serialVersionUID.
 */
package com.prisario.weather.entity;

public class CurrentWeatherOpen extends CurrentWeather {
    private static final long serialVersionUID = 2831643459164741352L;
}
