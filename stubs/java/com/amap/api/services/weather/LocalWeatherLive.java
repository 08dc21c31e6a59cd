/*
 * Stand-in for the AMap SDK's LocalWeatherLive (the SDK's cloud search is not reachable here).
 * The temperature is a bare number string in degrees Celsius, e.g. "26".
 */
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private final String city;
    private final String weather;
    private final String temperature;

    public LocalWeatherLive(String city, String weather, String temperature) {
        this.city = city;
        this.weather = weather;
        this.temperature = temperature;
    }

    public String getCity() {
        return city;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }
}
