/*
 * Edits a vehicle binding: brand, series and model ids, plate, GPS device number, VIN and engine
 * number, saved through VehicleApi.updateBindingVehicleEx with a VehicleHandler. init takes the
 * user id from the "userInfo" entry in DataHelper. When the intent carries a "modifyCarInfo"
 * entity, init also pre-fills the form from it. The model picker opens BrandListActivity; on each
 * onStart, a CarInfoEntity stored under "vselectInfo" overrides the three model ids and the model
 * text, and onDestroy removes that key. Save checks the fields in order and shows one toast for
 * the first missing one.
 */
package zyt.clife.v1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import zyt.clife.v1.R;
import zyt.clife.v1.api.v1.VehicleApi;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.entity.CarInfoEntity;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.handler.VehicleHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.helper.MsgHelper;
import zyt.clife.v1.utils.DialogUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.view.nicespinner.NiceSpinner;

/**
 * 车辆信息
 */
public class CarInfoActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.btn_select)
    private LinearLayout btnSelect; //选择车型

    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack; //返回

    @ViewInject(id = R.id.btn_save)
    private TextView btnSave; //保存

    @ViewInject(id = R.id.sp_privince)
    private NiceSpinner btnPrivince; //省份选择

    @ViewInject(id = R.id.txt_car_brands)
    private TextView txtCarBrands; //车型

    @ViewInject(id = R.id.txt_car_palte)
    private TextView txtCarPlate; //车牌号

    @ViewInject(id = R.id.txt_gps)
    private TextView txtGpsNo; // GPS号

    @ViewInject(id = R.id.txt_car_vin)
    private TextView txtCarVin; //车架号

    @ViewInject(id = R.id.txt_car_engine)
    private TextView txtCarEngine; //发动机号

    private final String TAG = "车辆信息";
    /**
     * Comes from the "userInfo" entity in init. While it is null or empty, the model picker button
     * does nothing.
     */
    private String currentUserId = null;
    private String currentGpsNumber = null; //GPS设备号
    /**
     * These three ids are filled by init or onStart and must all be non-empty before saving. They
     * are sent as they are, never parsed from the model text view.
     */
    private String currentBrandId = null; //品牌
    private String currentSeriesId = null; //车系
    private String currentModelId = null; //车款
    private String currentPlate = null; //车牌号

    //事件接口
    private VehicleHandler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info);
        AnnotateHelper.injectViews(this);
        ActivityHelper.addActivity(this);
        init();
    }

    @Override
    public void onClick(View v) {
        if(v.equals(btnBack))
            finish();
        else if(v.equals(btnSelect))
        {
            if(!StringUtils.isNullOrEmpty(currentUserId))
            {
                Intent intent = new Intent(CarInfoActivity.this, BrandListActivity.class);
                // If a BrandListActivity is already in the task, the activities above it are
                // cleared instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("vuserId", currentUserId);
                startActivity(intent);
            }
        }
        else if(v.equals(btnSave))
        {
            //验证字段
            if(StringUtils.isNullOrEmpty(currentBrandId) ||
                    StringUtils.isNullOrEmpty(currentSeriesId) ||
                    StringUtils.isNullOrEmpty(currentModelId))
            {
                MsgHelper.showToast(CarInfoActivity.this, "请选择您的车辆型号");
                return;
            }
            // VIN and engine number are read but never checked, so they may be sent empty.
            String carPalte = txtCarPlate.getText().toString();
            String carGps = txtGpsNo.getText().toString();
            String carVin = txtCarVin.getText().toString();
            String carEngine = txtCarEngine.getText().toString();
            if(StringUtils.isNullOrEmpty(carPalte))
            {
                MsgHelper.showToast(CarInfoActivity.this, "请输入您的车牌信息");
                return;
            }
            if(StringUtils.isNullOrEmpty(carGps))
            {
                MsgHelper.showToast(CarInfoActivity.this, "请输入您的设备信息");
                return;
            }

            // Rebuilds the full plate as the spinner prefix plus the typed number, the reverse of
            // the split in init. For example, prefix "X" and number "12345" give "X12345".
            currentPlate = btnPrivince.getText() + carPalte;
            //提交数据
            DialogUtils.showProgressDialog(this);
            VehicleApi.updateBindingVehicleEx(this, this.handler,
                    currentUserId, carGps, currentBrandId, currentSeriesId,
                    currentModelId, currentPlate, carVin, carEngine);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart also runs each time this screen returns to the foreground, such as after the
        // brand list closes. A selection stored under this key by then replaces the ids set in
        // init.
        CarInfoEntity carTemp = (CarInfoEntity) DataHelper.getDataByKey("vselectInfo");
        if(carTemp != null)
        {
            txtCarBrands.setText(carTemp.getCarBrandsName() + " " + carTemp.getCarSeriesName() +
                    " " + carTemp.getCarModelName());
            currentBrandId = carTemp.getCarBrandsId();
            currentSeriesId = carTemp.getCarSeriesId();
            currentModelId = carTemp.getCarModelId();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the key here stops a later opening of this screen from starting with this
        // session's model selection.
        DataHelper.delDataByKey("vselectInfo");
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init()
    {
        this.handler = new VehicleHandler(this);

        //设置省份选择器
        btnPrivince.attachDataSource(Arrays.asList(getResources()
                .getStringArray(R.array.plate_type)));
        //获取当前用户
        UserEntity userTemp = (UserEntity) DataHelper.getDataByKey("userInfo");
        if(userTemp != null)
            currentUserId = userTemp.getUserId();

        CarInfoEntity carTemp = (CarInfoEntity) getIntent().getSerializableExtra("modifyCarInfo");
        if(carTemp != null)
        {
            txtCarBrands.setText(carTemp.getCarBrandsName() + " " + carTemp.getCarSeriesName() +
                    " " + carTemp.getCarModelName());
            try
            {
                // Treats the first character as the province prefix and the rest as the number, so
                // a 7-character plate splits into 1 + 6 characters. A null or empty plate throws
                // here, is logged, and leaves the spinner and plate field as they were.
                String privince = carTemp.getCarPlate().substring(0, 1);
                String palte = carTemp.getCarPlate().substring(1, carTemp.getCarPlate().length());
                btnPrivince.setText(privince);
                btnPrivince.setSelected(true);
                txtCarPlate.setText(palte);
            }
            catch (Exception ex)
            {
                Log.e(TAG, ex.getMessage());
            }
            // The VIN, engine and device fields are filled even when the plate split failed.
            txtCarVin.setText(carTemp.getCarVin());
            txtCarEngine.setText(carTemp.getCarEngine());
            txtGpsNo.setText(carTemp.getDeviceNumber());
            currentGpsNumber = carTemp.getDeviceNumber();
            currentBrandId = carTemp.getCarBrandsId();
            currentSeriesId = carTemp.getCarSeriesId();
            currentModelId = carTemp.getCarModelId();
        }
        //绑定事件
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnSelect.setOnClickListener(this);
    }
}
