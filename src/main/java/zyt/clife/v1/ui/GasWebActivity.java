package zyt.clife.v1.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import zyt.clife.v1.R;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.utils.CustomNavigationJsObject;
import zyt.clife.v1.view.X5WebView;

public class GasWebActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "网页内容";
    //变量
    private String aMapUri = "";

    //控件
    @ViewInject(id = R.id.root_view)
    private LinearLayout rootView;// 根容器

    //标题栏
    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack;// 返回按钮
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle;// 标题

    //H5页面
    @ViewInject(id = R.id.progress)
    private ProgressBar progressBar;
    @ViewInject(id = R.id.x5Webview)
    private X5WebView x5webView;

    /**
     * 创建界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_web);
        AnnotateHelper.injectViews(this);// 注解控件
        ActivityHelper.addActivity(this);// 添加界面
        // 接受显示标题
        String title = getIntent().getStringExtra("thirdTitle");//服务名称
        // Set once from the intent; page titles reported later are only logged and never replace
        // it.
        txtTitle.setText(title);
        init();// 初始化
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            finish();// 返回
        }
    }

    /**
     * 活动恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 活动暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化
     */
    private void init() {
        //加载H5页面
        String aUrl = getIntent().getStringExtra("webUrl");//内容

        // Created once and captured by the view client below, so each intercepted navigation reads
        // the object's key and value as they stand at that moment.
        final CustomNavigationJsObject webPageNavigationJsObject = new CustomNavigationJsObject(this);
        // Registered before loadUrl so the first page can already reach the object by its JS name.
        x5webView.addJavascriptInterface(webPageNavigationJsObject, "czb"); // 绑定前端JS对象
        x5webView.loadUrl(aUrl);

        /**
         * 监听进度
         */
        x5webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar, and any lower value shows it at that value. For example, 40
                // shows the bar at 40 and a later 100 hides it.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Logs each page title at error level only.
                Log.e("标题", title);
            }

        });

        x5webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url=", url);

                /**处理weixin://**/
                if (url.startsWith("weixin://") || url.contains("alipays://platformapi")) {
                    // Steps the web view back one history entry before handing the link to the
                    // outside app. Returning true below keeps the web view from loading the scheme
                    // URL itself.
                    x5webView.goBack();
                    // startActivity throws when no installed app handles the scheme. The catch
                    // shows a toast, and the URL still counts as handled.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));//url为weixin://……
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(GasWebActivity.this, "未安装相应的客户端", Toast.LENGTH_LONG).show();
                    }
                    return true;
                } else {

                    /**添加header**/
                    if (null != webPageNavigationJsObject && null != webPageNavigationJsObject.getKey()) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put(webPageNavigationJsObject.getKey(), webPageNavigationJsObject.getValue());
                        view.loadUrl(url, extraHeaders);

                    } else {
                        // Without a key, the URL is reloaded plainly, still inside this web view
                        // rather than a browser.
                        view.loadUrl(url);
                    }
                    // 消费事件，URL已由上面自行加载
                    return true;
                }
            }
        });

        //返回键绑定事件
        btnBack.setOnClickListener(this);
    }

    /**
     * 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled and consumed here. Every other key falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(); //返回上一页面或关闭
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goBack() {
        // Walks back one page at a time while history remains, and closes the screen only when
        // none is left.
        if (x5webView.canGoBack()) {
            x5webView.goBack();//返回上一页面
        } else {
            finish();
        }
    }
}
