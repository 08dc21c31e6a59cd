/*
 * Two static requests for vehicle positions, built the same way as those in InfoApi but through
 * VehicleServiceImpl. The request values go into a map, SecurityUtils.getHeaderList makes the
 * headers, and HttpHelper.toSubscribe runs the Observable with an anonymous ProgressSubscriber.
 * getTrackData posts one current point and its heading in a Bundle, and getReplayData posts a list
 * of LatLng for a time range. Both post what 1 with text on any failure.
 */
package zyt.clife.v1.api.v1;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;

import rx.Observable;

import zyt.clife.v1.api.v1.service.impl.VehicleServiceImpl;
import zyt.clife.v1.entity.HttpResultEntity;
import zyt.clife.v1.helper.HttpHelper;
import zyt.clife.v1.utils.SecurityUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.view.ProgressSubscriber;

/**
 * 经纬度Api
 */
public class LatLngApi {

    private static final String TAG = "LatLngApi";

    /**
     * 车辆实时位置
     */
    public static void getTrackData(final Context context, final Handler callBackHandler, final String gprsnum) {
        HashMap<String, String> paramMap = new HashMap<>();
        // gprsnum is the only value in the map and also the only argument to the service call.
        paramMap.put("gprsnum", gprsnum);
        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(paramMap);
        Observable<HttpResultEntity> observable = new VehicleServiceImpl().getTrackData(headerList, gprsnum);
        ProgressSubscriber subscriber = new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object obj) {
                try {
                    LinkedTreeMap<String, Object> mapData = (LinkedTreeMap<String, Object>) obj;
                    double lng = StringUtils.formatDoubleValue(mapData.get("Lng"));
                    double lat = StringUtils.formatDoubleValue(mapData.get("Lat"));
                    String rotateStr = StringUtils.formatStringValue(StringUtils.toString(mapData.get("Direct")));
                    // A point at exactly 0,0 counts as no position, and 2776 is posted with a null
                    // obj. A handler for 2776 therefore has to check for null before casting to
                    // Bundle.
                    if (lng == 0 && lat == 0) {
                        callBackHandler.obtainMessage(2776, null).sendToTarget();
                    } else {
                        // LatLng takes latitude first, the reverse of the order in which the
                        // values are read above.
                        LatLng latLng = new LatLng(lat, lng);
                        Bundle bundle = new Bundle();
                        // A receiver reads the position under "addr" and the heading under
                        // "rotate".
                        bundle.putParcelable("addr", latLng);
                        float rotate;
                        try {
                            // If the Direct text does not parse, for example when it is empty, the
                            // heading becomes 0 and the error is logged, and the point is still
                            // posted.
                            rotate = Float.parseFloat(rotateStr);
                        } catch (Exception ex) {
                            rotate = 0;
                            Log.e(TAG, ex.getMessage());
                        }
                        bundle.putFloat("rotate", rotate);
                        callBackHandler.obtainMessage(2776, bundle).sendToTarget();
                    }
                } catch (Exception ex) {
                    // Any other failure, such as a body that is not an object, is posted as what
                    // 1.
                    callBackHandler.obtainMessage(1, ex.getMessage()).sendToTarget();
                }
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(1, message).sendToTarget();
            }
        };
        HttpHelper.getInstance().toSubscribe(observable, subscriber, TAG,false, false);
    }

    /**
     * 车辆历史轨迹
     */
    public static void getReplayData(final Context context, final Handler callBackHandler, final String gprsnum, final String start, final String end) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("gprsnum", gprsnum);
        paramMap.put("start", start);
        paramMap.put("end", end);
        // These four fixed values go into the map and are also passed as literals to getReplayData
        // below, in the order gpsav, isstopover, searchtype, ignorelbs. A change to one must be
        // made in both places.
        paramMap.put("gpsav", "1");
        paramMap.put("isstopover", "0");
        paramMap.put("searchtype", "2");
        paramMap.put("ignorelbs", "0");
        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(paramMap);
        Observable<HttpResultEntity> observable = new VehicleServiceImpl().getReplayData(headerList, gprsnum, start, end, "1", "0", "2", "0");
        ProgressSubscriber subscriber = new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object obj) {
                List<LatLng> latLngList = new ArrayList<>();
                try {
                    List<LinkedTreeMap<String, Object>> listData = (ArrayList) obj;
                    for (LinkedTreeMap<String, Object> item : listData) {
                        double latGPS = StringUtils.formatDoubleValue(item.get("Lat"));
                        double lngGPS = StringUtils.formatDoubleValue(item.get("Lng"));
                        double latLBS = StringUtils.formatDoubleValue(item.get("Lat2"));
                        double lngLBS = StringUtils.formatDoubleValue(item.get("Lng2"));
                        // A GpsAv of 1 selects Lat/Lng, and any other integer selects Lat2/Lng2.
                        // If GpsAv fails to parse, the exception ends the whole loop, and the
                        // points already collected are dropped in favour of what 1.
                        boolean gpsFlag = Integer.parseInt(StringUtils.formatStringValue(StringUtils.toString(item.get("GpsAv")))) == 1;
                        LatLng latLng;
                        if (gpsFlag) {
                            // A point is skipped only when both values of the chosen pair are 0.
                            // For example, Lat 0 with Lng 113.2 is kept, and Lat2/Lng2 are never
                            // used as a fallback.
                            if (latGPS == 0 && lngGPS == 0) {
                                continue;
                            }
                            latLng = new LatLng(latGPS, lngGPS);
                        } else {
                            // The same rule applies to Lat2/Lng2. With GpsAv 0 and Lat2 and Lng2
                            // both 0, the point is skipped even if Lat and Lng hold values.
                            if (latLBS == 0 && lngLBS == 0) {
                                continue;
                            }
                            latLng = new LatLng(latLBS, lngLBS);
                        }
                        latLngList.add(latLng);
                    }
                    // Posted even if every point was skipped, so 2788 may carry an empty list.
                    callBackHandler.obtainMessage(2788, latLngList).sendToTarget();
                } catch (Exception ex) {
                    callBackHandler.obtainMessage(1, ex.getMessage()).sendToTarget();
                }
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(1, message).sendToTarget();
            }
        };
        HttpHelper.getInstance().toSubscribe(observable, subscriber, TAG,false, false);
    }
}
