/*
 * Stand-in for the AMap SDK's CameraUpdateFactory (the SDK is not available here; this stand-in draws nothing).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom, null);
    }

    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null, null);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, null, bounds);
    }
}
