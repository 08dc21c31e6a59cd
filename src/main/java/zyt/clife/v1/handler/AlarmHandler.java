/*
 * Applies results delivered as Message objects to the alarm screen: badge dots, a paged alarm
 * list, and the two protection switches with their text. The caller injects the views and the
 * adapter through setters, and each one must be set before any message that touches it arrives.
 * List messages also use the refresh layout, which only the two-argument constructor supplies.
 * currentPage, set by the caller before each request, decides whether a list result replaces or
 * extends the adapter's data. Each case casts msg.obj to the type it expects for that what code.
 */
package zyt.clife.v1.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garmerix.icondottextview.IconDotTextView;
import com.rey.material.widget.Switch;

import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.adapter.AlarmMsgListAdapter;
import zyt.clife.v1.base.BaseHandler;
import zyt.clife.v1.entity.AlarmEntity;
import zyt.clife.v1.helper.MsgHelper;

public class AlarmHandler extends BaseHandler {

    private SwipeRefreshLayout refreshLayout = null;

    private AlarmMsgListAdapter alarmListAdapter = null;

    private IconDotTextView iconYdsf = null;

    private IconDotTextView iconDdbj = null;

    private Switch btnYdsf = null;

    private TextView txtYdsf = null;

    private Switch btnDdbj = null;

    /**
     * Starts at 1; page 1 results replace the list, and any other page appends to it.
     */
    private int currentPage = 1;

    public AlarmHandler(Context context) {
        super(context);
        TAG = "AlarmHandler";
    }

    public AlarmHandler(Context context, SwipeRefreshLayout refreshLayout) {
        super(context);
        this.refreshLayout = refreshLayout;
        TAG = "AlarmHandler";
    }

    public void setAlarmListAdapter(AlarmMsgListAdapter adapter) {
        this.alarmListAdapter = adapter;
    }

    public void setAlarmCountView(IconDotTextView ydsfView, IconDotTextView ddbjView) {
        this.iconYdsf = ydsfView;
        this.iconDdbj = ddbjView;
    }

    public void setCarShieldInfo(Switch btnYdsf, TextView txtYdsf, Switch btnDdbj) {
        this.btnYdsf = btnYdsf;
        this.txtYdsf = txtYdsf;
        this.btnDdbj = btnDdbj;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    @SuppressWarnings(value = {"unchecked"})
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 2756:
                //获取报警数量
                Bundle countInfo = (Bundle) msg.obj;
                int ydsfAlarmCount = countInfo.getInt("ydsfAlarmCount");
                int ddbjAlarmCount = countInfo.getInt("ddbjAlarmCount");
                // Example: a count of 3 shows a dot reading 3; a count of 0 or less hides the dot.
                if (ydsfAlarmCount > 0) {
                    iconYdsf.setDotText(ydsfAlarmCount);
                    iconYdsf.setDotVisibility(true);
                } else {
                    iconYdsf.setDotVisibility(false);
                }
                if (ddbjAlarmCount > 0) {
                    iconDdbj.setDotText(ddbjAlarmCount);
                    iconDdbj.setDotVisibility(true);
                } else {
                    iconDdbj.setDotVisibility(false);
                }
                break;
            case 2757:
                //获取报警消息列表
                List<AlarmEntity> alarmList = (List<AlarmEntity>) msg.obj;
                // A null or empty page leaves the adapter's rows untouched and only shows a toast,
                // which differs between the first and later pages.
                if (alarmList == null || alarmList.size() <= 0) {
                    if (currentPage == 1) {
                        MsgHelper.showToast(context, "没有查询到报警消息");
                    } else {
                        MsgHelper.showToast(context, "没有更多的报警消息");
                    }
                } else {
                    // Example: page 1 with 10 alarms replaces the rows, and page 2 with 10 more
                    // makes 20; the refresh indicator is cleared after either branch.
                    if (currentPage == 1) {
                        alarmListAdapter.bindData(alarmList);
                    } else {
                        alarmListAdapter.addData(alarmList);
                    }
                    alarmListAdapter.notifyDataSetChanged();
                }

                //刷新完成
                refreshLayout.setRefreshing(false);
                break;
            case 2774:
                //获取车辆防护信息成功
                AlarmEntity alarm = (AlarmEntity) msg.obj;
                // msg.obj must be an AlarmEntity carrying both switch states and the text content.
                btnYdsf.setChecked(alarm.isYdsfStatue());
                // Concatenating with an empty string turns the content into a String before it is
                // shown.
                txtYdsf.setText(alarm.getYdsfContent() + "");
                btnDdbj.setChecked(alarm.isDdbjStatus());
                break;
            case 2775:
                //获取车辆防护信息失败
                btnYdsf.setChecked(false);
                btnDdbj.setChecked(false);
                txtYdsf.setText(R.string.default_source);
                break;
            case 2792:
                //设置成功
                MsgHelper.showToast(context, "设置成功");
                // Success only turns on btnYdsf; btnDdbj is left as it was.
                btnYdsf.setChecked(true);
                break;
            case 2793:
                //设置失败
                String sErrMsg = (String) msg.obj;
                MsgHelper.showToast(context, sErrMsg);
                Log.e(TAG, sErrMsg);
                btnYdsf.setChecked(false);
                txtYdsf.setText("0");
                break;
            default:
                break;
        }
    }
}
