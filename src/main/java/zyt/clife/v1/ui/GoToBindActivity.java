/*
 * Shows a prompt screen with two controls: the back icon closes it, and the bind button opens
 * CarInfoActivity and then closes this prompt, so the prompt is not left on the back stack behind
 * the car form. onCreate must inflate the layout before AnnotateHelper.injectViews fills the
 * annotated fields, and init runs after both because it attaches listeners to those fields.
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
 * 绑定提示页：已登录但没有车辆的用户打开需要车辆的功能时显示，按钮进入添加车辆
 */
public class GoToBindActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "绑定提示";

    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack;// 返回
    @ViewInject(id = R.id.btn_bind)
    private Button btnBind;// 去绑定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_to_bind);
        AnnotateHelper.injectViews(this);
        ActivityHelper.addActivity(this);
        init();
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the injected fields; any other view is
        // ignored.
        if (v.equals(btnBack)) {
            finish();
        } else if (v.equals(btnBind)) {
            // Without the "modifyCarInfo" extra CarInfoActivity starts empty, i.e. adds a car.
            Intent intent = new Intent(this, CarInfoActivity.class);
            // If CarInfoActivity is already in the task, CLEAR_TOP closes the activities above it
            // and returns to that instance instead of stacking another.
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
        btnBind.setOnClickListener(this);
    }
}
