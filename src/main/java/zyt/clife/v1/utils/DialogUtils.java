/*
 * Static helpers that build and show dialogs from a caller's Context: a map-app chooser, one
 * shared blocking progress dialog, text, number and date entry dialogs that write the confirmed
 * value back into a caller's TextView, a rescue phone list and a logout confirmation. The progress
 * dialog and its step label live in static fields, so only one is tracked at a time: each show
 * method replaces the reference, setProgressStep writes into the label created by
 * showProgressDialogByStep, and dismissProgressDialog closes it and clears the reference. The
 * entry dialogs change the target TextView only from their confirm button, while cancel just
 * dismisses.
 */
package zyt.clife.v1.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import zyt.clife.v1.R;
import zyt.clife.v1.adapter.HelpTelListAdapter;
import zyt.clife.v1.api.v1.AlarmApi;
import zyt.clife.v1.base.BaseHandler;
import zyt.clife.v1.entity.RescueEntity;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.helper.MsgHelper;
import zyt.clife.v1.listener.CustomerDateListener;
import zyt.clife.v1.view.RecycleViewDivider;

public class DialogUtils {
    /**
     * Holds the most recently shown progress dialog; every show method overwrites it, and
     * dismissProgressDialog closes it and sets it back to null.
     */
    private static AlertDialog progressDialog;
    /**
     * Percent label assigned only by showProgressDialogByStep; setProgressStep writes to it
     * whenever progressDialog is non-null.
     */
    private static TextView txtStep;

