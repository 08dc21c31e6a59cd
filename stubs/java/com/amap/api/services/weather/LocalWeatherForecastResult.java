/*
 * Stand-in for the AMap SDK's LocalWeatherForecastResult (the SDK's cloud search is not reachable here).
 * Only named by the listener interface; the stand-in has no forecasts.
 */
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
}
