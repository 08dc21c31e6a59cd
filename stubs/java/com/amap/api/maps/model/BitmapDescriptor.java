/*
 * Stand-in for the AMap SDK's BitmapDescriptor (the SDK is not available here; this stand-in draws nothing).
 * Remembers where the icon came from (a resource id or a bitmap) so tests can read it back.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The resource id given to fromResource, 0 otherwise. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap given to fromBitmap, null otherwise. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
