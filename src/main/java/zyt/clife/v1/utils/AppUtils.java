/*
 * Static helpers for app and device details, the phone dialer, stored settings and launching a
 * navigation app. Version values come from the PackageManager entry for this app's own package,
 * and failures turn into an empty string rather than an exception. Stored values are read and
 * written through DataHelper under the keys "flashFlag", "pageSize" and "thirdUrl". startNaviGao
 * first checks with isAvilible that the navigation package is installed, so a missing app leads to
 * a toast instead of a failed launch.
 */
package zyt.clife.v1.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import zyt.clife.v1.codes.ThirdUrl;
import zyt.clife.v1.entity.ThirdUrlEntity;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.helper.MsgHelper;

/**
 * @Description: 应用工具类
 */
public class AppUtils {
    /**
     * 获取当前程序版本号
     */
    public static String getAppVersionCode(Context ctx) {
        // A versionCode of 0 is returned as "", the same result as a lookup failure, so callers
        // cannot tell the two apart.
        int version = 0;
        try {
            PackageInfo packageInfo =
                    ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = packageInfo.versionCode;
            if (version == 0) return "";
            else return version + "";
        } catch (Exception e) {
            Log.e("AppUtils", "getAppVersionCode", e);
            return "";
        }
    }

    /**
     * 获取当前程序版本名称
     */
    public static String getAppVersionName(Context ctx) {
        try {
            PackageManager pkManager = ctx.getPackageManager();
            PackageInfo packageInfo = pkManager.getPackageInfo(ctx.getPackageName(), 0);
            String versionname = packageInfo.versionName;
            // A null or zero-length versionName is turned into "", so callers never receive null.
            if (versionname != null && versionname.length() > 0) return versionname;
            else return "";
        } catch (Exception e) {
            Log.e("AppUtils", "getAppVersionCode", e);
            return "";
        }
    }

    //获取设备信息
    public static String getDeviceInfo() {
        String model = Build.MODEL;
        // The result has the form model + " - android " + release + "(" + SDK level + ")".
        String osVersion = "android " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
        return model + " - " + osVersion;
    }

    /**
     * 呼叫电话
     */
    public static void callPhone(Context context, String number) {
        // isAnyEmpty with a single argument is true for null or "". A whitespace-only number
        // passes this check and is handed to the dialer.
        if (org.apache.commons.lang3.StringUtils.isAnyEmpty(number)) {
            MsgHelper.showToast(context, "暂无联系方式");
            return;
        }
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call. Launch failures, such as no activity being able to handle the intent, are
            // printed and otherwise ignored.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + number);
            intent.setData(data);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存闪屏页标记
    public static void saveFlashFlag(boolean flag) {
        // Only true is ever written, so a false argument leaves any stored value unchanged.
        if (flag) DataHelper.saveData("flashFlag", true);
    }

    /**
     * 获取设备屏幕密度值
     */
    public static int getDeviceDensity(Activity ac) {
        // The float density is rounded half-up to an int, for example 1.5 to 2, 2.625 to 3 and
        // 0.75 to 1. Building the BigDecimal from String.valueOf rounds the printed value rather
        // than the float's exact binary value.
        DisplayMetrics dm = new DisplayMetrics();
        ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        try {
            BigDecimal b = new BigDecimal(String.valueOf(density));
            return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * 判断手机是否安装了指定包名的应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        // Each call fetches the full list of installed packages and does an exact name match. A
        // null list is treated as no packages installed.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                pName.add(pInfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * 获取分页配置
     */
    public static int getPageSize() {
        // 30 is passed to DataHelper as the fallback argument for the "pageSize" key.
        return DataHelper.getDataByKey("pageSize", 30);
    }

    //获取第三方网址链接
    public static String getThridUrl(ThirdUrl type) {
        String url = null;
        // The stored object is cast to ThirdUrlEntity. If nothing is stored, or the type is not
        // one of the six handled cases, the method returns null.
        ThirdUrlEntity entity = (ThirdUrlEntity) DataHelper.getDataByKey("thirdUrl");
        if (entity != null) {
            switch (type) {
                case CarWash:
                    url = entity.getWashUrl();//洗车
                    break;
                case Illegal:
                    url = entity.getIllegalUrl();//违章
                    break;
                case GAS:
                    url = entity.getGasUrl();//加油
                    break;
                case Repair:
                    url = entity.getRepairUrl();//保养
                    break;
                case Paint:
                    url = entity.getPaintUrl();//美容
                    break;
                case TermsService:
                    url = entity.getTermServiceUrl();//服务条款
                    break;
            }
        }
        return url;
    }

    //开启高德地图导航
    public static void startNaviGao(Context mContext, String endCoorLatitude, String endCoorLongitude) {
        if (AppUtils.isAvilible(mContext, "com.autonavi.minimap")) {
            try {
                // The coordinates are concatenated into the URI query without encoding, so they
                // must already be plain numeric strings. A malformed URI is printed and nothing is
                // launched.
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=众车生活" +
                        "&poiname=我的目的地&lat=" + endCoorLatitude + "&lon=" + endCoorLongitude +
                        "&dev=0");
                mContext.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            // This long toast is the only feedback when the package check fails.
            Toast.makeText(mContext, "您尚未安装高德地图或地图版本过低", Toast.LENGTH_LONG).show();
        }
    }
}
