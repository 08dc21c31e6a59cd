/*
 * Wraps Hawk key-value storage in static methods that each check Hawk.isBuilt() first. Until init
 * has run, writes and deletes silently do nothing and reads return the supplied default (null, or
 * false for existence checks). The typed getters pass their default to Hawk, which returns it when
 * the key is absent.
 */
package zyt.clife.v1.helper;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

/**
 * @描述:使用hawk工具存取数据
 */
public class DataHelper {

    /**
     * 初始化
     */
    public static void init(Context context) {
        // The isBuilt guard makes repeated init calls harmless, since only the first one builds
        // Hawk.
        if (!Hawk.isBuilt()) {
            Hawk.init(context).build();
        }
    }

    /**
     * 存储数据
     *
     * @param key
     * @param value
     */
    public static void saveData(String key, Object value) {
        if (Hawk.isBuilt()) {
            Hawk.put(key, value);
        }
    }

    /**
     * 根据key取数据
     *
     * @param mKey
     * @return
     */
    public static Object getDataByKey(String mKey) {
        Object value = null;
        if (Hawk.isBuilt()) {
            // A null default makes a missing key and an unbuilt store look the same to the caller.
            value = Hawk.get(mKey, null);
        }
        return value;
    }

    /**
     * 根据key取数据
     *
     * @param mKey
     * @param defaultValue
     * @return
     */
    public static int getDataByKey(String mKey, int defaultValue) {
        int value = defaultValue;
        if (Hawk.isBuilt()) {
            // The stored value is unboxed to int, so a value saved under this key with another
            // type would fail the cast.
            value = Hawk.get(mKey, defaultValue);
        }
        return value;
    }

    /**
     * 根据key取数据
     *
     * @param mKey
     * @param defaultValue
     * @return
     */
    public static String getDataByKey(String mKey, String defaultValue) {
        String value = defaultValue;
        if (Hawk.isBuilt()) {
            value = Hawk.get(mKey, defaultValue);
        }
        return value;
    }

    /**
     * 根据key取数据
     *
     * @param mKey
     * @param defaultValue
     * @return
     */
    public static boolean getDataByKey(String mKey, boolean defaultValue) {
        boolean value = defaultValue;
        if (Hawk.isBuilt()) {
            value = Hawk.get(mKey, defaultValue);
        }
        return value;
    }

    /**
     * 根据key判断数据是否存在
     *
     * @param mKey
     * @return
     */
    public static boolean existDataByKey(String mKey) {
        boolean flag = false;
        if (Hawk.isBuilt()) {
            // Returns false both for an absent key and for a store that has not been built.
            flag = Hawk.contains(mKey);
        }
        return flag;
    }

    /**
     * 删除key对应的数据
     *
     * @param mKey
     */
    public static void delDataByKey(String mKey) {
        if (Hawk.isBuilt()) {
            Hawk.delete(mKey);
        }
    }

    /**
     * 删除所有数据
     */
    public static void clearAll() {
        if (Hawk.isBuilt()) {
            // Clears every key, including responses cached by RetrofitCacheHelper, which writes to
            // the same global Hawk store.
            Hawk.deleteAll();
        }
    }
}
