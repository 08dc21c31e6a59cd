/*
 * Holds one target view for its whole lifetime; each date the user picks replaces that view's
 * text.
 */
package zyt.clife.v1.listener;

import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Locale;

/**
 * 日期选择监听：把选中的日期以 yyyy-MM-dd 格式写到指定的控件上
 */
public class CustomerDateListener implements DatePickerDialog.OnDateSetListener {
    private TextView target = null;

    public CustomerDateListener(TextView target) {
        this.target = target;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear 从0开始，月和日都补足两位，例如 2019-03-05
        String date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
        // Overwrites any earlier text; for year 2019, monthOfYear 11 and day 5 it writes
        // 2019-12-05.
        target.setText(date);
    }
}
