/*
 * Handles account replies and screen changes for login, startup, binding and password screens.
 * Codes 2739, 146 and 2790 are the login path and close the current activity when stored data is
 * missing. Codes 2740 and 2789 are the startup path and fall back to goMainActivity instead. Other
 * codes show a result toast and close the screen, open the bind-phone screen, or return to login,
 * sometimes clearing stored "userInfo" and "myCarInfo" first. Each message reaches the base
 * handler before this switch, and every close casts context to Activity.
 */
package zyt.clife.v1.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import zyt.clife.v1.api.v1.AppApi;
import zyt.clife.v1.api.v1.VehicleApi;
import zyt.clife.v1.base.BaseHandler;
import zyt.clife.v1.entity.CarInfoEntity;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.helper.MsgHelper;
import zyt.clife.v1.ui.BindPhoneActivity;
import zyt.clife.v1.ui.FlashActivity;
import zyt.clife.v1.ui.LoginActivity;
import zyt.clife.v1.ui.MainActivity;
import zyt.clife.v1.ui.SafeCenterActivity;
import zyt.clife.v1.ui.SettingActivity;
import zyt.clife.v1.utils.DialogUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.utils.UserUtils;
import zyt.clife.v1.view.BtnCountDownTimer;

public class UserHandler extends BaseHandler {

    /**
     * Reloaded from UserUtils at the start of each case that reads it, so nothing carries over
     * between messages.
     */
    private UserEntity user = null;
    /**
     * Only set and read in code 146.
     */
    private CarInfoEntity car = null;
    /**
     * Optional; code 2737 ends the countdown when it is set.
     */
    private BtnCountDownTimer cdTimer = null;

    public UserHandler(Context context) {
        super(context);
        TAG = "UserHandler";
    }

    public void setCdTimer(BtnCountDownTimer cdTimer) {
        this.cdTimer = cdTimer;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2739:
                // On the login path a missing stored user closes this activity instead of opening
                // another screen.
                user = UserUtils.getUserInfo();
                if (user != null) {
                    DialogUtils.showProgressDialog(context);
                    VehicleApi.getBindingVehicelListFromLogin(context, this, user.getUserId());
                } else {
                    ((Activity) context).finish();
                }
                break;
            case 2740:
                user = UserUtils.getUserInfo();
                if (user != null) {
                    // Startup path: no progress dialog is shown, and a missing user falls back to
                    // goMainActivity.
                    VehicleApi.getBindingVehicelListFromLoading(context, this, user.getUserId());
                } else {
                    goMainActivity();
                }
                break;
            case 146:
                // 登录后执行
                user = UserUtils.getUserInfo();
                if (user != null) {
                    car = UserUtils.getCarInfo();
                    if (car != null) {
                        // Statistics are requested only when a stored user, a stored car and a
                        // non-empty device number are all present. Failing any of the three closes
                        // the activity.
                        if (!StringUtils.isNullOrEmpty(car.getDeviceNumber())) {
                            VehicleApi.getVehicleStatisticsFromLogin(context, this, user.getUserId(), car.getDeviceNumber());
                        } else {
                            ((Activity) context).finish();
                        }
                    } else {
                        ((Activity) context).finish();
                    }
                } else {
                    ((Activity) context).finish();
                }
                break;
            case 2789:
                // 启动中执行
                user = UserUtils.getUserInfo();
                // Like 2740, a missing user falls back to goMainActivity rather than closing the
                // screen.
                if (user != null) {
                    AppApi.getThirdUrlFromLoading(context, this, user.getUserId());
                } else {
                    goMainActivity();
                }
                break;
            case 2790:
                // 登录后获取第三方地址
                user = UserUtils.getUserInfo();
                if (user != null) {
                    DialogUtils.showProgressDialog(context);
                    AppApi.getThirdUrlFromLogin(context, this, user.getUserId());
                } else {
                    ((Activity) context).finish();
                }
                break;
            case 145:
                goMainActivity();
                break;
            case 2753:
                MsgHelper.showToast(context, "绑定微信成功");
                ((Activity) context).finish();
                break;
            case 2744:
                goBindPhoneActivity((String) msg.obj);
                break;
            case 2742:
                MsgHelper.showToast(context, "修改成功，请重新登录");
                ((Activity) context).finish();
                break;
            case 2745:
                MsgHelper.showToast(context, "绑定成功，请重新登录");
                // Unlike 2743, the stored user and car data are kept here.
                goLoginThenCloseScAndSet();
                break;
            case 2743:
                MsgHelper.showToast(context, "修改成功，请重新登录");
                // Both keys are removed before going to login, so a later startApp finds no saved
                // user and skips the automatic login.
                DataHelper.delDataByKey("userInfo");
                DataHelper.delDataByKey("myCarInfo");
                goLoginThenCloseScAndSet();
                break;
            case 2738:
                ((Activity) context).finish();
                break;
            case 2801:
                ((Activity) context).finish();
                break;
            case 2741:
                // A failed login wipes the stored account and car, then continues to the first
                // screen as if no one were logged in.
                MsgHelper.showToast(context, "用户登录失败，请重试");
                Log.e(TAG, (String) msg.obj);
                DataHelper.delDataByKey("userInfo");
                DataHelper.delDataByKey("myCarInfo");
                goMainActivity();
                break;
            case 2737:
                String errorMsg = (String) msg.obj;
                MsgHelper.showToast(context, errorMsg);
                if (cdTimer != null) {
                    // Calling onFinish directly ends the countdown at once instead of waiting for
                    // it to expire.
                    cdTimer.onFinish();
                }
                Log.e(TAG, errorMsg);
                break;
        }
    }

    /**
     * 跳转到主界面或引导页
     */
    public void goMainActivity() {
        Class<?> newClass = null;
        // MainActivity is chosen only when "flashFlag" exists and is true. An absent flag, as on a
        // first launch, or a stored false both lead to FlashActivity.
        if (DataHelper.existDataByKey("flashFlag")) {
            boolean have = DataHelper.getDataByKey("flashFlag", false);
            if (have) {
                newClass = MainActivity.class;
            } else {
                newClass = FlashActivity.class;
            }
        } else {
            newClass = FlashActivity.class;
        }
        Intent intent = new Intent(context, newClass);
        // CLEAR_TOP plus the finish below leaves the target as the visible screen; context has to
        // be an Activity for that cast.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * 跳转到绑定手机页面
     *
     * @param paramsValue 传给绑定手机页面的参数
     */
    private void goBindPhoneActivity(String paramsValue) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("putParamsValue", paramsValue);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Closes the safe-center and settings screens through ActivityHelper before opening login with
     * CLEAR_TOP and finishing the current screen.
     */
    private void goLoginThenCloseScAndSet() {
        ActivityHelper.finishActivity(SafeCenterActivity.class);
        ActivityHelper.finishActivity(SettingActivity.class);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ((Activity) context).finish();
    }
}
