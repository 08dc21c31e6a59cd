/*
 * Shows a vehicle's recorded track on an AMap map and replays it with a moving car marker. The
 * clock button opens a dialog where the user picks today, yesterday or a custom range. The
 * confirmed range and the stored car's device number go as a message to a LatLngHandler that has
 * been given this activity. drawReplayDatas takes a list of points, keeps it in replayDatas, and
 * draws the line plus start and end markers. The replay button then plays or stops a
 * SmoothMoveMarker along that list, and isPlay tracks which of the two the button currently does.
 */
package zyt.clife.v1.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.trace.TraceOverlay;
import com.rey.material.widget.RadioButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import zyt.clife.v1.R;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.entity.CarInfoEntity;
import zyt.clife.v1.entity.ReplayParamsEntity;
import zyt.clife.v1.handler.LatLngHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.helper.MsgHelper;
import zyt.clife.v1.utils.DateUtils;
import zyt.clife.v1.utils.MapUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.utils.UserUtils;

public class ReplayActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "轨迹回放";

    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack;
    @ViewInject(id = R.id.btn_time)
    private ImageView btnTime;
    @ViewInject(id = R.id.mapview)
    private MapView mapView;
    @ViewInject(id = R.id.btn_replay)
    private ImageView btnReplay;
    @ViewInject(id = R.id.btn_switch)
    private ImageView btnSwitch;

    private AMap map;
    /**
     * Set true only when playback starts from the button, and reset by stopReplayData whether the
     * stop comes from a second tap or from the marker reaching the end.
     */
    private boolean isPlay = false;                         //是否正在播放轨迹
    private Marker startMarker = null;
    private Marker endMarker = null;
    private Polyline polyline = null;
    /**
     * Points of the last drawn track, kept as passed in rather than copied; startMoveReplay
     * overwrites one entry and plays a subList view of this same list.
     */
    private List<LatLng> replayDatas = null;
    private SmoothMoveMarker moveMarker = null;             //移动覆盖物
    /**
     * Reset to 0 whenever the dialog is rebuilt, and read by the picker buttons and the confirm
     * button; any other value makes confirm show the parameter error toast.
     */
    private int REPLAY_TIME_TYPE = 0;                       //0：表示今日；1：表示昨日；2：表示时间段
    private LatLngHandler handler = null;
    /**
     * Read once in init from the stored car; while null or empty the confirm button refuses to
     * send a request and asks the user to log in again.
     */
    private String currentGpsNumber = null;

    //回放时间段控件
    private Button btnStartDate = null;
    /**
     * These buttons are reassigned each time the dialog is built, so the shared picker listener
     * always writes into the dialog currently shown.
     */
    private Button btnStartTime = null;
    private Button btnEndDate = null;
    private Button btnEndTime = null;

    /**
     * One listener serves all four pickers and tells them apart by the fragment tag each picker is
     * shown with.
     */
    private CustomerDTListener dtListener = new CustomerDTListener();      //定制的时间与日期监听器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay);
        // Views annotated with ViewInject are filled here, so nothing may touch them before this
        // call.
        AnnotateHelper.injectViews(this);
        ActivityHelper.addActivity(this);

        init(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(btnBack))
        {
            this.finish();
        }
        else
        if(v.equals(btnSwitch))
        {
            // Any map type other than normal, not only satellite, switches back to normal.
            if (map.getMapType() == AMap.MAP_TYPE_NORMAL) {
                map.setMapType(AMap.MAP_TYPE_SATELLITE);
            } else {
                map.setMapType(AMap.MAP_TYPE_NORMAL);
            }
        }
        else if(v.equals(btnReplay))
        {
            // Replay needs track data first; with none, a toast asks the user to fetch a time
            // range.
            if(replayDatas != null && replayDatas.size() > 0)
            {
                if(isPlay)
                {
                    stopReplayData();
                }
                else
                {
                    // isPlay is set before starting, so the next tap takes the stop branch.
                    isPlay = true;

                    btnReplay.setBackgroundResource(R.mipmap.icon_replay_pause);
                    startMoveReplay();                    //开始回放轨迹
                }
            }
            else
            {
                MsgHelper.showToast(this, "请先根据回放的时间段获取轨迹数据");
            }
        }
        else
        if(v.equals(btnTime))
        {
            // The handler is passed down so the dialog's confirm button can post the request to
            // it.
            getReplayTimeView(this, handler);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // MapView needs the activity's lifecycle forwarded to it; this call pairs with
        // mapView.onCreate in initMap.
        mapView.onDestroy();

        // A playback still running stops with the screen.
        if (moveMarker != null) {
            moveMarker.stopMove();
        }

        // The list is cleared in place; the moving marker plays a subList view of it, which is why
        // the marker is stopped first.
        if(replayDatas != null)
        {
            replayDatas.clear();
            replayDatas = null;
        }

        map = null;

        System.gc();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state, which initMap hands back through mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /*
    * 初始化函数
    *
    * @savedInstanceState 保存的Bundle信息
    */
    private void init(Bundle savedInstanceState)
    {
        // The handler is created and linked to this activity before any click listener is set,
        // since the time dialog posts to it.
        handler = new LatLngHandler(this);
        handler.setReplayActivity(this);

        isPlay = false;

        // With no stored car the device number stays null and later requests are refused with a
        // re-login toast.
        CarInfoEntity carInfoEntity = UserUtils.getCarInfo();
        if(carInfoEntity != null)
        {
            currentGpsNumber = carInfoEntity.getDeviceNumber();
        }
        initMap(savedInstanceState);

        btnBack.setOnClickListener(this);
        btnSwitch.setOnClickListener(this);
        btnReplay.setOnClickListener(this);
        btnTime.setOnClickListener(this);
    }

    /*
    * 初始化地图设置
    *
    * @savedInstanceState 保存的Bundle信息
    */
    private void initMap(Bundle savedInstanceState)
    {
        // mapView.onCreate must run before getMap; the null check keeps an existing AMap instance.
        mapView.onCreate(savedInstanceState);

        if (map == null) {
            map = mapView.getMap();
            map.setMapType(AMap.MAP_TYPE_NORMAL);
        }
    }

    /*
    * 获取回放时间设置界面
    *
    * @context 上下文
    * @handler 请求轨迹数据处理对象
    */
    private void getReplayTimeView(final Context context, final Handler handler)
    {
        // Builds a fresh dialog on each call: the range type is reset to today, and the four
        // fields show today from 00:00:00 to 23:59:59. Only the custom option lets the date and
        // time buttons open pickers.
        final MaterialDialog dialog = new MaterialDialog(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.view_replay_time, null);

        dialog.setTitle(R.string.replay_time_title);
        dialog.setContentView(v);

        final RadioButton rbtn_today = (RadioButton)v.findViewById(R.id.rbtn_today);
        final RadioButton rbtn_provday = (RadioButton)v.findViewById(R.id.rbtn_provday);
        final RadioButton rbtn_custday = (RadioButton)v.findViewById(R.id.rbtn_custday);

        btnStartDate = (Button)v.findViewById(R.id.start_date);
        btnStartTime = (Button)v.findViewById(R.id.start_time);
        btnEndDate = (Button)v.findViewById(R.id.end_date);
        btnEndTime = (Button)v.findViewById(R.id.end_time);

        rbtn_today.setChecked(true);

        String today = DateUtils.getCurrentDate();
        btnStartDate.setText(today);
        btnStartTime.setText("00:00:00");

        btnEndDate.setText(today);
        btnEndTime.setText("23:59:59");

        rbtn_provday.setChecked(false);
        rbtn_custday.setChecked(false);

        REPLAY_TIME_TYPE = 0;

        // The three radio buttons are made mutually exclusive by hand: each click checks one,
        // clears the other two and sets REPLAY_TIME_TYPE.
        rbtn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbtn_today.setChecked(true);
                rbtn_provday.setChecked(false);
                rbtn_custday.setChecked(false);

                REPLAY_TIME_TYPE = 0;
            }
        });

        rbtn_provday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbtn_today.setChecked(false);
                rbtn_provday.setChecked(true);
                rbtn_custday.setChecked(false);

                REPLAY_TIME_TYPE = 1;
            }
        });

        rbtn_custday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbtn_today.setChecked(false);
                rbtn_provday.setChecked(false);
                rbtn_custday.setChecked(true);

                REPLAY_TIME_TYPE = 2;
            }
        });

        //配置开始日期按钮事件
        btnStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pickers open only for a custom range; they start at the current date, and the
                // tag SD routes the chosen date to the start field.
                if(REPLAY_TIME_TYPE == 2)
                {
                    Calendar calendar = Calendar.getInstance();

                    DatePickerDialog dpd = DatePickerDialog.newInstance(dtListener, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                    // The context is cast to FragmentActivity to reach a fragment manager; the tag
                    // passed to show is what CustomerDTListener reads back through getTag.
                    dpd.show(((FragmentActivity) context).getFragmentManager(), "SD");
                }
            }
        });

        //配置开始时间按钮事件
        btnStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(REPLAY_TIME_TYPE == 2)
                {
                    Calendar calendar = Calendar.getInstance();

                    // The false argument asks for a 12-hour picker; the listener still receives
                    // hourOfDay as 0 to 23.
                    TimePickerDialog tpd = TimePickerDialog.newInstance(dtListener, calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), false);

                    tpd.show(((FragmentActivity) context).getFragmentManager(), "ST");
                }
            }
        });

        //配置结束日期按钮事件
        btnEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(REPLAY_TIME_TYPE == 2)
                {
                    Calendar calendar = Calendar.getInstance();

                    DatePickerDialog dpd = DatePickerDialog.newInstance(dtListener, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                    dpd.show(((FragmentActivity) context).getFragmentManager(), "ED");
                }
            }
        });

        //配置结束时间按钮事件
        btnEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(REPLAY_TIME_TYPE == 2)
                {
                    Calendar calendar = Calendar.getInstance();

                    TimePickerDialog tpd = TimePickerDialog.newInstance(dtListener, calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), false);

                    tpd.show(((FragmentActivity) context).getFragmentManager(), "ET");
                }
            }
        });

        dialog.setPositiveButton(R.string.btn_enter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ReplayParamsEntity replayParamsEntity = new ReplayParamsEntity();

                // Today and yesterday cover the whole day, so yesterday becomes its date plus
                // 00:00:00 and 23:59:59. The custom case joins each date button's text and time
                // button's text with a space.
                if(REPLAY_TIME_TYPE == 0)
                {
                    String currentDate = DateUtils.getCurrentDate();
                    replayParamsEntity.setStart(currentDate + " 00:00:00");
                    replayParamsEntity.setEnd(currentDate + " 23:59:59");

                }
                else
                if(REPLAY_TIME_TYPE == 1)
                {
                    // An offset of -1 is passed for the yesterday option.
                    String customerDate = DateUtils.getCustomerDate(-1);
                    replayParamsEntity.setStart(customerDate + " 00:00:00");
                    replayParamsEntity.setEnd(customerDate + " 23:59:59");
                }
                else
                if(REPLAY_TIME_TYPE == 2)
                {
                    String startDate = btnStartDate.getText() + " " + btnStartTime.getText();
                    String endDate = btnEndDate.getText() + " " + btnEndTime.getText();

                    if(!StringUtils.isNullOrEmpty(startDate) && !StringUtils.isNullOrEmpty(endDate))
                    {
                        replayParamsEntity.setStart(startDate);
                        replayParamsEntity.setEnd(endDate);
                    }
                    else
                    {
                        replayParamsEntity = null;
                    }
                }
                else
                {
                    replayParamsEntity = null;
                }

                // The dialog closes only when a request is sent, so either error toast leaves it
                // open for another try.
                if(replayParamsEntity == null)
                {
                    MsgHelper.showToast(context, "参数异常");
                }
                else if(StringUtils.isNullOrEmpty(currentGpsNumber))
                {
                    MsgHelper.showToast(context, "车辆信息丢失，请重新登录");
                }
                else
                {
                    dialog.dismiss();
                    replayParamsEntity.setGpsNumber(currentGpsNumber);
                    // The device number is attached last, then the params are posted to the
                    // handler as message 2786 and handled on that handler's looper thread.
                    handler.obtainMessage(2786, replayParamsEntity).sendToTarget();
                }
            }
        });
        dialog.setNegativeButton(R.string.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*
    * Description:         获取轨迹数据后，绘制轨迹数据
    *
    * @datas               轨迹数据
    */
    public void drawReplayDatas(List<LatLng> datas)
    {
        // Expects at least one point, since the first and last entries get the start and end
        // markers; with a single point both markers sit on it. Overlays from an earlier track are
        // not removed here.
        replayDatas = datas;
        TraceOverlay mTraceOverlay = new TraceOverlay(map);
        polyline = map.addPolyline(new PolylineOptions().addAll(replayDatas).
                width(10).setDottedLine(false).color(Color.parseColor("#4E00FF")));

        // TraceOverlay is used only to set the camera for the whole list of points.
        mTraceOverlay.setProperCamera(replayDatas);

        startMarker = MapUtils.drawMark(map, replayDatas.get(0), R.mipmap.amap_start);
        endMarker = MapUtils.drawMark(map, replayDatas.get(replayDatas.size() - 1), R.mipmap.amap_end);
    }

    /*
    * Description:        绘制平滑移动覆盖物，播放轨迹
    */
    public void startMoveReplay()
    {
        // A new marker is built on every start, so playing after a stop begins again from the
        // start point instead of resuming.
        moveMarker = new SmoothMoveMarker(map);
        moveMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.icon_blue_car));

        LatLng realLatLng = replayDatas.get(0);
        // Looks up the track point nearest the first point and writes the first point back at that
        // index. Playback runs from that index to the end, as a subList view of replayDatas.
        Pair<Integer, LatLng> realPoint = SpatialRelationUtil.calShortestDistancePoint(replayDatas, realLatLng);

        replayDatas.set(realPoint.first, realLatLng);
        List<LatLng> finalPoints = replayDatas.subList(realPoint.first, replayDatas.size());

        moveMarker.setPoints(finalPoints);
        // The whole remaining path is played over a total duration of 30, whatever its length.
        moveMarker.setTotalDuration(30);
        moveMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
            @Override
            public void move(final double distance) {

                // Stopping touches views, so the check runs on the UI thread. The remaining
                // distance is truncated to int, so 0.7, for example, becomes 0 and ends the
                // replay.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int remaining = (int)distance;
                        if(remaining == 0)
                        {
                            stopReplayData();
                        }
                    }
                });
            }
        });
        moveMarker.startSmoothMove();
    }

    /*
    * Description:       清除地图上的覆盖物
    */
    public void clearMarker()
    {
        // map.clear() removes the overlays on the map; the two markers are also removed through
        // their own handles.
        map.clear();

        if(startMarker != null)
        {
            startMarker.remove();
        }

        if(endMarker != null)
        {
            endMarker.remove();
        }
    }

    /*
    * Description:      停止轨迹回放
    */
    private void stopReplayData()
    {
        // Shared by the pause tap and the end-of-track callback, so both reset isPlay, drop the
        // car marker from the map and restore the play icon.
        isPlay = false;

        if (moveMarker != null) {
            moveMarker.stopMove();
            moveMarker.getMarker().remove();
        }

        btnReplay.setBackgroundResource(R.mipmap.icon_replay_play);
    }

    /*
    * 定制的DatePickerDialog与TimePickerDialog监听器，用于用户输入日期与时间
    */
    private class CustomerDTListener implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener
    {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int day) {
            // The month arrives zero-based, so it is raised by one, and a single-digit month or
            // day gets a leading zero: month 2 and day 5 give year-03-05.
            String month_s = String.valueOf(month + 1);
            String day_s = String.valueOf(day);
            String date = year + "-" + (month_s.length() == 1 ? "0" + month_s : month_s) + "-" + (day_s.length() == 1 ? "0" + day_s : day_s);

            if(view.getTag().equals("SD"))
            {
                btnStartDate.setText(date);
            }
            else
            if(view.getTag().equals("ED"))
            {
                btnEndDate.setText(date);
            }
        }

        @Override
        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

            // Hour and minute are padded to two digits and the picker's seconds are ignored. Start
            // times end in :00 and end times in :59, so 9 and 5 give 09:05:00 or 09:05:59.
            String time = "";

            String hour = String.valueOf(hourOfDay);
            String minite = String.valueOf(minute);

            time += hour.length() == 1 ? "0" + hour : hour;
            time += ":";
            time += minite.length() == 1 ? "0" + minite : minite;

            if(view.getTag().equals("ST"))
            {
                time += ":00";
                btnStartTime.setText(time);
            }
            else
            if(view.getTag().equals("ET"))
            {
                time += ":59";
                btnEndTime.setText(time);
            }
        }
    }
}
