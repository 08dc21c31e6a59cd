/*
 * Base for route overlays that records every marker and polyline added through its helpers, so
 * removeFromMap, zoomToSpan and setNodeIconVisibility can act on them later. Subclasses set
 * startPoint and endPoint, then add objects through addStartAndEndMarker, addStationMarker and
 * addPolyLine; anything put on mAMap directly is not tracked here.
 */
package zyt.clife.v1.map.amap.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import zyt.clife.v1.R;

/**
 * 路线覆盖物基类: keeps the start/end markers, the node (station) markers and the polylines that a route put on the
 * map, so removeFromMap can take them all off again.
 */
public class RouteOverlay {
    protected final Context mContext;
    protected final AMap mAMap;
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected Marker startMarker;
    protected Marker endMarker;
    protected final List<Marker> stationMarkers = new ArrayList<Marker>();
    protected final List<Polyline> allPolyLines = new ArrayList<Polyline>();
    // 节点图标是否显示
    protected boolean nodeIconVisible = true;

    public RouteOverlay(Context context, AMap aMap) {
        this.mContext = context;
        this.mAMap = aMap;
    }

    /**
     * 去掉路线上的所有覆盖物
     */
    public void removeFromMap() {
        // Each marker is removed, then set to null, so a second call skips it.
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        // Lists are cleared after removal so repeated calls and later redraws start empty.
        stationMarkers.clear();
        for (Polyline line : allPolyLines) {
            line.remove();
        }
        allPolyLines.clear();
    }

    /**
     * 移动镜头到当前路线的范围（起点、终点和线上所有点）
     */
    public void zoomToSpan() {
        // Without both end points there is no span to fit.
        if (startPoint == null || endPoint == null) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(startPoint);
        builder.include(endPoint);
        // Points come from lines already on the map, so calling this before a line is added fits
        // only the start and end.
        for (Polyline line : allPolyLines) {
            for (LatLng point : line.getPoints()) {
                builder.include(point);
            }
        }
        // 50 is the padding in pixels kept around the bounds.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    /**
     * 路段节点图标是否显示; also applies to the node markers already on the map.
     */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
        // Markers already placed change at once; markers created later read nodeIconVisible when
        // they are built.
        for (Marker marker : stationMarkers) {
            marker.setVisible(visible);
        }
    }

    // 起点、终点图标
    protected void addStartAndEndMarker() {
        // startPoint and endPoint must be set before this call, since both become the marker
        // positions.
        startMarker = mAMap.addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.amap_start)).title("起点"));
        endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.amap_end)).title("终点"));
    }

    protected void addStationMarker(MarkerOptions options) {
        if (options == null) {
            return;
        }
        Marker marker = mAMap.addMarker(options);
        // Only markers the map actually returned are tracked, so removeFromMap never meets a null.
        if (marker != null) {
            stationMarkers.add(marker);
        }
    }

    protected void addPolyLine(PolylineOptions options) {
        if (options == null) {
            return;
        }
        // Same null guard as addStationMarker; tracked lines also feed zoomToSpan.
        Polyline polyline = mAMap.addPolyline(options);
        if (polyline != null) {
            allPolyLines.add(polyline);
        }
    }

    // 线宽
    protected float getRouteWidth() {
        // Subclasses can override width and colour; DrivingRouteOverlay reads both when it builds
        // its line.
        return 18f;
    }

    // 驾车线路颜色
    protected int getDriveColor() {
        return Color.parseColor("#537edc");
    }

    protected static LatLng toLatLng(LatLonPoint point) {
        // Copies latitude and longitude from the search-side point type into the map-side LatLng.
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
