package zyt.clife.v1.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * @描述:消息提示
 */
public class MsgHelper {

    /**
     * 显示提示信息
     *
     * @param context 上下文
     * @param msg     内容
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
