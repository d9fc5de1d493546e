/*
 * Holds one hour of weather readings as a plain serializable bean. Each field is written only by
 * its setter and read by its getter, with no validation, conversion or derived values. A new
 * instance has 0 in every number and null in every string until a caller fills it. Readings given
 * in two units (miles and kilometres per hour, Celsius and Fahrenheit, millimetres and inches) sit
 * in separate fields, so setting one never updates its partner. toString prints every instance
 * field on its own line for logging.
 */
package com.prisario.weather.entity.worldonline;

import java.io.Serializable;

/**
 * Every instance field is a primitive or a String, so instances serialize without any other type
 * having to be Serializable.
 */
public class WorldWeatherHours implements Serializable {

	/**
	 * Fixed stream identifier: if it changes, instances serialized before the change fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -7699048544347345057L;
	private float windspeedMiles;
	private float windspeedKmph;
	/**
	 * The numeric bearing and the text label for wind direction are independent fields, and
	 * nothing keeps them in agreement.
	 */
	private int winddirDegree;
	private String winddir16Point;
	private int weatherCode;
	private String weatherIconUrl;
	private String weatherDesc;
	private String weatherDescLang;
	private float precipMM;
	private float precipInches;
	private float visibility;
	private float visibilityMiles;
	/**
	 * These two are ints, so whatever fills them must already have rounded or truncated any
	 * fractional reading.
	 */
	private int pressure;
	private int pressureInches;
	private int humidity;
	private int cloudcover;
	/**
	 * These capitalized fields pair with setters whose parameters start lowercase, which is why
	 * those setters can assign without this.
	 */
	private float HeatIndexC;
	private float HeatIndexF;
	private float DewPointC;
	private float DewPointF;
	private float WindChillC;
	private float WindChillF;
	private float WindGustMiles;
	private float WindGustKmph;
	private float FeelsLikeC;
	private float FeelsLikeF;
	/**
	 * Whole-number ints with no range check or clamping.
	 */
	private int chanceofrain;
	private int chanceofremdry;
	private int chanceofwindy;
	private int chanceofovercast;
	private int chanceofsunshine;
	private int chanceoffrost;
	private int chanceofhightemp;
	private int chanceoffog;
	private int chanceofsnow;
	private int chanceofthunder;
	private float tempC;
	private float tempF;

	
	/**
	 * Getters return the stored values directly, so unset fields read as 0, 0.0 or null.
	 */
	public int getChanceoffog() {
		return chanceoffog;
	}

	public int getChanceoffrost() {
		return chanceoffrost;
	}

	public int getChanceofhightemp() {
		return chanceofhightemp;
	}

	public int getChanceofovercast() {
		return chanceofovercast;
	}

	public int getChanceofrain() {
		return chanceofrain;
	}

	public int getChanceofremdry() {
		return chanceofremdry;
	}

	public int getChanceofsnow() {
		return chanceofsnow;
	}

	public int getChanceofsunshine() {
		return chanceofsunshine;
	}

	public int getChanceofthunder() {
		return chanceofthunder;
	}

	public int getChanceofwindy() {
		return chanceofwindy;
	}

	public int getCloudcover() {
		return cloudcover;
	}

	public float getDewPointC() {
		return DewPointC;
	}

	public float getDewPointF() {
		return DewPointF;
	}

	public float getFeelsLikeC() {
		return FeelsLikeC;
	}

	public float getFeelsLikeF() {
		return FeelsLikeF;
	}

	public float getHeatIndexC() {
		return HeatIndexC;
	}

	public float getHeatIndexF() {
		return HeatIndexF;
	}

	public int getHumidity() {
		return humidity;
	}

	public float getPrecipInches() {
		return precipInches;
	}

	public float getPrecipMM() {
		return precipMM;
	}

	public int getPressure() {
		return pressure;
	}

	public int getPressureInches() {
		return pressureInches;
	}

	public float getTempC() {
		return tempC;
	}

	public float getTempF() {
		return tempF;
	}

