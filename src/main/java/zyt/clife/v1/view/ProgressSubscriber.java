/*
 * Adapts an RxJava subscriber for requests: the caller shows the progress dialog, each value
 * passes to _onNext, and completion or error dismisses the dialog when showDialog was set. Errors
 * reach _onError as a single message string.
 */
package zyt.clife.v1.view;

import android.content.Context;

import java.io.IOException;

import rx.Subscriber;
import zyt.clife.v1.helper.RxHelper;
import zyt.clife.v1.utils.DialogUtils;

/**
 * @描述:请求订阅者, 按需显示进度框, 把结果交给 _onNext, 把错误信息交给 _onError
 */
public abstract class ProgressSubscriber extends Subscriber<Object> {

    protected Context context;
    /** 是否显示进度框 */
    private boolean showDialog;

    public ProgressSubscriber(Context context, boolean showDialog) {
        this.context = context;
        this.showDialog = showDialog;
    }

    /**
     * 显示进度框(订阅网络请求时调用)
     */
    public void showProgressDialog() {
        if (showDialog) {
            DialogUtils.showProgressDialog(context);
        }
    }

    private void dismissProgressDialog() {
        if (showDialog) {
            DialogUtils.dismissProgressDialog();
        }
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    @Override
    public void onNext(Object o) {
        // The dialog stays up here; only onCompleted or onError dismisses it.
        _onNext(o);
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        // API errors keep their own message, I/O failures get a fixed network text, and anything
        // else gets a generic prefix plus the exception message.
        if (e instanceof RxHelper.ApiException) {
            _onError(e.getMessage());
        } else if (e instanceof IOException) {
            _onError("网络连接失败，请检查网络");
        } else {
            _onError("请求失败：" + e.getMessage());
        }
    }

    protected abstract void _onNext(Object o);

    protected abstract void _onError(String message);
}
