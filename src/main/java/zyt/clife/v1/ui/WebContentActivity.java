/*
 * Displays one web page inside the app using the com.tencent.smtt WebView. init puts the optional
 * "thirdTitle" extra in the title bar and loads the "webUrl" extra with JavaScript and DOM storage
 * on, keeping followed links inside the view and mirroring load progress on a bar. The hardware
 * back key walks back through the page history first and leaves the screen only when there is
 * none; the title-bar back icon always closes it.
 */
package zyt.clife.v1.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import zyt.clife.v1.R;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;

/**
 * 网页内容：显示 intent 中的 webUrl，标题为 thirdTitle（服务条款、违章查询、洗车、喷漆、维修）
 */
public class WebContentActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "网页内容";

    //标题栏
    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack;// 返回按钮
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle;// 标题

    //H5页面
    @ViewInject(id = R.id.progress)
    private ProgressBar progressBar;
    @ViewInject(id = R.id.web_view)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_content);
        AnnotateHelper.injectViews(this);// 注解控件
        ActivityHelper.addActivity(this);// 添加界面
        init();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed here so the view stops loading and releases its resources together with the
        // screen.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
        System.gc();
    }

    /**
     * 返回键：网页能后退时先后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; with no history it falls through to the default
        // handling, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            // Returning true consumes the key so the activity stays open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        btnBack.setOnClickListener(this);

        // 标题
        String title = getIntent().getStringExtra("thirdTitle");
        if (title != null) {
            txtTitle.setText(title);
        }

        // 网址(调用方已检查不为空)
        String url = getIntent().getStringExtra("webUrl");

        // Pages that rely on scripts or localStorage would not work without these two settings.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 链接在本页面内打开
        webView.setWebViewClient(new WebViewClient());
        // 加载进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any lower value shows it again, so a new navigation brings
                // it back. Example: 40 shows the bar filled to 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.loadUrl(url);
    }
}
