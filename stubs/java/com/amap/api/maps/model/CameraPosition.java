/*
 * Stand-in for the AMap SDK's CameraPosition (the SDK is not available here; this stand-in draws nothing).
 * What the stand-in map records as its camera: the centre (null until something sets it) and the zoom level.
 */
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "target=" + target + ", zoom=" + zoom;
    }
}
