/*
 * Stand-in for the AMap SDK's GeocodeSearch (the SDK's cloud search is not reachable here).
 * getFromLocationAsyn answers a reverse geocode from the stand-in's data file (amap-data.json): the nearest city
 * (with its province) and its nearest district; the formatted address is province + city + district, followed by
 * the address of the nearest POI when one lies within the query's radius (then the district is the POI's).
 * The answer (code 1000) reaches the listener on the main looper.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StubData;

public class GeocodeSearch {
    /** The point is in the map's own coordinates. */
    public static final String AMAP = "autonavi";
    /** The point is a raw GPS point. */
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeResult result;
        final int code;
        LatLonPoint point = query != null ? query.getPoint() : null;
        StubData data = StubData.get();
        StubData.City city = point != null ? data.nearestCity(point.getLatitude(), point.getLongitude()) : null;
        if (city == null) {
            result = null;
            code = StubData.CODE_FAILED;
        } else {
            StubData.District district = data.nearestDistrict(city, point.getLatitude(), point.getLongitude());
            StubData.Poi near = nearestPoi(data, point, query.getRadius());
            if (near != null) {
                // the POI's address starts with its district: take that one
                for (StubData.District d : city.districts) {
                    if (near.address.startsWith(d.name)) {
                        district = d;
                    }
                }
            }
            String districtName = district != null ? district.name : "";
            StringBuilder format = new StringBuilder(city.province);
            if (!city.name.equals(city.province)) {
                format.append(city.name);
            }
            if (near != null && near.address.startsWith(districtName)) {
                format.append(near.address);
            } else {
                format.append(districtName);
                if (near != null) {
                    format.append(near.address);
                }
            }
            RegeocodeAddress address = new RegeocodeAddress(city.province, city.name, districtName, format.toString());
            result = new RegeocodeResult(query, address);
            code = StubData.CODE_SUCCESS;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, code);
                }
            }
        });
    }

    private static StubData.Poi nearestPoi(StubData data, LatLonPoint point, float radius) {
        StubData.Poi best = null;
        double bestDistance = radius;
        for (StubData.Poi poi : data.pois) {
            double d = StubData.distance(point.getLatitude(), point.getLongitude(), poi.lat, poi.lng);
            if (d <= bestDistance) {
                bestDistance = d;
                best = poi;
            }
        }
        return best;
    }
}
