/*
 * Stand-in for the AMap SDK's BitmapDescriptorFactory (the SDK is not available here; this stand-in draws nothing).
 * Icons are only remembered, never decoded or drawn.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(0, bitmap);
    }

    /** The map's default pin (no resource, no bitmap). */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(0, null);
    }
}