	/**
	 * time and uvIndex are declared near the end of the class, but they are ordinary instance
	 * fields, are serialized like the rest and appear in toString.
	 */
	public int getTime() {
		return time;
	}

	public int getUvIndex() {
		return uvIndex;
	}

	public float getVisibility() {
		return visibility;
	}

	public float getVisibilityMiles() {
		return visibilityMiles;
	}

	public int getWeatherCode() {
		return weatherCode;
	}

	public String getWeatherDesc() {
		return weatherDesc;
	}

	public String getWeatherDescLang() {
		return weatherDescLang;
	}

	public String getWeatherIconUrl() {
		return weatherIconUrl;
	}

	public float getWindChillC() {
		return WindChillC;
	}

	public float getWindChillF() {
		return WindChillF;
	}

	public float getWindGustKmph() {
		return WindGustKmph;
	}

	public float getWindGustMiles() {
		return WindGustMiles;
	}

	public String getWinddir16Point() {
		return winddir16Point;
	}

	public int getWinddirDegree() {
		return winddirDegree;
	}

	public float getWindspeedKmph() {
		return windspeedKmph;
	}

	public float getWindspeedMiles() {
		return windspeedMiles;
	}


	/**
	 * Each setter overwrites one field and nothing else, so the caller must keep the paired units
	 * consistent.
	 */
	public void setChanceoffog(int chanceoffog) {
		this.chanceoffog = chanceoffog;
	}

	public void setChanceoffrost(int chanceoffrost) {
		this.chanceoffrost = chanceoffrost;
	}

	public void setChanceofhightemp(int chanceofhightemp) {
		this.chanceofhightemp = chanceofhightemp;
	}

	public void setChanceofovercast(int chanceofovercast) {
		this.chanceofovercast = chanceofovercast;
	}

	public void setChanceofrain(int chanceofrain) {
		this.chanceofrain = chanceofrain;
	}

	public void setChanceofremdry(int chanceofremdry) {
		this.chanceofremdry = chanceofremdry;
	}

	public void setChanceofsnow(int chanceofsnow) {
		this.chanceofsnow = chanceofsnow;
	}

	public void setChanceofsunshine(int chanceofsunshine) {
		this.chanceofsunshine = chanceofsunshine;
	}

	public void setChanceofthunder(int chanceofthunder) {
		this.chanceofthunder = chanceofthunder;
	}

	public void setChanceofwindy(int chanceofwindy) {
		this.chanceofwindy = chanceofwindy;
	}

	public void setCloudcover(int cloudcover) {
		this.cloudcover = cloudcover;
	}

	/**
	 * The field starts with a capital and the parameter does not, so the plain assignment reaches
	 * the field; if the parameter were spelled exactly like the field it would shadow it, and the
	 * assignment would do nothing.
	 */
	public void setDewPointC(float dewPointC) {
		DewPointC = dewPointC;
	}

	public void setDewPointF(float dewPointF) {
		DewPointF = dewPointF;
	}

	public void setFeelsLikeC(float feelsLikeC) {
		FeelsLikeC = feelsLikeC;
	}

	public void setFeelsLikeF(float feelsLikeF) {
		FeelsLikeF = feelsLikeF;
	}

	public void setHeatIndexC(float heatIndexC) {
		HeatIndexC = heatIndexC;
	}

