/*
 * Displays the current vehicle's logo, description and plate, and drives two alarm switches
 * through AlarmApi. initDefaultData reads the user id and GPS device number once, and every
 * AlarmApi call reuses them. One AlarmHandler, created in init, receives each request's result;
 * setCarShieldInfo gives it both switches and the value text so it can update them. onStart
 * fetches the alarm state each time the screen becomes visible. Each switch tap either sets or
 * cancels one alarm kind, which is passed as "0" or "1".
 */
package zyt.clife.v1.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rey.material.widget.Switch;

import zyt.clife.v1.R;
import zyt.clife.v1.api.v1.AlarmApi;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.entity.CarInfoEntity;
import zyt.clife.v1.handler.AlarmHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.utils.DialogUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.utils.UserUtils;

public class MyShieldActivity extends BaseActivity implements View.OnClickListener
{
    private final String TAG = "我的防护";
    
    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack;
    
    @ViewInject(id = R.id.icon_brands)
    private SimpleDraweeView imgBrands;
    
    @ViewInject(id = R.id.txt_cardesc)
    private TextView txtCarDesc;
    
    @ViewInject(id = R.id.txt_carplate)
    private TextView txtPlate;
    
    @ViewInject(id = R.id.txt_ydsf)
    private TextView txtYdsf;
    
    @ViewInject(id = R.id.btn_ydsf)
    private Switch btnYdsf;
    
    @ViewInject(id = R.id.btn_ddbj)
    private Switch btnDdbj;
    
    /**
     * Created in init before onStart runs, so every AlarmApi call here gets a non-null handler
     * that can refresh the switches.
     */
    private AlarmHandler handler = null;
    
    /**
     * Stays null until initDefaultData runs inside onCreate, which comes before onStart and before
     * any click.
     */
    private String currentUserId = null;
    
    private String currentGpsNumber = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shield);
        AnnotateHelper.injectViews(this);
        ActivityHelper.addActivity(this);
        init();
    }
    
    /**
     * Each switch branch is chosen from the switch's checked state when the tap is handled.
     */
    @Override
    public void onClick(final View v)
    {
        if (v.equals(btnBack))
        {
            finish();
        }
        else if (v.equals(btnYdsf))
        {
            if (btnYdsf.isChecked())
            {
                // Turning this switch on does not call the API directly; the dialog collects a
                // value, writes it to txtYdsf and sends the request through the same handler and
                // ids.
                DialogUtils.showInputDialogByYdsf(this,
                        txtYdsf,
                        R.string.other_title_ydsf_value,
                        handler,
                        currentUserId,
                        currentGpsNumber);
            }
            else
            {
                // Turning it off cancels alarm kind "0" straight away, with a progress dialog that
                // the handler is expected to close.
                DialogUtils.showProgressDialog(this);
                AlarmApi.cancelSettingVehicleAlarm(this,
                        handler,
                        currentUserId,
                        currentGpsNumber,
                        "0");
            }
        }
        else if (v.equals(btnDdbj))
        {
            if (btnDdbj.isChecked())
            {
                DialogUtils.showProgressDialog(this);
                // Alarm kind "1" needs no user input, so its extra value is sent as an empty
                // string.
                AlarmApi.settingVehicleAlarm(this,
                        handler,
                        currentUserId,
                        currentGpsNumber,
                        "1",
                        "");
            }
            else
            {
                DialogUtils.showProgressDialog(this);
                AlarmApi.cancelSettingVehicleAlarm(this,
                        handler,
                        currentUserId,
                        currentGpsNumber,
                        "1");
            }
        }
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        // This runs on every start, including a return from another screen, so the switches are
        // refreshed from the server.
        DialogUtils.showProgressDialog(this);
        AlarmApi.getVehicleAlarm(this,
                handler,
                currentUserId,
                currentGpsNumber);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        System.gc();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    private void init()
    {
        handler = new AlarmHandler(MyShieldActivity.this);
        // The handler needs these views before any response arrives, so this call comes before the
        // fetch in onStart.
        handler.setCarShieldInfo(btnYdsf, txtYdsf, btnDdbj);
        initDefaultData();
        btnBack.setOnClickListener(this);
        btnYdsf.setOnClickListener(this);
        btnDdbj.setOnClickListener(this);
    }
    
    private void initDefaultData()
    {
        currentUserId = UserUtils.getUserInfo().getUserId();
        CarInfoEntity carInfo = UserUtils.getCarInfo();
        currentGpsNumber = carInfo.getDeviceNumber();
        // An empty or null logo URL falls back to the bundled default image instead of a Fresco
        // request.
        if (!StringUtils.isNullOrEmpty(carInfo.getCarLogo()))
        {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(carInfo.getCarLogo()))
                    // 其他设置
                    .setAutoPlayAnimations(true)
                    // 开始构建
                    .build();
            imgBrands.setController(controller);
        }
        else
        {
            imgBrands.setBackgroundResource(R.mipmap.icon_car_default);
        }
        // The three names are joined with single spaces; for example brand "A", series "B" and
        // model "C" show as "A B C".
        txtCarDesc.setText(carInfo.getCarBrandsName() + " "
                + carInfo.getCarSeriesName() + " " + carInfo.getCarModelName());
        txtPlate.setText(carInfo.getCarPlate());
    }
    
}
