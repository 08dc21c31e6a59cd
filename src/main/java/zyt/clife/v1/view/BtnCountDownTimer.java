/*
 * Drives a button from a CountDownTimer: on each tick the button is disabled and shows the whole
 * seconds left, and on finish it shows the finishResId text and becomes clickable again. init must
 * be called before the timer starts, since the callbacks use the button.
 */
package zyt.clife.v1.view;

import android.os.CountDownTimer;
import android.widget.Button;

import zyt.clife.v1.R;

/**
 * 按钮倒计时类
 */
public class BtnCountDownTimer extends CountDownTimer {
    private Button btn = null;
    private int startResId = R.string.btn_sms_code;
    private int finishResId = R.string.btn_sms_code_reget;

    public BtnCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     *  设置 Button 按钮
     */
    public void init(Button entity){
        btn = entity;
    }

    /**
     * 设置 Button 按钮 & 开始/结束文字显示资源Id
     * @param entity
     * @param startResId
     * @param finishResId
     */
    public void init(Button entity,int startResId,int finishResId) {
        btn = entity;
        this.startResId = startResId;
        this.finishResId = finishResId;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);
        // Integer division drops the fraction, so 59400 ms shows as "59 秒".
        btn.setText(millisUntilFinished / 1000 + " 秒");
    }

    @Override
    public void onFinish() {
        // Uses the string resource id stored by init, which by default is the re-get text.
        btn.setText(finishResId);
        btn.setClickable(true);
    }
}
