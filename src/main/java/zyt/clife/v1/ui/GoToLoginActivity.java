/*
 * Shows a prompt screen whose back icon closes it and whose login button opens LoginActivity and
 * closes the prompt. The layout is inflated first, then AnnotateHelper.injectViews fills the
 * annotated fields, then init attaches the click listener to both of them; this order is required
 * because init dereferences the injected views.
 */
package zyt.clife.v1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import zyt.clife.v1.R;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;

/**
 * 登录提示页：未登录用户点击需要登录的功能时打开，按钮进入登录界面
 */
public class GoToLoginActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "登录提示";

    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack;// 返回
    @ViewInject(id = R.id.btn_login)
    private Button btnLogin;// 去登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_to_login);
        AnnotateHelper.injectViews(this);
        ActivityHelper.addActivity(this);
        init();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the injected fields; clicks from any other view do
        // nothing.
        if (v.equals(btnBack)) {
            finish();
        } else if (v.equals(btnLogin)) {
            // LoginActivity takes no extras. This prompt closes, so finishing the login returns to
            // the screen that opened it.
            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TOP reuses a LoginActivity already in the task, closing what sits above it,
            // rather than adding a second login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    private void init() {
        btnBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }
}
