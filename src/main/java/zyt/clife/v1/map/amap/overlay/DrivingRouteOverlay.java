/*
 * Draws one driving route on an AMap map using RouteOverlay's tracking. addToMap collects every
 * line point first, adds node markers while walking the steps, then adds the start, end and
 * through-point markers and finally the line. Through-point markers sit in their own list here, so
 * removeFromMap clears them after the base class clears everything else.
 */
package zyt.clife.v1.map.amap.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层: draws a DrivePath as one polyline (start, every step's points, end), a start and an end marker,
 * a node marker at the start of each step (hidden when node icons are off), and a marker per through point.
 */
public class DrivingRouteOverlay extends RouteOverlay {
    private final DrivePath drivePath;
    private final List<LatLonPoint> throughPointList;
    private final List<Marker> throughPointMarkers = new ArrayList<Marker>();
    /**
     * 是否用颜色展示交通拥堵情况. The path carries no traffic data, so either way the line is drawn in the drive colour.
     */
    private boolean isColorfulline = true;

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPointList) {
        super(context, amap);
        this.drivePath = path;
        // Start and end are converted once here and reused by addToMap and the base class's
        // zoomToSpan.
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
        this.throughPointList = throughPointList;
    }

    public void setIsColorfulline(boolean isColorfulline) {
        this.isColorfulline = isColorfulline;
    }

    /**
     * 添加驾车路线到地图
     */
    public void addToMap() {
        // Without a path nothing is drawn, not even the start and end markers.
        if (drivePath == null) {
            return;
        }
        PolylineOptions lineOptions = new PolylineOptions().width(getRouteWidth()).color(getDriveColor());
        lineOptions.add(startPoint);
        List<DriveStep> steps = drivePath.getSteps();
        if (steps != null) {
            for (DriveStep step : steps) {
                List<LatLonPoint> points = step.getPolyline();
                // A step without points adds neither a node marker nor line points.
                if (points == null || points.isEmpty()) {
                    continue;
                }
                // 路段节点
                addStationMarker(new MarkerOptions().position(toLatLng(points.get(0)))
                        .title("方向").snippet(step.getInstruction()).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.defaultMarker()).visible(nodeIconVisible));
                // Points are appended in step order, so the line joins consecutive steps directly:
                // steps A and B give start, A1, A2, B1, B2, end.
                for (LatLonPoint point : points) {
                    lineOptions.add(toLatLng(point));
                }
            }
        }
        lineOptions.add(endPoint);
        // The line is added last through addPolyLine, which tracks it so zoomToSpan can later
        // include its points.
        addStartAndEndMarker();
        addThroughPointMarker();
        addPolyLine(lineOptions);
    }

    // 途经点
    private void addThroughPointMarker() {
        if (throughPointList == null) {
            return;
        }
        for (LatLonPoint point : throughPointList) {
            // Null entries are skipped; these markers are kept only in throughPointMarkers, so
            // setNodeIconVisibility does not affect them.
            if (point != null) {
                throughPointMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(point))
                        .title("途经点").icon(BitmapDescriptorFactory.defaultMarker())));
            }
        }
    }

    @Override
    public void removeFromMap() {
        // Base markers and lines go first, then the through-point markers; clearing the list lets
        // addToMap run again without old entries.
        super.removeFromMap();
        for (Marker marker : throughPointMarkers) {
            marker.remove();
        }
        throughPointMarkers.clear();
    }
}
