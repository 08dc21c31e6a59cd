/*
 * Rebinds the current user's account to a new phone number verified by SMS code. The code button
 * checks the number, asks AppApi to send an SMS and starts a 60-second countdown bound to that
 * button. The confirm button checks the number and the code, then shows a progress dialog and
 * calls UserApi.bindNewPhone with the user id. Both requests report to one UserHandler created in
 * init, and the countdown is cancelled in onDestroy.
 */
package zyt.clife.v1.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import zyt.clife.v1.R;
import zyt.clife.v1.api.v1.AppApi;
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
import zyt.clife.v1.view.BtnCountDownTimer;
import zyt.clife.v1.view.ClearEditText;

/**
 * 重新绑定手机号页面
 */
public class BindPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	// 当前类的标识
	private final String TAG = "重新绑定手机号";

	@ViewInject(id = R.id.btn_back)
	private ImageView btnBack;
	@ViewInject(id = R.id.txt_phone_number)
	private ClearEditText txtPhoneNumber;
	@ViewInject(id = R.id.txt_code)
	private ClearEditText txtCode;
	@ViewInject(id = R.id.btn_sms_code)
	private Button btnSmsCode;
	@ViewInject(id = R.id.btn_enter)
	private Button btnEnter;

	// 短信验证倒计时控件
	private BtnCountDownTimer cdTimer = null;
	private UserHandler handler = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		AnnotateHelper.injectViews(this);
		ActivityHelper.addActivity(this);
		init();
	}

	@Override
	public void onClick(View v) {
		// 返回
		if (v.equals(btnBack)) {
			finish();
		} else if (v.equals(btnSmsCode)) {
			// 获取验证码
			String phoneNumber = txtPhoneNumber.getText().toString();
			// 判断手机号是否为空
			if (StringUtils.isNullOrEmpty(phoneNumber)) {
				MsgHelper.showToast(this, "请输入手机号码");
			} else {
				// 判断手机号格式是否正确
				if (StringUtils.checkPhoneNumber(phoneNumber)) {
					// 发送短信验证码
					AppApi.sendSms(this, handler, phoneNumber, "bind");
					// 启动定时器
					cdTimer.start();
				} else {
					MsgHelper.showToast(this, "请输入正确的手机号码");
				}
			}
		} else if (v.equals(btnEnter)) {
			// 绑定新手机号
			String phoneNumber = txtPhoneNumber.getText().toString();
			String code = txtCode.getText().toString();
			// 判断手机号是否为空
			if (StringUtils.isNullOrEmpty(phoneNumber)) {
				MsgHelper.showToast(this, "请输入手机号码");
			} else {
				// 判断手机号格式是否正确
				if (StringUtils.checkPhoneNumber(phoneNumber)) {
					// 判断短信验证码是否为空
					if (StringUtils.isNullOrEmpty(code)) {
						MsgHelper.showToast(this, "请输入获取到的短信验证码");
					} else {
						UserEntity currentUser = UserUtils.getUserInfo();
						// 绑定新手机号
						DialogUtils.showProgressDialog(this);
						UserApi.bindNewPhone(this, handler,
								currentUser.getUserId(), phoneNumber, code);
					}
				} else {
					MsgHelper.showToast(this, "请输入正确的手机号码");
				}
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
		// Stops the countdown started by the SMS button; init creates it in onCreate, so it is
		// never null here.
		cdTimer.cancel();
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
		handler = new UserHandler(this);
		// 短信验证倒计时控件
		cdTimer = new BtnCountDownTimer(60000L, 1000L);
		// 设置按钮
		cdTimer.init(btnSmsCode);
		
		btnBack.setOnClickListener(this);
		btnEnter.setOnClickListener(this);
		btnSmsCode.setOnClickListener(this);
	}

}
