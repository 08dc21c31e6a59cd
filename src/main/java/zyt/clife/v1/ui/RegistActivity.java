/*
 * Registers a new account with a phone number, an SMS code and a password. The SMS button sends a
 * "reg" code request through AppApi and starts a 60-second countdown bound to that button. The
 * register button checks the inputs in a fixed order, shows a toast for the first one that fails,
 * and only then calls UserApi.register. Results of both requests go to one UserHandler. The login
 * link either closes this screen or opens LoginActivity, depending on how this screen was reached.
 */
package zyt.clife.v1.ui;

import android.content.Intent;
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
import zyt.clife.v1.handler.UserHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.helper.MsgHelper;
import zyt.clife.v1.utils.DialogUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.view.BtnCountDownTimer;
import zyt.clife.v1.view.ClearEditText;

public class RegistActivity extends BaseActivity implements View.OnClickListener
{
    private final String TAG = "注册";
    
    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack;
    
    @ViewInject(id = R.id.txt_login_id)
    private ClearEditText txtLoginId;
    
    @ViewInject(id = R.id.btn_sms_code)
    private Button btnSmsCode;
    
    @ViewInject(id = R.id.txt_login_code)
    private ClearEditText txtLoginCode;
    
    @ViewInject(id = R.id.txt_login_pwd)
    private ClearEditText txtLoginPwd;
    
    @ViewInject(id = R.id.btn_login)
    private TextView btnLogin;
    
    @ViewInject(id = R.id.btn_regist)
    private Button btnRegist;
    
    /**
     * Created and bound to btnSmsCode in init, then started on each valid code request and
     * cancelled in onDestroy.
     */
    private BtnCountDownTimer cdTimer = null;
    
    private UserHandler handler = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        AnnotateHelper.injectViews(this);
        ActivityHelper.addActivity(this);
        init();
    }
    
    @Override
    public void onClick(final View v)
    {
        if (v.equals(btnBack))
        {
            // 返回
            finish();
        }
        else if (v.equals(btnLogin))
        {
            // 登录
            if (getIntent().getBooleanExtra("isFromLogin", false))
            {
                finish();
            }
            else
            {
                Intent intent = new Intent(RegistActivity.this,
                        LoginActivity.class);
                // If a LoginActivity is already on the back stack, CLEAR_TOP brings it forward and
                // closes the activities above it, this one included.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        else if (v.equals(btnSmsCode))
        {
            // 获取验证码
            final String strPhone = txtLoginId.getText().toString();
            // An empty number is reported before the format check, so each case gets its own
            // message.
            if (StringUtils.isNullOrEmpty(strPhone))
            {
                MsgHelper.showToast(this, "请输入手机号码");
            }
            else if (!StringUtils.checkPhoneNumber(strPhone))
            {
                MsgHelper.showToast(this, "请输入正确的手机号码");
            }
            else
            {
                // The "reg" argument marks the code as being for registration; the response goes
                // to the shared UserHandler.
                AppApi.sendSms(RegistActivity.this,
                        handler,
                        strPhone,
                        "reg");
                // The countdown starts as soon as the request is sent, without waiting for the
                // result, so a failed send still blocks the button until the countdown ends.
                cdTimer.start();
            }
        }
        else if (v.equals(btnRegist))
        {
            // 注册
            final String strPhone = txtLoginId.getText().toString();
            final String strCode = txtLoginCode.getText().toString();
            final String strPwd = txtLoginPwd.getText().toString();
            // The checks run in order: phone present, phone valid, code present, password present.
            // The code and password are only checked for being non-empty.
            if (StringUtils.isNullOrEmpty(strPhone))
            {
                MsgHelper.showToast(this, "请输入手机号码");
            }
            else if (!StringUtils.checkPhoneNumber(strPhone))
            {
                MsgHelper.showToast(this, "请输入正确的手机号码");
            }
            else if (StringUtils.isNullOrEmpty(strCode))
            {
                MsgHelper.showToast(this, "请输入获取到的短信验证码");
            }
            else if (StringUtils.isNullOrEmpty(strPwd))
            {
                MsgHelper.showToast(this, "请输入密码");
            }
            else
            {
                // The progress dialog is shown only once all checks pass. Closing it is left to
                // the handler's response path.
                DialogUtils.showProgressDialog(this);
                UserApi.register(RegistActivity.this,
                        handler,
                        strPhone,
                        strCode,
                        strPwd);
            }
        }
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops further ticks from touching btnSmsCode after the activity is gone; init
        // always sets cdTimer, so it is not null here.
        cdTimer.cancel();
        System.gc();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    private void init()
    {
        handler = new UserHandler(RegistActivity.this);
        // 60 * 1000L gives a 60000 ms total with 1000 ms ticks, which is 60 one-second steps.
        cdTimer = new BtnCountDownTimer(60 * 1000L, 1000L);
        cdTimer.init(btnSmsCode);
        btnBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegist.setOnClickListener(this);
        btnSmsCode.setOnClickListener(this);
    }
    
}
