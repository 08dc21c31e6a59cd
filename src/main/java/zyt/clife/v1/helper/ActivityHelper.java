/*
 * Static facade that forwards activity stack operations to the application singleton from
 * ZYTApplication.getInstance(). Callers can register, remove, close all, or finish activities of
 * one class without holding a reference to the application object.
 */
package zyt.clife.v1.helper;

import android.app.Activity;

import zyt.clife.v1.base.ZYTApplication;

/**
 * @描述:Activity管理类
 */
public class ActivityHelper {

    /**
     * 添加activity到堆栈
     *
     * @param activity
     */
    public static void addActivity(Activity activity) {
        ZYTApplication.getInstance().addActivity(activity);
    }

    /**
     * 移除activity
     *
     * @param activity
     */
    public static void removeActivity(Activity activity) {
        ZYTApplication.getInstance().remove(activity);
    }

    /**
     * 清空所有activity
     *
     */
    public static void clearAllActivity() {
        ZYTApplication.getInstance().closeAllActivity();
    }

    /**
     * 销毁指定activity
     *
     * @param mCls
     */
    public static void finishActivity(Class<?> mCls) {
        // Only the class is passed on; which matching activities get finished is decided by the
        // application singleton.
        ZYTApplication.getInstance().finishSingleActivityByClass(mCls);
    }
}
