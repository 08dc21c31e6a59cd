/*
 * Drives the startup screen. Code 2 carries the app-load result: it stores a non-empty gateway URL
 * as "baseUrl" and compares the server version code with the installed one before continuing
 * through startApp. After 1.5 seconds startApp either opens the first screen or logs in again with
 * stored credentials, both through the UserHandler given to setUserHandler. Code 3 shows the
 * message text and closes the screen. Every message goes to the base handler first.
 */
package zyt.clife.v1.handler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import zyt.clife.v1.R;
import zyt.clife.v1.api.v1.UserApi;
import zyt.clife.v1.base.BaseHandler;
import zyt.clife.v1.entity.AppLoadEntity;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.helper.MsgHelper;
import zyt.clife.v1.utils.AppUtils;
import zyt.clife.v1.utils.DownloadAsyncTask;
import zyt.clife.v1.utils.StringUtils;

public class LoadingHandler extends BaseHandler {

    /**
     * Milliseconds passed to postDelayed in startApp.
     */
    private final long DELAY_TIMES = 1500;
    /**
     * Used in startApp's delayed task without a null check, so it has to be set before that task
     * runs.
     */
    private UserHandler userHandler = null;

    public LoadingHandler(Context context) {
        super(context);
        TAG = "LoadingHandler";
    }

    public void setUserHandler(UserHandler userHandler) {
        this.userHandler = userHandler;
    }

    @Override
    public void handleMessage(final Message msg) {
        // Base handling runs for every code, including 2 and 3, before this switch.
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                try {
                    // 保存网关地址
                    final AppLoadEntity dic = (AppLoadEntity) msg.obj;
                    String requestUrl = dic.getRequestUrl();
                    if (!StringUtils.isNullOrEmpty(requestUrl)) {
                        DataHelper.saveData("baseUrl", requestUrl);
                    }
                    // 检测新版本
                    int version = Integer.parseInt(AppUtils.getAppVersionCode(context));
                    // For example, server code 12 against installed 11 shows the dialog, while an
                    // equal or lower code goes straight to startApp.
                    if (dic.getVerCode() > version) {
                        String des = String.format(context.getResources()
                                .getString(R.string.msg_find_new_version), dic.getRemark());
                        new MaterialDialog.Builder(context)
                                .content(des)
                                .cancelable(true)
                                .positiveText(R.string.btn_update)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        String url = dic.getAppDownUrl();
                                        // Choosing update only starts the download; startApp is
                                        // not called on this path.
                                        new DownloadAsyncTask(context).execute(new String[]{url});
                                    }
                                })
                                .negativeText(R.string.btn_unupdate)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        // Declining records that a newer version exists, then
                                        // continues startup.
                                        DataHelper.saveData("existNewVersion", true);
                                        startApp();
                                    }
                                })
                                .show()
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        // Since the dialog is cancelable, closing it with back or
                                        // an outside touch also continues startup.
                                        startApp();
                                    }
                                });
                    } else {
                        startApp();
                    }
                } catch (Exception ex) {
                    // Any failure in this case, such as a null payload, still lets startup
                    // continue.
                    Log.e(TAG, ex.getMessage());
                    startApp();
                }
                break;
            case 3:
                MsgHelper.showToast(context, msg.obj.toString());
                ((Activity) context).finish();
                break;
        }
    }

    /**
     * After the delay, reads the stored "userInfo", so data saved in the meantime is seen. With no
     * user it opens the first screen; otherwise it logs in with the stored phone number and
     * password, giving userHandler as the reply target.
     */
    private void startApp() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserEntity user = (UserEntity) DataHelper.getDataByKey("userInfo");
                if (user == null) {
                    userHandler.goMainActivity();
                } else {
                    UserApi.loginFromLoading(context, userHandler,
                            user.getPhoneNumber(), user.getUserPwd());
                }
            }
        }, DELAY_TIMES);
    }
}
