/*
 * Shows the app's about page: a back button, website, WeChat and phone rows, and a version label.
 * onCreate inflates the layout, fills the annotated view fields, registers the activity with
 * ActivityHelper and attaches the single onClick dispatcher to every row. onStart then writes the
 * version text.
 */
package zyt.clife.v1.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zyt.clife.v1.R;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.utils.AppUtils;

/**
 * 关于CareLife页面
 */
public class AboutActivity extends BaseActivity implements
		View.OnClickListener{

	// 当前类的标识
	private final String TAG = "关于我们";
	
	@ViewInject(id = R.id.btn_back)
	private ImageView btnBack;
	@ViewInject(id = R.id.item_website)
	private LinearLayout itemWebsite;
	@ViewInject(id = R.id.item_wechat)
	private LinearLayout itemWechat;
	@ViewInject(id = R.id.item_tel)
	private LinearLayout itemTel;
	@ViewInject(id = R.id.txt_ver)
	private TextView txtVer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// init() and onStart dereference the annotated fields, so injection must follow
		// setContentView and come before them.
		AnnotateHelper.injectViews(this);
		ActivityHelper.addActivity(this);
		init();
	}

	@Override
	public void onClick(View v) {
		// 返回
		if (v.equals(btnBack)) {
			finish();
		} else if (v.equals(itemWebsite)) {
		} else if (v.equals(itemWechat)) {
		} else if (v.equals(itemTel)) {
			// 拨通电话
			String tel = this.getResources().getString(R.string.app_tel);
			// The number comes from the app_tel string resource, so changing it needs no code
			// change.
			AppUtils.callPhone(this, tel);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 初始化版本号
		txtVer.setText("ver " + AppUtils.getAppVersionName(this));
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
		btnBack.setOnClickListener(this);
		itemWebsite.setOnClickListener(this);
		itemWechat.setOnClickListener(this);
		itemTel.setOnClickListener(this);
	}

}
