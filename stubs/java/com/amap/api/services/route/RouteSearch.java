/*
 * Stand-in for the AMap SDK's RouteSearch (the SDK's cloud route planning is not reachable here).
 * calculateDriveRouteAsyn answers with one DrivePath: a single straight step from start to end, its distance the
 * great-circle distance and its duration that distance at an assumed 30 km/h. The answer (code 1000) reaches
 * the listener on the main looper. Mode, waypoints and avoid areas are ignored.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StubData;

import java.util.ArrayList;
import java.util.List;

/**
 * Works out the straight-line answer on the calling thread before posting it, whereas the SDK's
 * class plans the route off that thread.
 */
public class RouteSearch {
    /** Assumed driving speed, metres per second (30 km/h). */
    private static final double DRIVE_SPEED = 30 / 3.6;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final DriveRouteResult result;
        final int code;
        FromAndTo fromAndTo = query != null ? query.getFromAndTo() : null;
        if (fromAndTo == null || fromAndTo.getFrom() == null || fromAndTo.getTo() == null) {
            result = null;
            code = StubData.CODE_FAILED;
        } else {
            LatLonPoint from = fromAndTo.getFrom();
            LatLonPoint to = fromAndTo.getTo();
            float distance = (float) StubData.distance(from.getLatitude(), from.getLongitude(),
                    to.getLatitude(), to.getLongitude());
            long duration = Math.round(distance / DRIVE_SPEED);
            List<LatLonPoint> line = new ArrayList<LatLonPoint>();
            line.add(from);
            line.add(to);
            List<DriveStep> steps = new ArrayList<DriveStep>();
            steps.add(new DriveStep("行驶" + Math.round(distance) + "米到达终点", distance, duration, line));
            List<DrivePath> paths = new ArrayList<DrivePath>();
            paths.add(new DrivePath(distance, duration, steps));
            result = new DriveRouteResult(from, to, paths);
            code = StubData.CODE_SUCCESS;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, code);
                }
            }
        });
    }
}
