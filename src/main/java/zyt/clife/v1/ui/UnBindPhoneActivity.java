/*
 * Lets a logged-in user prove they still hold their current phone number before changing it. init
 * shows the stored number, creates the shared UserHandler and a 60-second countdown tied to the
 * SMS button. The SMS button sends an "unbind" code to that number and starts the countdown; the
 * enter button sends the typed code and user id through UserApi.unbindPhone behind a progress
 * dialog. Both requests report back through the same handler.
 */
package zyt.clife.v1.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
 * 解绑手机号页面：向当前手机号发送验证码，服务器验证通过后（UserHandler 2744）进入重新绑定手机号页面
 */
public class UnBindPhoneActivity extends BaseActivity implements View.OnClickListener {

    // 当前类的标识
    private final String TAG = "解绑手机号";

    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack;
    @ViewInject(id = R.id.txt_phone_number)
    private TextView txtPhoneNumber;// 当前手机号
    @ViewInject(id = R.id.txt_code)
    private ClearEditText txtCode;
    @ViewInject(id = R.id.btn_sms_code)
    private Button btnSmsCode;
    @ViewInject(id = R.id.btn_enter)
    private Button btnEnter;

    // 短信验证倒计时控件
    private BtnCountDownTimer cdTimer = null;
    /**
     * Receives the SMS result (149) and the check result (2744, which opens BindPhoneActivity and
     * closes this screen).
     */
    private UserHandler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_phone);
        AnnotateHelper.injectViews(this);
        ActivityHelper.addActivity(this);
        init();
    }

    @Override
    public void onClick(View v) {
        // Only reachable when logged in (SafeCenterActivity checks), so the stored user exists.
        UserEntity currentUser = UserUtils.getUserInfo();
        if (v.equals(btnBack)) {
            finish();
        } else if (v.equals(btnSmsCode)) {
            // 向当前手机号发送验证码
            AppApi.sendSms(this, handler, currentUser.getPhoneNumber(), "unbind");
            // 启动定时器
            cdTimer.start();
        } else if (v.equals(btnEnter)) {
            // Only emptiness is checked here; whether the code is right is decided by the server.
            String code = txtCode.getText().toString();
            if (StringUtils.isNullOrEmpty(code)) {
                MsgHelper.showToast(this, "请输入获取到的短信验证码");
            } else {
                // 验证码校验
                DialogUtils.showProgressDialog(this);
                UserApi.unbindPhone(this, handler, currentUser.getUserId(), code);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating btnSmsCode once the screen is gone.
        cdTimer.cancel();
        System.gc();
    }

    private void init() {
        // Created before any listener is set, so every click already has a handler to pass to the
        // requests.
        handler = new UserHandler(this);
        // 60秒，间隔1秒的计时器
        cdTimer = new BtnCountDownTimer(60 * 1000L, 1000L);
        // The timer is tied to btnSmsCode here, before a click can start it.
        cdTimer.init(btnSmsCode);

        // 显示当前手机号
        UserEntity user = UserUtils.getUserInfo();
        // With no stored user the number label keeps its layout text.
        if (user != null) {
            txtPhoneNumber.setText(user.getPhoneNumber());
        }

        btnBack.setOnClickListener(this);
        btnSmsCode.setOnClickListener(this);
        btnEnter.setOnClickListener(this);
    }
}
