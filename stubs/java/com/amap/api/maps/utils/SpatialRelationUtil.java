/*
 * Stand-in for the AMap SDK's SpatialRelationUtil (the SDK is not available here).
 * calShortestDistancePoint: the point of the polyline nearest to the given point, with the index of the vertex
 * that starts its segment (plane projection in a local frame, fine for the short segments of a trace).
 */
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public final class SpatialRelationUtil {
    private SpatialRelationUtil() {
    }

    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        if (points == null || points.isEmpty() || point == null) {
            return null;
        }
        if (points.size() == 1) {
            return new Pair<Integer, LatLng>(0, points.get(0));
        }
        // x scaled by cos(latitude) so that both axes are in the same units
        double scale = Math.cos(Math.toRadians(point.latitude));
        double px = point.longitude * scale;
        double py = point.latitude;
        int bestIndex = 0;
        LatLng bestPoint = points.get(0);
        double bestSquare = Double.MAX_VALUE;
        for (int i = 0; i < points.size() - 1; i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            double ax = a.longitude * scale;
            double ay = a.latitude;
            double dx = b.longitude * scale - ax;
            double dy = b.latitude - ay;
            double lengthSquare = dx * dx + dy * dy;
            double t = lengthSquare == 0 ? 0 : ((px - ax) * dx + (py - ay) * dy) / lengthSquare;
            t = Math.max(0, Math.min(1, t));
            double qx = ax + t * dx;
            double qy = ay + t * dy;
            double square = (px - qx) * (px - qx) + (py - qy) * (py - qy);
            if (square < bestSquare) {
                bestSquare = square;
                bestIndex = i;
                bestPoint = new LatLng(a.latitude + t * (b.latitude - a.latitude),
                        a.longitude + t * (b.longitude - a.longitude));
            }
        }
        return new Pair<Integer, LatLng>(bestIndex, bestPoint);
    }
}
