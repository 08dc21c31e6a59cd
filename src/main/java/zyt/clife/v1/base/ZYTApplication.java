/*
 * Application entry that publishes itself as a static singleton, initialises DataHelper and Fresco
 * at startup, and keeps a list of open activities that can be finished all together or by class.
 */
package zyt.clife.v1.base;

import android.app.Activity;
import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

import zyt.clife.v1.helper.DataHelper;

/**
 * @描述:应用入口, 初始化存储和图片库, 管理打开的界面
 */
public class ZYTApplication extends Application {

    private static ZYTApplication instance;
    /** 打开的界面 */
    private final List<Activity> activityList = new ArrayList<>();

    public static ZYTApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs, so callers of getInstance must wait for
        // onCreate.
        instance = this;
        DataHelper.init(this);
        Fresco.initialize(this);
    }

    public void addActivity(Activity activity) {
        // Duplicates are ignored, so registering the same activity twice keeps a single entry.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void remove(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有界面
     */
    public void closeAllActivity() {
        // Iterating over a copy lets the list change during the loop without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }

    /**
     * 关闭指定类的界面
     */
    public void finishSingleActivityByClass(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityList)) {
            // Exact class match only; activities of a subclass of cls are left open.
            if (activity.getClass().equals(cls)) {
                activity.finish();
                activityList.remove(activity);
            }
        }
    }
}
