/*
 * Shows a message centre with two entries, alarm messages and system messages, each with a dot
 * badge and a one-line description. onCreate injects the annotated views and attaches the click
 * listeners once. onStart re-reads the stored "alarmCount" and "messageCount" values through
 * DataHelper each time the screen becomes visible, and records whether car info exists. onClick
 * uses that recorded flag to send the alarm entry either to the alarm list or to the binding
 * screen. The system entry always opens the system message list.
 */
package zyt.clife.v1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmerix.icondottextview.IconDotTextView;

import zyt.clife.v1.R;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.utils.UserUtils;

public class MsgCenterActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "消息中心";

	/**
	 * Set by initDefaultData on every onStart from whether UserUtils.getCarInfo returns non-null.
	 * onClick reads it, so it reflects the state at the last start, not at click time.
	 */
	private boolean isBindCar = false;

	@ViewInject(id = R.id.btn_back)
	private ImageView btnBack;

	@ViewInject(id = R.id.msg_alarm)
	private LinearLayout itemAlarm;

	@ViewInject(id = R.id.msg_system)
	private LinearLayout itemSystem;

	@ViewInject(id = R.id.img_alarm)
	private IconDotTextView imgAlarm;

	@ViewInject(id = R.id.img_system)
	private IconDotTextView imgSystem;

	@ViewInject(id = R.id.txt_alarm_desc)
	private TextView txtAlarmDesc;

	@ViewInject(id = R.id.txt_system_desc)
	private TextView txtSystemDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_center);
		// The view fields get their values only through this injection, so it must run before
		// init, which dereferences them.
		AnnotateHelper.injectViews(this);

		ActivityHelper.addActivity(this);
		init();
	}

	@Override
	public void onClick(View v) {

		if (v.equals(btnBack)) {

			finish();

		} else if (v.equals(itemAlarm)) {

			if (isBindCar) {
				Intent intent = new Intent(MsgCenterActivity.this,
						AlarmMsgsActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward and
				// finishes the activities above it, instead of stacking a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				Intent intent = new Intent(MsgCenterActivity.this,
						GoToBindActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		} else if (v.equals(itemSystem)) {

			Intent intent = new Intent(MsgCenterActivity.this,
					SystemMsgsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		initDefaultData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void init() {

		btnBack.setOnClickListener(this);
		itemAlarm.setOnClickListener(this);
		itemSystem.setOnClickListener(this);
	}

	private void initDefaultData() {

		// 消息数目
		int count = DataHelper.getDataByKey("alarmCount", 0);
		// Only a positive count shows the badge. For example, an alarmCount of 3 shows a dot
		// reading 3 with the new-message text, while 0 or a negative value hides the dot and shows
		// default_no_msg.
		if (count > 0) {

			imgAlarm.setDotText(count);
			imgAlarm.setDotVisibility(true);
			txtAlarmDesc.setText("有新消息");

		} else {
			imgAlarm.setDotVisibility(false);
			txtAlarmDesc.setText(R.string.default_no_msg);
		}

		// The count variable is reused for the system entry, with the same positive-only rule.
		count = DataHelper.getDataByKey("messageCount", 0);
		if (count > 0) {

			imgSystem.setDotText(count);
			imgSystem.setDotVisibility(true);
			txtSystemDesc.setText("有新消息");

		} else {
			imgSystem.setDotVisibility(false);
			txtSystemDesc.setText(R.string.default_no_msg);
		}

		// Recomputed on every start, so binding a car on another screen takes effect when the user
		// returns here.
		if (UserUtils.getCarInfo() != null) {
			isBindCar = true;
		} else {
			isBindCar = false;
		}
	}
}