	public void setHeatIndexF(float heatIndexF) {
		HeatIndexF = heatIndexF;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public void setPrecipInches(float precipInches) {
		this.precipInches = precipInches;
	}

	public void setPrecipMM(float precipMM) {
		this.precipMM = precipMM;
	}

	public void setPressure(int pressure) {
		this.pressure = pressure;
	}

	public void setPressureInches(int pressureInches) {
		this.pressureInches = pressureInches;
	}

	public void setTempC(float tempC) {
		this.tempC = tempC;
	}

	public void setTempF(float tempF) {
		this.tempF = tempF;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setUvIndex(int uvIndex) {
		this.uvIndex = uvIndex;
	}

	public void setVisibility(float visibility) {
		this.visibility = visibility;
	}

	public void setVisibilityMiles(float visibilityMiles) {
		this.visibilityMiles = visibilityMiles;
	}

	public void setWeatherCode(int weatherCode) {
		this.weatherCode = weatherCode;
	}

	public void setWeatherDesc(String weatherDesc) {
		this.weatherDesc = weatherDesc;
	}

	public void setWeatherDescLang(String weatherDescLang) {
		this.weatherDescLang = weatherDescLang;
	}

	public void setWeatherIconUrl(String weatherIconUrl) {
		this.weatherIconUrl = weatherIconUrl;
	}

	public void setWindChillC(float windChillC) {
		WindChillC = windChillC;
	}

	public void setWindChillF(float windChillF) {
		WindChillF = windChillF;
	}

	public void setWindGustKmph(float windGustKmph) {
		WindGustKmph = windGustKmph;
	}

	public void setWindGustMiles(float windGustMiles) {
		WindGustMiles = windGustMiles;
	}

	public void setWinddir16Point(String winddir16Point) {
		this.winddir16Point = winddir16Point;
	}

	public void setWinddirDegree(int winddirDegree) {
		this.winddirDegree = winddirDegree;
	}

	public void setWindspeedKmph(float windspeedKmph) {
		this.windspeedKmph = windspeedKmph;
	}

	public void setWindspeedMiles(float windspeedMiles) {
		this.windspeedMiles = windspeedMiles;
	}

	/**
	 * Declaring these after the methods changes nothing: they start at 0 like every other int
	 * field.
	 */
	private int uvIndex;
	private int time;

	@Override
	public String toString() {
		// Lists time and the two temperatures first, then the remaining fields in declaration
		// order, each after a newline. String values are wrapped in single quotes, so an unset
		// description prints as weatherDesc='null', and floats print in Java's default form, such
		// as 0.0.
		return "WorldWeatherHours{" +
				"\ntime=" + time +
				",\ntempC=" + tempC +
				",\ntempF=" + tempF +
				",\nwindspeedMiles=" + windspeedMiles +
				",\nwindspeedKmph=" + windspeedKmph +
				",\nwinddirDegree=" + winddirDegree +
				",\nwinddir16Point='" + winddir16Point + '\'' +
				",\nweatherCode=" + weatherCode +
				",\nweatherIconUrl='" + weatherIconUrl + '\'' +
				",\nweatherDesc='" + weatherDesc + '\'' +
				",\nweatherDescLang='" + weatherDescLang + '\'' +
				",\nprecipMM=" + precipMM +
				",\nprecipInches=" + precipInches +
				",\nvisibility=" + visibility +
				",\nvisibilityMiles=" + visibilityMiles +
				",\npressure=" + pressure +
				",\npressureInches=" + pressureInches +
				",\nhumidity=" + humidity +
				",\ncloudcover=" + cloudcover +
				",\nHeatIndexC=" + HeatIndexC +
				",\nHeatIndexF=" + HeatIndexF +
				",\nDewPointC=" + DewPointC +
				",\nDewPointF=" + DewPointF +
				",\nWindChillC=" + WindChillC +
				",\nWindChillF=" + WindChillF +
				",\nWindGustMiles=" + WindGustMiles +
				",\nWindGustKmph=" + WindGustKmph +
				",\nFeelsLikeC=" + FeelsLikeC +
				",\nFeelsLikeF=" + FeelsLikeF +
				",\nchanceofrain=" + chanceofrain +
				",\nchanceofremdry=" + chanceofremdry +
				",\nchanceofwindy=" + chanceofwindy +
				",\nchanceofovercast=" + chanceofovercast +
				",\nchanceofsunshine=" + chanceofsunshine +
				",\nchanceoffrost=" + chanceoffrost +
				",\nchanceofhightemp=" + chanceofhightemp +
				",\nchanceoffog=" + chanceoffog +
				",\nchanceofsnow=" + chanceofsnow +
				",\nchanceofthunder=" + chanceofthunder +
				",\nuvIndex=" + uvIndex +
				"\n}";
	}
}
