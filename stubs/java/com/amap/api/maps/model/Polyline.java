/*
 * Stand-in for the AMap SDK's Polyline (the SDK is not available here; this stand-in draws nothing).
 * A record of one line on the stand-in map; remove() takes it off the map's list.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {
    private final AMap map;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean dottedLine;

    /** Made by AMap.addPolyline; the points are copied. */
    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<LatLng>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        this.dottedLine = options.isDottedLine();
    }

    public void remove() {
        map.removePolyline(this);
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }
}
