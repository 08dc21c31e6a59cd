/*
 * Reflection-based view binding: each field of the activity's class marked @ViewInject receives
 * the view found under its id. Call it after setContentView, or findViewById returns null and the
 * fields are set to null.
 */
package zyt.clife.v1.helper;

import android.app.Activity;

import java.lang.reflect.Field;

import zyt.clife.v1.base.ViewInject;

/**
 * @描述:注解工具类, 为带 @ViewInject 的字段查找控件
 */
public class AnnotateHelper {

    /**
     * 注解控件
     *
     * @param activity 界面
     */
    public static void injectViews(Activity activity) {
        // getDeclaredFields covers only the runtime class, so annotated fields declared in a
        // superclass are not filled.
        for (Field field : activity.getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(activity, activity.findViewById(inject.id()));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
