/*
 * Launch screen that shows the app version and then asks the server for its base information. If
 * this instance is not the root of its task, onCreate finishes it at once, so a relaunch into a
 * running task does not start the flow again. Otherwise it creates a UserHandler, links it into a
 * LoadingHandler, and requests permissions. onStart sets the version text and calls getRequestUrl
 * with the loading handler on each start.
 */
package zyt.clife.v1.ui;

import android.os.Bundle;
import android.widget.TextView;

import zyt.clife.v1.R;
import zyt.clife.v1.api.v1.AppApi;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.handler.LoadingHandler;
import zyt.clife.v1.handler.UserHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.utils.AppUtils;

public class LoadingActivity extends BaseActivity {
    private final String TAG = "启动页";

    //控件
    @ViewInject(id = R.id.txt_ver)
    private TextView txtVersion;// 版本号

    //变量
    private UserHandler userHandler = null;// 消息处理
    private LoadingHandler loadingHandler = null;// 加载页面消息 处理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        AnnotateHelper.injectViews(this);// 注解控件
        ActivityHelper.addActivity(this);// 添加界面

        //isTaskRoot()判断当前activity是不是所在任务栈的根
        if (!isTaskRoot()) {
            finish();
            // Returning here skips creating the handlers. Because finish() was called inside
            // onCreate, Android goes straight to onDestroy, and onStart never runs getRequestUrl
            // with a null handler.
            return;// 不是任务栈的根，结束自身
        }
        // 创建消息处理
        userHandler = new UserHandler(this);
        loadingHandler = new LoadingHandler(this);
        // Gives the loading handler the user handler it works with; this must happen before
        // onStart passes loadingHandler to the API.
        loadingHandler.setUserHandler(userHandler);

        requestPermission();
    }

    /**
     * 启动,可见状态后
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so the text and the server request repeat each time the screen
        // becomes visible again.
        txtVersion.setText("ver " + AppUtils.getAppVersionName(this));

        // 获取服务器基本信息
        AppApi.getRequestUrl(this, loadingHandler);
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
}
