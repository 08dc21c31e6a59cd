/*
 * Stand-in for the AMap SDK's Marker (the SDK is not available here; this stand-in draws nothing).
 * A record of one marker on the stand-in map; remove() takes it off the map's list.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private static int nextId = 1;

    private final AMap map;
    private final String id;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float rotateAngle;
    private boolean flat;
    private boolean visible;
    private Object object;
    private boolean removed;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options) {
        // The anchor set in the options is not copied into the marker, unlike the SDK's Marker,
        // which uses it to place the icon against its position.
        this.map = map;
        this.id = "Marker" + (nextId++);
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.rotateAngle = options.getRotateAngle();
        this.flat = options.isFlat();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public void remove() {
        removed = true;
        map.removeMarker(this);
    }

    public void destroy() {
        remove();
        object = null;
    }

    /** True after remove() or destroy(), or after the map was cleared. */
    public boolean isRemoved() {
        return removed;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public boolean isFlat() {
        return flat;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
