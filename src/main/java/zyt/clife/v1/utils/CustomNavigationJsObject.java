/*
 * Bridges a web page to its hosting activity. The page can store a header name and value that the
 * hosting WebViewClient reads back through getKey and getValue, ask for navigation to a
 * destination, or close the page. The two header fields are volatile so the thread that reads them
 * for a navigation sees what the JavaScript thread last wrote.
 */
package zyt.clife.v1.utils;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.amap.api.maps.model.LatLng;

import zyt.clife.v1.helper.MsgHelper;

/**
 * H5 页面调用的原生功能(以 JS 对象注入 WebView)：
 * setExtraHeaders(key, value) 设置之后页面跳转时附带的请求头；
 * startNavigate(startLat, startLng, endLat, endLng) 选择地图 App 导航到终点；
 * closePage() 关闭页面。
 * JS 方法运行在 WebView 的后台线程，界面操作都转到主线程执行。
 */
public class CustomNavigationJsObject {
    private static final String TAG = "CustomNavigationJsObject";

    /**
     * The activity that hosts the WebView; every UI action below is posted to its main thread.
     */
    private Activity activity = null;
    // 页面设置的请求头，跳转时由 WebViewClient 读取
    private volatile String key = null;
    private volatile String value = null;

    public CustomNavigationJsObject(Activity activity) {
        this.activity = activity;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * 设置页面跳转时附带的请求头
     */
    @JavascriptInterface
    public void setExtraHeaders(String key, String value) {
        this.value = value;
        this.key = key;
    }

    /**
     * 导航到终点(起点为当前位置，由地图 App 自行定位)
     *
     * @param startLat 起点纬度
     * @param startLng 起点经度
     * @param endLat   终点纬度
     * @param endLng   终点经度
     */
    @JavascriptInterface
    public void startNavigate(String startLat, String startLng, String endLat, String endLng) {
        final LatLng end;
        try {
            // Null or non-numeric strings throw here (NullPointerException or
            // NumberFormatException), both caught below, so a bad destination ends in a toast
            // rather than an exception on the bridge thread.
            end = new LatLng(Double.parseDouble(endLat), Double.parseDouble(endLng));
        } catch (Exception e) {
            Log.e(TAG, "bad destination: " + endLat + "," + endLng);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MsgHelper.showToast(activity, "目的地坐标有误");
                }
            });
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // density is read on the main thread and handed to the dialog together with the
                // parsed destination.
                float density = activity.getResources().getDisplayMetrics().density;
                DialogUtils.showLocalNaviAppList(activity, density, end);
            }
        });
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void closePage() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Finishing the host activity closes the WebView along with it.
                activity.finish();
            }
        });
    }
}
