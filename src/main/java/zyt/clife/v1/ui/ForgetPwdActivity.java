/*
 * Lets a user reset a password with a phone number, an SMS code and a new password typed twice.
 * onCreate injects the annotated views and registers the screen, then init builds the shared
 * UserHandler and a 60-second countdown bound to the code button. Both must exist before any
 * click, because onClick passes the handler to every API call and starts the timer. The code
 * button asks for a code with the "find" purpose. The confirm button checks the fields in a fixed
 * order, stops at the first failure with a toast, and otherwise shows a progress dialog and
 * submits the MD5 form of the password.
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
 * 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = "忘记密码";

    //控件
    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack;// 返回键

    @ViewInject(id = R.id.txt_login_id_by_sms)
    private ClearEditText txtLoginIdBySms;
    @ViewInject(id = R.id.btn_sms_code)
    private Button btnSmsCode;
    @ViewInject(id = R.id.txt_login_code)
    private ClearEditText txtLoginCode;
    @ViewInject(id = R.id.txt_login_pwd)
    private ClearEditText txtLoginPwd;
    @ViewInject(id = R.id.txt_confirm_login_pwd)
    private ClearEditText txtConfirmLoginPwd;
    @ViewInject(id = R.id.btn_enter)
    private Button btnEnter;

    //变量
    private BtnCountDownTimer cdTimer=null;// 获取验证码计时器
    /**
     * Created in init and shared by the SMS request and the reset request, so both report to the
     * same handler.
     */
    private UserHandler handler=null;// 消息处理

    /**
     * 创建界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // Must run after setContentView so the ids resolve, and before init, which calls
        // setOnClickListener on these injected fields.
        AnnotateHelper.injectViews(this);// 注解控件
        ActivityHelper.addActivity(this);// 添加界面
        // init runs last, so the views it binds and the timer it builds already exist when the
        // first click can arrive.
        init();// 初始化
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Views are matched by equality against the injected fields. Only the three buttons that
        // init registers can reach this method.
        if(v.equals(btnBack)){
            // 返回
            finish();
        }else if(v.equals(btnSmsCode)){
            // 向服务器申请验证码
            String userId = txtLoginIdBySms.getText().toString();
            // The empty check comes before the format check, so an empty field gets its own
            // message rather than the generic "wrong number" one.
            if(StringUtils.isNullOrEmpty(userId)){
                MsgHelper.showToast(this, "请输入手机号码");
            }else{
                // The timer starts only on this valid branch, after the request is issued. A
                // rejected number leaves the button's state unchanged.
                if(!StringUtils.checkPhoneNumber(userId)){
                    MsgHelper.showToast(this, "请输入正确的手机号码");
                }else{
                    // 向服务器申请验证码
                    AppApi.sendSms(ForgetPwdActivity.this, handler, userId, "find");
                    // 开启计时器
                    cdTimer.start();
                }
            }
        }else if(v.equals(btnEnter)){
            // 确定，忘记密码
            // 检查手机号码
            String userId = txtLoginIdBySms.getText().toString();
            // 验证码
            String smsCode = txtLoginCode.getText().toString();
            // 新密码
            String pwd = txtLoginPwd.getText().toString();
            // 确认新密码
            String confirmPwd = txtConfirmLoginPwd.getText().toString();

            // 检查数据合法性
            // 手机号码
            if(StringUtils.isNullOrEmpty(userId)){
                // The checks run in this order: phone present, phone format, code, new password,
                // confirmation, then a match. For example, a valid phone with an empty code stops
                // at the code toast and never compares the passwords.
                MsgHelper.showToast(this, "请输入手机号码");
            }else{
                if(!StringUtils.checkPhoneNumber(userId)){
                    MsgHelper.showToast(this, "请输入正确的手机号码");
                }else if(StringUtils.isNullOrEmpty(smsCode)){
                    // 验证码
                    MsgHelper.showToast(this, "请输入获取到的短信验证码");
                }else if(StringUtils.isNullOrEmpty(pwd)){
                    // 新密码
                    MsgHelper.showToast(this, "请输入需要修改的密码");
                }else if(StringUtils.isNullOrEmpty(confirmPwd)){
                    // 确认新密码
                    MsgHelper.showToast(this, "请输入验证密码");
                }else if(!StringUtils.checkValueIsSame(pwd, confirmPwd)){
                    // 新密码和新密码确认是否一致
                    MsgHelper.showToast(this, "输入的密码与验证密码不一致");
                }else {
                    //合法
                    DialogUtils.showProgressDialog(this);// 显示进度
                    //转为MD5数据
                    String md5Pwd = SecurityUtils.MD5Ex(pwd, null);
                    // Only the MD5 result, with a null second argument, is sent; the typed
                    // password is not passed to the API. The progress dialog is already showing
                    // when this request starts.
                    UserApi.forgetPwd(ForgetPwdActivity.this, handler, userId, smsCode, md5Pwd);
                }
            }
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
    protected void onPause()  {
        super.onPause();
    }

    /**
     * 销毁Activity
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cdTimer is always built in init, which onCreate calls, so it is set here. Cancelling
        // stops further ticks against the button of a destroyed screen.
        cdTimer.cancel();
        System.gc();
    }

    /**
     * 初始化
     */
    private void init(){
        //消息处理
        handler = new UserHandler(this);
        // 创建60秒，间隔为1秒的计时器
        cdTimer = new BtnCountDownTimer(60 * 1000, 1000);
        // Binds the countdown to btnSmsCode, which start() in onClick then drives.
        cdTimer.init(btnSmsCode);// 初始化计时器

        //设置监听
        btnBack.setOnClickListener(this);
        btnEnter.setOnClickListener(this);
        btnSmsCode.setOnClickListener(this);
    }
}
