/*
 * Shows a static help layout whose only control is the back icon, which closes the screen. The
 * layout must be set before AnnotateHelper.injectViews, because injection looks the fields up in
 * it.
 */
package zyt.clife.v1.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import zyt.clife.v1.R;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;

/**
 * 使用帮助：内容为布局中的静态文字
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "使用帮助";

    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack;// 返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        AnnotateHelper.injectViews(this);
        ActivityHelper.addActivity(this);
        // Registered after injection, since btnBack is null until then.
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
