/*
 * Subclasses the SDK's WebView and applies one fixed set of settings from both constructors:
 * scripts and script-opened windows on, DOM storage on, UTF-8 as the default text encoding, and
 * page width fitted to the screen.
 */
package zyt.clife.v1.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 加载 H5 页面用的 WebView：开启 JavaScript(页面通过 JS 对象调用原生功能)与本地存储，
 * 页面按屏幕宽度自适应显示。
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // 按屏幕宽度显示页面，不允许缩放
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // LOAD_DEFAULT lets pages follow their normal HTTP cache rules.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
