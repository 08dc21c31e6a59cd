/*
 * Shows alarm messages in a RecyclerView, one row per AlarmEntity, each labelled with the one
 * alarm type given to the constructor. Rows come from bindData or addData. A click reads the
 * handler and user id set through the setters, so these must be set before rows are clicked, and
 * passes them with the row's gid to AlarmApi.readAlaramData.
 */
package zyt.clife.v1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.api.v1.AlarmApi;
import zyt.clife.v1.entity.AlarmEntity;
import zyt.clife.v1.handler.AlarmHandler;

public class AlarmMsgListAdapter extends RecyclerView.Adapter {
    private List<AlarmEntity> list = null;
    private AlarmHandler activityHandler = null;
    private String userId = null;
    private String alarmType = null;
    private Context context = null;

    public AlarmMsgListAdapter(Context context, String alarmType) {
        this.list = new ArrayList<>();
        this.context = context;
        this.alarmType = alarmType;
    }

    /**
     * Replaces the list by reference. Neither this nor addData notifies the RecyclerView, so the
     * caller must call a notify method afterwards for rows to change.
     */
    public void bindData(List<AlarmEntity> list) {
        this.list = list;
    }

    /**
     * Appends into whichever list is currently held, so after bindData it grows the caller's list
     * object as well.
     */
    public void addData(List<AlarmEntity> list) {
        this.list.addAll(list);
    }

    public void setAlarmHandler(AlarmHandler activityHandler) {
        this.activityHandler = activityHandler;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_info, parent, false);
        return new AlarmHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AlarmHolder alarmHolder = (AlarmHolder) holder;
        final AlarmEntity info = list.get(position);

        alarmHolder.txtAlarmType.setText(alarmType);
        alarmHolder.txtAlarmContent.setText(info.getAlarmContent());
        // Status 0 gets the accent colour and any other value gets the default font colour. The
        // else branch is needed because holders are reused across positions.
        if (info.getStatus() == 0) {
            alarmHolder.txtAlarmContent.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            alarmHolder.txtAlarmContent.setTextColor(context.getResources().getColor(R.color.app_font_default_color));
        }
        alarmHolder.txtAlarmTime.setText(info.getAlarmTime());
        alarmHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmApi.readAlaramData(context,activityHandler,userId,info.getGid());
                // Only the view is recoloured and info's status is left as it was, so a later
                // rebind of this position colours it from getStatus again.
                alarmHolder.txtAlarmContent.setTextColor(context.getResources().getColor(R.color.app_font_default_color));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class AlarmHolder extends RecyclerView.ViewHolder {
        private TextView txtAlarmType, txtAlarmContent, txtAlarmTime;
        private View rootView;

        public AlarmHolder(View v) {
            super(v);
            txtAlarmType = (TextView) v.findViewById(R.id.txt_alarm_type);
            txtAlarmContent = (TextView) v.findViewById(R.id.txt_alarm_content);
            txtAlarmTime = (TextView) v.findViewById(R.id.txt_alarm_time);
            rootView = v.findViewById(R.id.root_view);
        }
    }
}
