/*
 * Stand-in for the AMap SDK's SmoothMoveMarker (the SDK is not available here; this stand-in draws nothing).
 * setPoints puts a marker on the stand-in map at the first point; startSmoothMove moves it along the points at an
 * even speed so that the whole run takes the total duration, in ticks of 100 ms on the main looper, and after
 * each tick tells the MoveListener the distance left in metres (0 at the end, after which it stops).
 */
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {
    private static final long TICK = 100;

    public interface MoveListener {
        void move(double distance);
    }

    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<LatLng>();
    private BitmapDescriptor descriptor;
    private Marker marker;
    private long totalDuration = 10 * 1000;
    private MoveListener moveListener;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) {
            marker.setIcon(descriptor);
        }
    }

    public void setPoints(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        if (this.points.isEmpty()) {
            return;
        }
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(this.points.get(0)).icon(descriptor)
                    .anchor(0.5f, 0.5f).setFlat(true));
        } else {
            marker.setPosition(this.points.get(0));
        }
    }

    /** Seconds for the whole run. */
    public void setTotalDuration(int seconds) {
        this.totalDuration = seconds * 1000L;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public Marker getMarker() {
        return marker;
    }

    public void startSmoothMove() {
        if (points.isEmpty()) {
            return;
        }
        handler.removeCallbacks(tick);
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(tick, TICK);
    }

    public void stopMove() {
        handler.removeCallbacks(tick);
    }

    private void step() {
        double total = 0;
        for (int i = 0; i < points.size() - 1; i++) {
            total += AMapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
        }
        double fraction = totalDuration <= 0 ? 1 : Math.min(1.0, (SystemClock.uptimeMillis() - startTime) / (double) totalDuration);
        double travelled = total * fraction;
        // walk to the segment that holds the travelled distance
        double walked = 0;
        LatLng position = points.get(points.size() - 1);
        for (int i = 0; i < points.size() - 1; i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            double length = AMapUtils.calculateLineDistance(a, b);
            if (walked + length >= travelled && length > 0) {
                double t = (travelled - walked) / length;
                position = new LatLng(a.latitude + t * (b.latitude - a.latitude), a.longitude + t * (b.longitude - a.longitude));
                break;
            }
            walked += length;
        }
        marker.setPosition(position);
        double left = fraction >= 1 ? 0 : total - travelled;
        if (fraction < 1) {
            handler.postDelayed(tick, TICK);
        }
        if (moveListener != null) {
            moveListener.move(left);
        }
    }
}
