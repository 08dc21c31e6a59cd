/*
 * Binds a WeChat ID to the current user. The bind button reads the text field and shows a toast
 * when it is empty. Otherwise it shows a progress dialog and sends the user id with the ID through
 * UserApi.bindWechat, whose result goes to the UserHandler created in init.
 */
package zyt.clife.v1.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import zyt.clife.v1.R;
import zyt.clife.v1.api.v1.UserApi;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.handler.UserHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.helper.MsgHelper;
import zyt.clife.v1.utils.DialogUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.utils.UserUtils;
import zyt.clife.v1.view.ClearEditText;

/**
 * 绑定微信页面
 */
public class BindWechatActivity extends BaseActivity implements
		View.OnClickListener {

	// 当前类的标识
	private final String TAG = "绑定微信";

	@ViewInject(id = R.id.btn_back)
	private ImageView btnBack;
	@ViewInject(id = R.id.txt_wechat)
	private ClearEditText txtWechat;
	@ViewInject(id = R.id.btn_bind)
	private Button btnBind;

	private UserHandler handler = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_wechat);
		AnnotateHelper.injectViews(this);
		ActivityHelper.addActivity(this);
		init();
	}

	@Override
	public void onClick(View v) {
		// 返回
		if (v.equals(btnBack)) {
			finish();
		}
		// 绑定微信
		else if (v.equals(btnBind)) {
			String wechatNumber = txtWechat.getText().toString();
			// 判断微信号是否为空
			if (StringUtils.isNullOrEmpty(wechatNumber)) {
				MsgHelper.showToast(this, "请输入微信号");
			} else {
				// The user id comes from the stored user info at click time rather than being
				// cached on the page.
				UserEntity currentUser = UserUtils.getUserInfo();
				// 绑定微信
				DialogUtils.showProgressDialog(this);
				UserApi.bindWechat(this, handler, currentUser.getUserId(), wechatNumber);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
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
	 * 私有方法:Activity初始化。<br>
	 */
	private void init() {
		// Must exist before any click, since onClick passes it to UserApi; the listeners are
		// attached only after it is created.
		handler = new UserHandler(this);
		btnBack.setOnClickListener(this);
		btnBind.setOnClickListener(this);
	}

}
