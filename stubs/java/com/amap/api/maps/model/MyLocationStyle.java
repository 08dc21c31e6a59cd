/*
 * Stand-in for the AMap SDK's MyLocationStyle (the SDK is not available here; this stand-in draws nothing).
 * Only recorded; the interval is used as the minimum time between LocationManager updates.
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {
    /** Locate, and move the camera to the first fix. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    private long interval = 1000;
    private boolean showMyLocation = true;
    private int strokeColor;
    private int myLocationType = LOCATION_TYPE_LOCATE;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.showMyLocation = show;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isMyLocationShowing() {
        return showMyLocation;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
