/*
 * Stand-in for the AMap SDK's CameraUpdate (the SDK is not available here; this stand-in draws nothing).
 * One change of the recorded camera: a new centre, a new zoom, or a box to fit.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    CameraPosition apply(CameraPosition current) {
        if (bounds != null) {
            LatLng sw = bounds.southwest;
            LatLng ne = bounds.northeast;
            LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            double span = Math.max(ne.latitude - sw.latitude, ne.longitude - sw.longitude);
            float fitZoom = current.zoom;
            if (span > 0) {
                // rough: the stand-in has no screen size, so the padding is ignored
                fitZoom = (float) Math.max(3, Math.min(19, Math.floor(Math.log(360 / span) / Math.log(2)) + 1));
            }
            return new CameraPosition(centre, fitZoom);
        }
        return new CameraPosition(target != null ? target : current.target, zoom != null ? zoom : current.zoom);
    }
}
