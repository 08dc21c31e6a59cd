/*
 * Stand-in for the AMap SDK's TraceOverlay (the SDK is not available here; this stand-in draws nothing).
 * setProperCamera fits the stand-in map's camera to the points; the overlay itself adds nothing to the map
 * and does no trace correction, so its status stays TRACE_STATUS_PREPARE.
 */
package com.amap.api.trace;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

public class TraceOverlay {
    public static final int TRACE_STATUS_PROCESSING = 1;
    public static final int TRACE_STATUS_FINISH = 2;
    public static final int TRACE_STATUS_FAILURE = 3;
    public static final int TRACE_STATUS_PREPARE = 4;

    private final AMap map;
    private int traceStatus = TRACE_STATUS_PREPARE;

    public TraceOverlay(AMap map) {
        this.map = map;
    }

    public void setProperCamera(List<LatLng> points) {
        if (points == null || points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
    }

    public int getTraceStatus() {
        return traceStatus;
    }

    /** Nothing of this overlay is on the map. */
    public void remove() {
    }
}
