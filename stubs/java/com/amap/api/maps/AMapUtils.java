/*
 * Stand-in for the AMap SDK's AMapUtils (the SDK is not available here).
 * calculateLineDistance: great-circle (haversine) distance in metres.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.StubData;

public final class AMapUtils {
    private AMapUtils() {
    }

    public static float calculateLineDistance(LatLng from, LatLng to) {
        return (float) StubData.distance(from.latitude, from.longitude, to.latitude, to.longitude);
    }
}
