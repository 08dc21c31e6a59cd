/*
 * Helpers around the AMap SDK: converting GPS coordinates, starting drive-route and nearby POI
 * searches, launching external navigation apps by URI, formatting straight-line distance, and
 * managing markers and trace overlays. The searches are asynchronous, so results come through
 * listeners already attached to the passed RouteSearch or PoiSearch, not as return values. The
 * route helpers switch on a view id and act only for R.id.route_car.
 */
package zyt.clife.v1.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.helper.MsgHelper;
import zyt.clife.v1.map.amap.overlay.RouteOverlay;

public class MapUtils {
    /**
     * Always 0, so mapSearch requests only the first result page.
     */
    private static final int currentPage = 0;//poi当前页数

    public static LatLng convert(Context context, LatLng sourceLatLng) {
        CoordinateConverter converter = new CoordinateConverter(context);
        // Declares the input as raw GPS coordinates; convert() returns the point in AMap's
        // coordinate system.
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(sourceLatLng);
        return converter.convert();
    }

    public static RouteSearch.FromAndTo getFromAndToResult(LatLng begin, LatLng end) {
        // Copies the LatLng fields into the search package's LatLonPoint type that RouteSearch
        // expects.
        LatLonPoint beginLatLng = new LatLonPoint(begin.latitude, begin.longitude);
        LatLonPoint endLatLng = new LatLonPoint(end.latitude, end.longitude);
        return new RouteSearch.FromAndTo(beginLatLng, endLatLng);
    }

    public static void clearRouteOverlay(RouteOverlay routeOverlay, int flagId) {
        // Only the car route id removes the overlay; any other id leaves it on the map.
        switch (flagId) {
            case R.id.route_car:
                routeOverlay.removeFromMap();
                break;
            default:
                break;
        }
    }

    //设置驾车线路
    public static void setRouteData(RouteSearch routeSearch, RouteSearch.FromAndTo fromAndTo, int flagId) {
        switch (flagId) {
            case R.id.route_car:
                // Passes mode 0 and null for the remaining options; the result arrives through the
                // RouteSearch's own listener.
                RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, null);
                routeSearch.calculateDriveRouteAsyn(driveRouteQuery);// 异步路径规划驾车模式查询
                break;
        }
    }

    //高第地图得到方向
    public static void startAMapNavi(Context context, LatLng latLng) {
        // Checks the package is installed before building the intent; if it is missing, a toast is
        // shown instead.
        if (AppUtils.isAvilible(context, "com.autonavi.minimap")) {
            try {
                // The coordinates go into the URI as given, without passing through convert().
                Intent intent = Intent.parseUri("androidamap://navi?sourceApplication=" + context.getResources().getString(R.string.app_name) + "&poiname=车辆位置&lat=" + latLng.latitude + "&lon=" + latLng.longitude + "&dev=0", 0);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            MsgHelper.showToast(context, "您尚未安装高德地图");
        }
    }

    //百度地图得到方向
    public static void startBaiduNavi(Context context, LatLng latLng) {

        // Checks the target package is installed before launching; otherwise a toast is shown.
        if (AppUtils.isAvilible(context, "com.baidu.BaiduMap")) {
            try {
                // Intent URI that names the target package and a custom scheme, asking for a
                // driving route to the given coordinates.
                Intent intent = Intent.parseUri("intent://map/direction?destination=latlng:" + latLng.latitude + "," + latLng.longitude + "|name:" + "车辆位置" + "&" + "mode=driving&src=" + context.getResources().getString(R.string.app_name) + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            MsgHelper.showToast(context, "您尚未安装百度地图");
        }
    }

    //poi搜索
    public static void mapSearch(String locationCity, String searchKey, LatLng latLng, PoiSearch poiSearch) {
        // A blank city skips the search entirely, so no result callback fires for that call.
        if (anet.channel.util.StringUtils.isNotBlank(locationCity)) {
            PoiSearch.Query query = new PoiSearch.Query(searchKey, "", locationCity);
            query.setPageSize(20);// 设置每页最多返回多少条poiitem
            query.setPageNum(currentPage);
            LatLonPoint centerPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
            poiSearch.setQuery(query);
            // Searches a 10000 m radius around latLng; true requests results sorted by distance.
            poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 10000, true));//设置周边搜索的中心点以及区域
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }


    //清除所有Marker
    public static List<Marker> clearMarkers(List<Marker> markerList) {
        if (markerList != null) {
            // Each marker is removed and destroyed inside its own try, so one failure does not
            // stop the rest; the same list object is returned, emptied, or null if null was
            // passed.
            for (Marker tempMarker : markerList) {
                try {
                    tempMarker.remove();
                    tempMarker.destroy();
                } catch (Exception e) {
                    Log.e("clearMarkers", e.getMessage());
                }
            }
            markerList.clear();
        }
        return markerList;
    }

    //地图上划线两个点直线么的距离
    public static String getDistance(LatLng latlngFrom, LatLng latlngTo) {
        float distance = AMapUtils.calculateLineDistance(latlngFrom, latlngTo);
        int dis = Math.round(distance);
        // The rounded meters pick the format: 99.4 m gives the under-100-m text, 356.6 m gives
        // "357米", and 12345.6 m gives "12.3公里".
        if (dis < 100) {
            return "不足100米";
        } else if (dis >= 100 && dis < 1000) {
            return "" + dis + "米";
        } else {
            DecimalFormat df = new DecimalFormat(".0");
            String temStr = df.format(distance / 1000);
            return temStr + "公里";
        }
    }

    //历史记录 轨迹操作
    public static List<LatLng> traceLocationToMap(List<TraceLocation> traceLocationList) {
        List<LatLng> rawLatLongList = new ArrayList<LatLng>();
        // Keeps the order and count of the input; coordinates are copied as-is with no conversion.
        for (TraceLocation location : traceLocationList) {
            LatLng pointLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            rawLatLongList.add(pointLatLng);
        }
        return rawLatLongList;
    }


    //清除完成的轨迹（轨迹状态为2或3）
    public static void cleanFinishTrace(TraceOverlay mTraceOverlay) {
        if (mTraceOverlay != null) {
            // Only finished or failed traces are removed; a trace still being processed stays on
            // the map.
            if (mTraceOverlay.getTraceStatus() == TraceOverlay.TRACE_STATUS_FINISH || mTraceOverlay.getTraceStatus() == TraceOverlay.TRACE_STATUS_FAILURE) {
                mTraceOverlay.remove();
            }
        }
    }

    //画Mark
    public static Marker drawMark(AMap aMap, LatLng latlng, int icon_id) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latlng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(icon_id));
        // A flat marker lies on the map surface and rotates with the map instead of always facing
        // the screen.
        markerOptions.setFlat(true);
        return aMap.addMarker(markerOptions);
    }
}
