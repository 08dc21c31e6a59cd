/*
 * Base screen that asks only for the location and storage permissions still missing, tints refresh
 * spinners, and on destroy hands itself to ActivityHelper.removeActivity after the platform
 * teardown. Subclasses must call requestPermission and setRefreshLayoutColor themselves; neither
 * runs automatically.
 */
package zyt.clife.v1.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import zyt.clife.v1.helper.ActivityHelper;

/**
 * @描述:界面基类, 申请运行时权限, 关闭时移出界面堆栈
 */
public class BaseActivity extends AppCompatActivity {

    /** 应用需要的权限: 定位(地图), 存储(下载更新, 头像) */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * 申请未授予的权限
     */
    protected void requestPermission() {
        // Only permissions not yet granted are collected, so calling again after the user agrees
        // asks for nothing.
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing no dialog is shown at all; request code 1 is the value the
        // permission result callback will receive.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        }
    }

    /**
     * 设置下拉刷新的颜色
     */
    protected SwipeRefreshLayout setRefreshLayoutColor(SwipeRefreshLayout refreshLayout) {
        // Returns the same layout it was given so the call can be chained.
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff7300"));
        return refreshLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityHelper.removeActivity(this);
    }
}
