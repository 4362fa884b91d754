/*
 * Event payload posted by WeatherManager. Through its constructors it holds either one
 * current-conditions record or a forecast list, never both, and the no-argument form signals that
 * no data is available.
 */
package com.welvolio.pluginweatherlib.weather;

import java.util.List;

public class WeatherResult {
    private WeatherData currentWeather = null;
    private List<WeatherData> forecastList = null;

    public WeatherResult() {}

    public WeatherResult(WeatherData weather) {
        super();
        this.currentWeather = weather;
    }

    public WeatherResult(List<WeatherData> weatherForecastList) {
        super();
        this.forecastList = weatherForecastList;
    }

    public boolean hasCurrentWeather() {
        if (this.currentWeather != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasHourlyForecast() {
        // Needs at least 8 entries. A list of 8 also passes hasDailyForecast, so size alone may
        // not tell the two forecast kinds apart.
        if (this.forecastList != null && this.forecastList.size() >= 8) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasDailyForecast() {
        if (this.forecastList != null && this.forecastList.size() >= 5) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isEmpty(){
        // True only when neither field was set, as with the no-argument constructor or a null
        // argument; an empty list does not count as empty.
        if (this.currentWeather == null && this.forecastList == null){
            return true;
        } else {
            return false;
        }
    }

    public WeatherData getCurrentWeather() {
        return this.currentWeather;
    }

    public List<WeatherData> getForecastList() {
        return this.forecastList;
    }
}
