/*
 * Base message handler: every message first closes the progress dialog, then a few shared codes
 * show fixed toasts. Subclasses can pass their messages to super.handleMessage to get this
 * handling and add their own codes.
 */
package zyt.clife.v1.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zyt.clife.v1.helper.MsgHelper;
import zyt.clife.v1.utils.DialogUtils;

/**
 * @描述:消息处理基类, 关闭进度框并处理各子类共用的消息码:
 * 0 成功(无提示), 1 错误信息, 147 取消成功, 148 设置成功, 149 验证码已发送, 150 保存成功
 */
public class BaseHandler extends Handler {

    protected String TAG = "BaseHandler";
    protected Context context;

    public BaseHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // Dismissed for every code, including ones this class ignores, so any reply ends the
        // loading state.
        DialogUtils.dismissProgressDialog();
        switch (msg.what) {
            case 1:
                // Code 1 shows the error text carried in obj; with a null obj no toast appears.
                if (msg.obj != null) {
                    MsgHelper.showToast(context, msg.obj.toString());
                }
                break;
            case 147:
                MsgHelper.showToast(context, "取消成功");
                break;
            case 148:
                MsgHelper.showToast(context, "设置成功");
                break;
            case 149:
                MsgHelper.showToast(context, "验证码已发送");
                break;
            case 150:
                MsgHelper.showToast(context, "保存成功");
                break;
            default:
                break;
        }
    }
}
