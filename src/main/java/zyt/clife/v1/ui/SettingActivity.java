/*
 * Settings screen that sends each tap on its six wired controls to one of five actions: leave,
 * open the about page, open the terms-of-service web page, run a version check, open the safety
 * page, or confirm logout. onCreate shows the layout, fills the annotated view fields, registers
 * the activity with ActivityHelper and then runs init, which builds the InfoHandler and attaches
 * the click listener. The handler must exist before any click, because the version check passes it
 * to AppApi. Each time the screen becomes visible, onStart reads a stored flag to show or hide the
 * new-version tip.
 */
package zyt.clife.v1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zyt.clife.v1.R;
import zyt.clife.v1.api.v1.AppApi;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.codes.ThirdUrl;
import zyt.clife.v1.handler.InfoHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.helper.MsgHelper;
import zyt.clife.v1.utils.AppUtils;
import zyt.clife.v1.utils.DialogUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "设置";
	// 返回按钮
	@ViewInject(id = R.id.btn_back)
	private ImageView btnBack;
	@ViewInject(id = R.id.item_about)
	private LinearLayout itemAbout;
	@ViewInject(id = R.id.item_service)
	private LinearLayout itemService;
	@ViewInject(id = R.id.item_check)
	private LinearLayout itemCheck;
	@ViewInject(id = R.id.item_safe)
	private LinearLayout itemSafe;
	@ViewInject(id = R.id.btn_logout)
	private Button btnLogout;
	@ViewInject(id = R.id.txt_tip)
	private TextView txtTip;

	/**
	 * Receives the result of AppApi.checkVersion; it is null until init runs.
	 */
	private InfoHandler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Fields marked @ViewInject are filled here from the layout, so this must follow
		// setContentView and come before init, which sets listeners on them.
		AnnotateHelper.injectViews(this);
		ActivityHelper.addActivity(this);
		init();
	}

	@Override
	public void onClick(View v) {
		// The tapped view is compared with each injected field in turn; only the six views wired
		// in init ever reach this method.
		if (v.equals(btnBack)) {// 返回
			finish();
		} else if (v.equals(itemAbout)) {
			Intent i = new Intent(this, AboutActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, an AboutActivity already in the task is brought
			// forward and the activities above it are closed, so a second copy is not stacked.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else if (v.equals(itemService)) {
			// A null URL means the terms page cannot be opened; the else branch shows a toast
			// asking the user to log in again.
			String url = AppUtils.getThridUrl(ThirdUrl.TermsService);
			if(url != null){
				Intent i = new Intent(this, WebContentActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("webUrl", url);
				i.putExtra("thirdTitle", "服务条款");
				startActivity(i);
			}else{
				MsgHelper.showToast(this, "发生内部错误，请重新登录");
			}
		  
		} else if (v.equals(itemCheck)) {
			// The progress dialog is shown first, and then the asynchronous check is sent with the
			// handler built in init.
			DialogUtils.showProgressDialog(SettingActivity.this);
			AppApi.checkVersion(this, handler);
		} else if (v.equals(itemSafe)) {
			Intent i = new Intent(this, SafeCenterActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else if (v.equals(btnLogout)) {
			DialogUtils.showLogoutConfirm(SettingActivity.this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The default of false keeps the tip hidden when the key was never stored, and reading it
		// in onStart updates the tip whenever the screen comes back to the front.
		if (DataHelper.getDataByKey("existNewVersion", false)) {
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("发现新版本");
		} else {
			txtTip.setVisibility(View.GONE);
		}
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
		handler = new InfoHandler(SettingActivity.this);

		btnBack.setOnClickListener(this);
		itemAbout.setOnClickListener(this);
		itemService.setOnClickListener(this);
		itemCheck.setOnClickListener(this);
		itemSafe.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
	}
}
