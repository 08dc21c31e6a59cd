/*
 * Shows the two alarm categories with count dots and opens AlarmListActivity for the one tapped.
 * init, run from onCreate, hides both dots and gives an AlarmHandler the two count views. onStart
 * then shows a progress dialog and asks AlarmApi for the per-type counts, with that handler
 * receiving the result. Because the request is made in onStart, the counts are fetched again each
 * time the page comes back into view, such as after returning from a list.
 */
package zyt.clife.v1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmerix.icondottextview.IconDotTextView;

import zyt.clife.v1.R;
import zyt.clife.v1.api.v1.AlarmApi;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.handler.AlarmHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.utils.DialogUtils;
import zyt.clife.v1.utils.UserUtils;

/**
 * 报警消息主页
 */
public class AlarmMsgsActivity extends BaseActivity implements
		View.OnClickListener {

	// 当前类的标识
	private final String TAG = "报警消息类型列表";

	// 标题返回按钮
	@ViewInject(id = R.id.btn_back)
	private ImageView btnBack;
	// 原地防范报警
	@ViewInject(id = R.id.item_ydsf)
	private LinearLayout itemYdsf;
	// 原地防范报警消息数
	@ViewInject(id = R.id.icon_ydsf)
	private IconDotTextView iconYdsf;
	// 断电报警
	@ViewInject(id = R.id.item_ddbj)
	private LinearLayout itemDdbj;
	// 断电报警消息数
	@ViewInject(id = R.id.icon_ddbj)
	private IconDotTextView iconDdbj;

	/**
	 * Created in init, so it exists before onStart first uses it.
	 */
	private AlarmHandler alarmHandler = null;
	private String currentUserId = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_msgs);
		AnnotateHelper.injectViews(this);
		ActivityHelper.addActivity(this);
		init();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			finish();
		} else if (v.equals(itemYdsf)) {
			Intent intent = new Intent(this, AlarmListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 目标页面已在栈中时清除其上的页面
			// 0 and 1 match AlarmListActivity's mapping: 0 is the 原地设防 list, and other values are
			// the 断电 list.
			intent.putExtra("alarmType", 0);
			startActivity(intent);
		} else if (v.equals(itemDdbj)) {
			Intent intent = new Intent(this, AlarmListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 目标页面已在栈中时清除其上的页面
			intent.putExtra("alarmType", 1);
			startActivity(intent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		DialogUtils.showProgressDialog(this);
		// 获取各种类型报警消息数
		AlarmApi.getAlarmTypeDataCount(this, alarmHandler, currentUserId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 手动调用垃圾收集器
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

	/**
	 * 私有方法:Activity初始化。
	 */
	private void init() {
		currentUserId = UserUtils.getUserInfo().getUserId();
		// Both dots start hidden before any count is known.
		iconYdsf.setDotVisibility(false);
		iconDdbj.setDotVisibility(false);
		// The one-argument constructor, unlike the one on the list page, gets no refresh layout.
		alarmHandler = new AlarmHandler(this);
		// 设置各种报警数的显示控件
		alarmHandler.setAlarmCountView(iconYdsf, iconDdbj);

		btnBack.setOnClickListener(this);
		itemYdsf.setOnClickListener(this);
		itemDdbj.setOnClickListener(this);
	}

}
