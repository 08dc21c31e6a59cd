/*
 * Dismisses the shared progress dialog on every incoming message, whatever its what code; no
 * message is handled any further.
 */
package zyt.clife.v1.handler;

import android.content.Context;
import android.os.Message;

import zyt.clife.v1.base.BaseHandler;
import zyt.clife.v1.utils.DialogUtils;

public class ImageHandler extends BaseHandler {

    public ImageHandler(Context context) {
        super(context);
    }

    @Override
    public void handleMessage(Message msg) {
        DialogUtils.dismissProgressDialog();

        switch (msg.what) {
            default:
                break;
        }
    }
}
