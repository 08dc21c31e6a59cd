/*
 * Stand-in for the AMap SDK's WeatherSearch (the SDK's cloud search is not reachable here).
 * Live weather comes from the city's record in the stand-in's data file (amap-data.json), found by name with or
 * without "市", and reaches the listener on the main looper with code 1000. An unknown city, or a forecast query
 * (the data holds no forecasts), answers with StubData.CODE_FAILED and a null result.
 */
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StubData;

public class WeatherSearch {

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;

    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void searchWeatherAsyn() {
        final WeatherSearchQuery q = query;
        if (q != null && q.getType() == WeatherSearchQuery.WEATHER_TYPE_FORECAST) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onWeatherForecastSearched(null, StubData.CODE_FAILED);
                    }
                }
            });
            return;
        }
        StubData.City city = q != null ? StubData.get().cityByName(q.getCity()) : null;
        final LocalWeatherLiveResult result;
        final int code;
        if (city == null || city.weather == null) {
            result = null;
            code = StubData.CODE_FAILED;
        } else {
            LocalWeatherLive live = new LocalWeatherLive(city.name, city.weather.weather, city.weather.temperature);
            result = new LocalWeatherLiveResult(q, live);
            code = StubData.CODE_SUCCESS;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWeatherLiveSearched(result, code);
                }
            }
        });
    }
}
