/*
 * Weather entry that extends BaseWeather with hours of ice, rain and snow and a short and a long
 * description, tagged by a daytime flag. The only constructor takes that flag, so every instance
 * and every subclass must supply it, though setDayTime can change it later.
 */
package com.prisario.weather.entity;

public class DayNightWeather extends BaseWeather {

	private static final long serialVersionUID = 5089959977696821711L;
	/**
	 * Hour counts are floats, so fractional hours are kept.
	 */
	private float hoursOfIce;
	private float hoursOfRain;
	private float hoursOfSnow;
	private String weatherDescribe;
	private String weatherDescribeLong;
	private boolean isDayTime;

	public DayNightWeather(boolean isDayTime) {
		this.isDayTime = isDayTime;
	}

	public float getHoursOfIce() {
		return hoursOfIce;
	}

	public void setHoursOfIce(float hoursOfIce) {
		this.hoursOfIce = hoursOfIce;
	}

	public float getHoursOfRain() {
		return hoursOfRain;
	}

	public void setHoursOfRain(float hoursOfRain) {
		this.hoursOfRain = hoursOfRain;
	}

	public float getHoursOfSnow() {
		return hoursOfSnow;
	}

	public void setHoursOfSnow(float hoursOfSnow) {
		this.hoursOfSnow = hoursOfSnow;
	}

	public String getWeatherDescribe() {
		return weatherDescribe;
	}

	public void setWeatherDescribe(String weatherDescribe) {
		this.weatherDescribe = weatherDescribe;
	}

	public String getWeatherDescribeLong() {
		return weatherDescribeLong;
	}

	public void setWeatherDescribeLong(String weatherDescribeLong) {
		this.weatherDescribeLong = weatherDescribeLong;
	}

	public boolean isDayTime() {
		return isDayTime;
	}

	public void setDayTime(boolean dayTime) {
		isDayTime = dayTime;
	}

}
