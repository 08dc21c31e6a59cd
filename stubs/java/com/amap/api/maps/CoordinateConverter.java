/*
 * Stand-in for the AMap SDK's CoordinateConverter (the SDK is not available here).
 * GPS -> map coordinates gives back the same point: the stand-in map uses the device's coordinates as they are,
 * so the car's converted points and the phone's own fixes stay in one system.
 */
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {
        GPS
    }

    private CoordType from;
    private LatLng source;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        this.source = latLng;
        return this;
    }

    public LatLng convert() {
        if (source == null) {
            return null;
        }
        // GPS (and the only type there is): the same point
        return new LatLng(source.latitude, source.longitude);
    }
}
