/*
 * Routes live-tracking and replay messages between LatLngApi requests and the two map screens.
 * Code 2777 starts a live track request and 2776 hands a received point and heading to
 * TrackActivity. Code 2786 opens a stepped progress dialog and starts a replay request. Code 2788
 * delivers a list of points that is converted, drawn on ReplayActivity and reported as progress
 * through 2787 messages this handler posts to itself. Unlike the other handlers, the base handler
 * only sees codes not matched here.
 */
package zyt.clife.v1.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import zyt.clife.v1.api.v1.LatLngApi;
import zyt.clife.v1.base.BaseHandler;
import zyt.clife.v1.entity.ReplayParamsEntity;
import zyt.clife.v1.ui.ReplayActivity;
import zyt.clife.v1.ui.TrackActivity;
import zyt.clife.v1.utils.DialogUtils;
import zyt.clife.v1.utils.MapUtils;
import zyt.clife.v1.utils.StringUtils;

public class LatLngHandler extends BaseHandler {

    /**
     * Only read by code 2776 and used there without a null check, so setTrackActivity has to come
     * before that message.
     */
    private TrackActivity trackActivity = null;
    /**
     * Only read by code 2788, which calls it before its try block, so setReplayActivity has to
     * come before that message.
     */
    private ReplayActivity replayActivity = null;

    public LatLngHandler(Context context) {
        super(context);
        TAG = "LatLngHandler";
    }

    public void setTrackActivity(TrackActivity trackActivity) {
        this.trackActivity = trackActivity;
    }

    public void setReplayActivity(ReplayActivity replayActivity) {
        this.replayActivity = replayActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2776:
                try {
                    // The payload is a Bundle with the point under "addr" and the heading under
                    // "rotate". A missing heading reads as 0, and a missing point skips the
                    // update.
                    Bundle bundle = (Bundle) msg.obj;
                    LatLng latLng = bundle.getParcelable("addr");
                    float direction = bundle.getFloat("rotate");
                    if (latLng != null) {
                        trackActivity.loadVehicleInfo(latLng, direction);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }
                break;
            case 2777:
                try {
                    String gpsNumber = (String) msg.obj;
                    Log.i(TAG, "获取实时追踪数据中……");
                    // This handler is passed along with the device number, tying the request to
                    // this message loop.
                    LatLngApi.getTrackData(context, this, gpsNumber);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }
                break;
            case 2786:
                ReplayParamsEntity entity = (ReplayParamsEntity) msg.obj;
                if (entity != null) {
                    // The dialog stays open until code 2788 schedules its dismissal.
                    DialogUtils.showProgressDialogByStep(context);
                    LatLngApi.getReplayData(context, this, entity.getGpsNumber(), entity.getStart(), entity.getEnd());
                }
                break;
            case 2787:
                // Each 2787 carries the text built by StringUtils.getPercent and updates the
                // dialog opened by 2786.
                DialogUtils.setProgressStep((String) msg.obj);
                break;
            case 2788:
                replayActivity.clearMarker();
                try {
                    List<LatLng> zyList = new ArrayList<LatLng>();
                    List<LatLng> gjList = (List<LatLng>) msg.obj;
                    // Null points are dropped, so zyList can be shorter than gjList, but a
                    // progress message is still queued for every index.
                    for (int i = 0; i < gjList.size(); i++) {
                        LatLng gjItem = gjList.get(i);
                        if (gjItem != null) {
                            LatLng zyItem = MapUtils.convert(context, gjItem);
                            zyList.add(zyItem);
                        }
                        String percent = StringUtils.getPercent(i, gjList.size());
                        Message progressMsg = new Message();
                        progressMsg.what = 2787;
                        progressMsg.obj = percent;
                        // Every progress message gets the same one-second delay. For a 3-point
                        // list, the updates for i = 0, 1 and 2 of 3 all arrive in queued order
                        // after the route is already drawn.
                        this.sendMessageDelayed(progressMsg, 1 * 1000);
                    }
                    replayActivity.drawReplayDatas(zyList);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }
                // The dismissal is posted on a new Handler for this thread, two seconds out, after
                // the one-second progress updates. It is scheduled even if the conversion threw.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissProgressDialog();
                    }
                }, 2 * 1000);
                break;
            default:
                // 错误信息等共用消息码交给基类（关闭进度框并提示）
                super.handleMessage(msg);
                break;
        }
    }
}