    //运行地图显示地图app列表
    public static void showLocalNaviAppList(Context context, float appDensity, LatLng points) {
        // Entry order matters: the click handler maps position 0 to startAMapNavi and position 1
        // to startBaiduNavi, so reordering these adds needs the same change below.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        adapter.add("高德地图");
        adapter.add("百度地图");

        ListView listView = new ListView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Converts 8dp to pixels by hand with round-half-up; e.g. appDensity 2.75 gives (int)(22.0
        // + 0.5) = 22 px of padding at top and bottom.
        listView.setPadding(0, (int) (8.0f * appDensity + 0.5f), 0, (int) (8.0f * appDensity + 0.5f));
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);

        // Kept final so the close button's listener can dismiss it; picking an app starts
        // navigation but leaves this dialog open until closed.
        final MaterialDialog alert = new MaterialDialog(context).setTitle("请选择需使用的地图").setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {//高德地图
                    MapUtils.startAMapNavi(context, points);
                } else if (position == 1) {//百度地图
                    MapUtils.startBaiduNavi(context, points);
                }
            }
        });
        alert.setPositiveButton("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    //显示进度条
    public static void showProgressDialog(Context context) {
        //加载动画
        View progressView = LayoutInflater.from(context).inflate(R.layout.view_progress_dialog, null);
        // Not cancelable, so back cannot close it; the caller must call dismissProgressDialog once
        // its work ends.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(progressView);
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.show();
    }

    //显示进度条
    public static void showProgressDialog(Context context, String msg) {
        //加载动画
        View progressView = LayoutInflater.from(context).inflate(R.layout.view_progress_dialog, null);
        // Fills the message label in the inflated layout before the dialog is built, so the text
        // is already in place when it shows.
        TextView txtMsg = (TextView) progressView.findViewById(R.id.content);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(progressView);
        builder.setCancelable(false);
        // msg must be non-null; a null msg throws here, before the dialog is created or stored.
        txtMsg.setText(msg.toString());
        progressDialog = builder.create();
        progressDialog.show();
    }

    //显示进步进条
    public static void showProgressDialogByStep(Context context) {
        //加载动画
        View progressView = LayoutInflater.from(context).inflate(R.layout.view_progress_step_dialog, null);
        // Keeps the label in a static field so setProgressStep can update it later without holding
        // a view reference.
        txtStep = (TextView) progressView.findViewById(R.id.txt_step);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(progressView);
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.show();
    }

    //设置进度条进度
    public static void setProgressStep(String step) {
        if (progressDialog != null) {
            // Appends a percent sign, so step should be a bare number: "45" displays as "45%".
            txtStep.setText("" + step + "%");
        }
    }

    //关闭进度条
    public static void dismissProgressDialog() {
        // The isShowing check lets repeated calls do nothing; nulling the reference stops
        // setProgressStep from writing once the dialog is closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    //信息录入
    public static void showInputTextDialog(Context appContext, TextView result, int string_id) {
        // Edits a copy of the TextView's current text in an EditText and copies it back only when
        // confirm is pressed; string_id is a string resource used as the title.
        final MaterialDialog dialog = new MaterialDialog(appContext);
        final EditText input = new EditText(appContext);

        if (org.apache.commons.lang3.StringUtils.isEmpty(result.getText().toString())) {
            input.setText("");
        } else {
            input.setText(result.getText().toString());
        }
        // Text keyboard; whatever is typed, including an empty string, is written back unchanged
        // on confirm.
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        dialog.setTitle(string_id);
        dialog.setContentView(input);
        dialog.setPositiveButton(R.string.btn_enter, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                result.setText(input.getText().toString());
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //信息录入
    public static void showInputDialog(Context appContext, TextView result, int string_id) {
        final MaterialDialog dialog = new MaterialDialog(appContext);
        final EditText input = new EditText(appContext);

        if (org.apache.commons.lang3.StringUtils.isEmpty(result.getText().toString())) {
            // An empty target starts the field at "0" so it opens with a value; clearing the field
            // and confirming still writes an empty string back.
            input.setText("0");
        } else {
            input.setText(result.getText().toString());
        }
        // The number keyboard limits typing to digits, but the text is not parsed or checked here.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setTitle(string_id);
        dialog.setContentView(input);
        dialog.setPositiveButton(R.string.btn_enter, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                result.setText(input.getText().toString());
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //信息录入
    public static void showInputDialogByYdsf(Context appContext, TextView result, int string_id, BaseHandler handler, String userId, String gpsNumber) {
        final MaterialDialog dialog = new MaterialDialog(appContext);
        final EditText input = new EditText(appContext);

        // A blank or "0" current value opens an empty field, so the user types a fresh distance
        // instead of editing a zero.
        if (org.apache.commons.lang3.StringUtils.isEmpty(result.getText().toString())) {
            input.setText("");
        } else if ("0".equals(result.getText().toString())) {
            input.setText("");
        } else {
            input.setText(result.getText().toString());
        }
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setTitle(string_id);
        dialog.setContentView(input);
        dialog.setPositiveButton(R.string.btn_enter, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // km stays 0 when parsing fails, as for empty text or digits beyond int range such
                // as "3000000000", which sends the input to the toast branch.
                int km = 0;
                try {
                    km = Integer.parseInt(input.getText().toString());
                } catch (Exception e) {
                    Log.e("showInputDialogByYdsf", e.getMessage());
                }
                // Only a positive distance is accepted: the progress dialog is shown, the request
                // goes out with the parsed number, so input "0500" is sent as "500", while the
                // TextView receives the raw text "0500"; the progress dialog stays until
                // dismissProgressDialog is called.
                if (km > 0) {
                    DialogUtils.showProgressDialog(appContext);
                    AlarmApi.settingVehicleAlarmByYdsf(appContext, handler, userId, gpsNumber, km + "");
                    result.setText(input.getText().toString());
                    dialog.dismiss();
                } else {
                    // The dialog stays open on rejection so the user can correct the value.
                    MsgHelper.showToast(appContext, "请设置有效的设防距离");
                }
            }
        });
        dialog.setNegativeButton(R.string.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //显示日期控件
    public static void showDateDialog(Context appContext, TextView result, int string_id) {
        final MaterialDialog dialog = new MaterialDialog(appContext);
        // The button shows the date currently chosen; it starts as today's date from DateUtils
        // when the target is empty, otherwise as the target's text.
        View dateView = LayoutInflater.from(appContext).inflate(R.layout.view_date_select, null);
        final Button dateButton = (Button) dateView.findViewById(R.id.date);
        if (org.apache.commons.lang3.StringUtils.isEmpty(result.getText().toString())) {
            dateButton.setText(DateUtils.getCurrentDate());
        } else {
            dateButton.setText(result.getText().toString());
        }

        // The listener is built around dateButton; the confirm button later copies whatever text
        // dateButton then shows.
        final CustomerDateListener listener = new CustomerDateListener(dateButton);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // Seeds the picker from the target TextView's text rather than from dateButton, so
                // reopening it before confirming starts again from the original date.
                now.setTime(DateUtils.stringToDateByD(result.getText().toString()));
                // Casts the Context to FragmentActivity for its fragment manager, so this needs an
                // activity context; Calendar's zero-based month is passed directly.
                DatePickerDialog.newInstance(listener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show(((FragmentActivity) appContext).getFragmentManager(), "Date");

            }
        });
        dialog.setTitle(string_id);
        dialog.setContentView(dateView);
        dialog.setPositiveButton(R.string.btn_enter, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                result.setText(dateButton.getText().toString());
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows the given rescue entries in a vertical RecyclerView inside a dialog with a title but
     * no buttons.
     */
    public static void showHelpTelList(Context appContext, List<RescueEntity> list) {
        final MaterialDialog dialog = new MaterialDialog(appContext);
        View dialogView = LayoutInflater.from(appContext).inflate(R.layout.view_help_list, null);
        RecyclerView mRecyclerView = (RecyclerView) dialogView.findViewById(R.id.list_view);
        HelpTelListAdapter adapter = new HelpTelListAdapter(appContext, list);
        // 设置RecyclerView参数
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                appContext, RecyclerView.VERTICAL, 1, R.color.descript_color));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        dialog.setTitle(R.string.func_home_title_4);
        dialog.setContentView(dialogView);
        // With no buttons added, a touch outside the dialog is the way this dialog is closed.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * On confirm, removes the stored userInfo and myCarInfo entries and finishes the caller, so
     * appContext must be an Activity or the cast throws ClassCastException.
     */
    public static void showLogoutConfirm(Context appContext) {
        final MaterialDialog dialog = new MaterialDialog(appContext);
        TextView msgTxt = new TextView(appContext);
        msgTxt.setText(R.string.msg_confirm_logout);
        dialog.setContentView(msgTxt);
        dialog.setPositiveButton(R.string.btn_enter, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before finishing so the dialog is not left attached to the activity's
                // closing window.
                dialog.dismiss();
                DataHelper.delDataByKey("userInfo");
                DataHelper.delDataByKey("myCarInfo");
                ((Activity) appContext).finish();
            }
        });
        dialog.setNegativeButton(R.string.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
