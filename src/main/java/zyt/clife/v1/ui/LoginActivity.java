/*
 * Login screen with two modes held in loginType: 1 for a phone number with a password, and 2 for a
 * phone number with an SMS code. The two tabs switch the mode, their selected states and which
 * input layer is visible. The login button reads the mode to choose which fields to check and
 * which API call to make. Both calls, and the SMS request with the "login" purpose, share the
 * UserHandler built in init. The SMS button also starts a 60-second countdown. The remaining
 * buttons open the forgot-password and register screens with FLAG_ACTIVITY_CLEAR_TOP.
 */
package zyt.clife.v1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rey.material.widget.CheckBox;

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
import zyt.clife.v1.utils.SecurityUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.view.BtnCountDownTimer;
import zyt.clife.v1.view.ClearEditText;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "登录";

    // 登录方式：1 用户名和密码，2 手机号码和短信验证码
    private int loginType = 1;// 默认登录方式

    //控件
    //登录方式tap
    @ViewInject(id = R.id.btn_login_pwd)
    private Button btnLoginByPwd;// 使用用户名和密码登录
    @ViewInject(id = R.id.btn_login_sms)
    private Button btnLoginBySms;// 使用手机短信验证码登录

    /**
     * Only one of this layer and the SMS layer is visible at a time. Which one is visible must
     * match loginType, because login reads the fields of the mode's layer.
     */
    @ViewInject(id = R.id.item_login_by_pwd)
    private LinearLayout itemLoginByPwd;// 层用户名登录
    @ViewInject(id = R.id.txt_login_id)
    private ClearEditText txtLoginId;// 用户名
    @ViewInject(id = R.id.txt_login_pwd)
    private ClearEditText txtLoginPwd;// 密码
    // 记住我
    @ViewInject(id = R.id.chk_saveme)
    private CheckBox chkSaveMe;// 保存登录密码
    //忘记密码
    @ViewInject(id = R.id.btn_forgetpwd)
    private TextView btnForgetPwd;

    @ViewInject(id = R.id.item_login_by_sms)
    private LinearLayout itemLoginBySms;// 层手机短信验证码登录
    @ViewInject(id = R.id.txt_login_id_by_sms)
    private ClearEditText txtLoginIdBySms;// 手机号码
    @ViewInject(id = R.id.btn_sms_code)
    private Button btnSmsCode;// 获取验证码
    @ViewInject(id = R.id.txt_login_code)
    private ClearEditText txtLoginCode;// 验证码

    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack;// 返回键
    @ViewInject(id = R.id.btn_login)
    private Button btnLogin;// 登录
    @ViewInject(id = R.id.btn_regist)
    private Button btnRegist;// 注册

    //变量
    private BtnCountDownTimer cdTimer = null;// 获取验证码计时器

    private UserHandler handler = null;// 消息处理

    /**
     * 创建界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AnnotateHelper.injectViews(this);// 注解控件
        ActivityHelper.addActivity(this);// 添加界面
        init();// 初始化
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            finish();// 返回
        } else if (v.equals(btnLoginByPwd)) {
            // 使用密码登录
            loginType = 1;
            // Each tab sets loginType, both selected states and both layer visibilities together,
            // so the visible fields always match what login will read.
            btnLoginByPwd.setSelected(true);
            btnLoginBySms.setSelected(false);
            itemLoginByPwd.setVisibility(View.VISIBLE);
            itemLoginBySms.setVisibility(View.GONE);
        } else if (v.equals(btnLoginBySms)) {
            // 使用短信快速登录
            loginType = 2;
            btnLoginByPwd.setSelected(false);
            btnLoginBySms.setSelected(true);
            itemLoginByPwd.setVisibility(View.GONE);
            itemLoginBySms.setVisibility(View.VISIBLE);
        } else if (v.equals(btnSmsCode)) {
            // 获取短信验证码
            String userId = txtLoginIdBySms.getText().toString();
            // This checks only the SMS layer's phone field. A number typed in the password layer
            // does not count here.
            if (StringUtils.isNullOrEmpty(userId)) {
                MsgHelper.showToast(this, "请输入手机号码");
            } else {
                if (!StringUtils.checkPhoneNumber(userId)) {
                    MsgHelper.showToast(this, "请输入正确的手机号码");
                } else {
                    // 向服务器申请验证码
                    AppApi.sendSms(LoginActivity.this, handler, userId, "login");
                    // 开启计时器
                    cdTimer.start();
                }
            }
        } else if (v.equals(btnForgetPwd)) {
            //忘记密码
            Intent intent = new Intent(LoginActivity.this,ForgetPwdActivity.class);
            // If the forgot-password screen is already in the back stack, the screens above it are
            // cleared and that instance comes to the front instead of stacking a duplicate.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (v.equals(btnLogin)) {
            // 点击登录事件
            if (loginType == 1) {
                // Although the field is labelled as a user name, mode 1 still requires it to pass
                // the phone-number check before the password is looked at.
                String userId = txtLoginId.getText().toString();// 用户名
                String pwd = txtLoginPwd.getText().toString();// 密码
                if (StringUtils.isNullOrEmpty(userId)) {
                    MsgHelper.showToast(this, "请输入手机号码");
                } else {
                    if (!StringUtils.checkPhoneNumber(userId)) {
                        MsgHelper.showToast(this, "请输入正确的手机号码");
                    } else if (StringUtils.isNullOrEmpty(pwd)) {
                        MsgHelper.showToast(this, "请输入密码");
                    } else {
                        // The dialog is shown before hashing. The "save me" checkbox state is
                        // passed with the MD5 password to the login call.
                        DialogUtils.showProgressDialog(this);// 显示进度
                        //转为MD5数据
                        String userPwd = SecurityUtils.MD5Ex(pwd, null);
                        //根据用户名和密码登录
                        UserApi.login(LoginActivity.this, handler, userId, userPwd, chkSaveMe.isChecked());
                    }
                }
            } else if (loginType == 2) {
                // Mode 2 reads only the SMS layer's fields, so text left in the password layer is
                // ignored.
                String userId = txtLoginIdBySms.getText().toString();// 用户名
                String smsCode = txtLoginCode.getText().toString();//验证码
                if (StringUtils.isNullOrEmpty(userId)) {
                    MsgHelper.showToast(this, "请输入手机号码");
                } else if (!StringUtils.checkPhoneNumber(userId)) {
                    MsgHelper.showToast(this, "请输入正确的手机号码");
                } else if (StringUtils.isNullOrEmpty(smsCode)) {
                    MsgHelper.showToast(this, "请输入获取到的短信验证码");
                } else {
                    DialogUtils.showProgressDialog(this);// 显示进度
                    // The code is sent as typed, with no hashing, and it goes to the shared
                    // handler.
                    UserApi.loginByCode(LoginActivity.this, handler, userId, smsCode);
                }
            } else {
                // Fallback for any loginType other than 1 or 2.
                MsgHelper.showToast(this, "不支持的登录方式");
            }

        } else if (v.equals(btnRegist)) {
            // 注册
            Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Passes isFromLogin as true for the register screen to read. CLEAR_TOP above has the
            // same effect as it does for the forgot-password screen.
            intent.putExtra("isFromLogin", true);
            startActivity(intent);//开启注册界面activity
        }
    }

    /**
     * 启动,可见状态后
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 销毁Activity
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer always exists here, because onCreate always calls init. Cancelling stops it
        // from updating the button after the screen is destroyed.
        cdTimer.cancel();
        System.gc();
    }

    /**
     * 恢复到前台
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Activity被覆盖或者被隐藏
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化
     */
    private void init() {
        handler = new UserHandler(this);
        // 创建60秒，间隔为1秒的计时器
        cdTimer = new BtnCountDownTimer(60 * 1000, 1000);
        cdTimer.init(btnSmsCode);// 初始化计时器
        // 设置默认显示登录方式
        loginType = 1;
        // Repeats the tab-1 state so the screen opens in password mode, matching loginType, before
        // the user taps either tab.
        btnLoginByPwd.setSelected(true);
        btnLoginBySms.setSelected(false);
        itemLoginByPwd.setVisibility(View.VISIBLE);
        itemLoginBySms.setVisibility(View.GONE);

        //绑定监听事件
        btnBack.setOnClickListener(this);
        btnLoginByPwd.setOnClickListener(this);
        btnLoginBySms.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegist.setOnClickListener(this);
        btnSmsCode.setOnClickListener(this);
        // Every button that onClick tests is registered here. A view left out of this list would
        // never reach onClick.
        btnForgetPwd.setOnClickListener(this);
    }
}
