/*
 * Shows the current car's logo, description and plate, and lets the user enter three mileage
 * values and save them. A tip line is also shown. init creates a VehicleHandler and gives it the
 * three value fields and the tip. It then fills the car header and placeholder texts from the
 * stored user and car info, which also sets the user id and device number used by both requests.
 * Each onStart shows a progress dialog and requests the stored values through getVehicleMaintain.
 * Each row opens an input dialog that writes into its TextView, and save sends the three displayed
 * texts.
 */
package zyt.clife.v1.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import zyt.clife.v1.R;
import zyt.clife.v1.api.v1.VehicleApi;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.entity.CarInfoEntity;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.handler.VehicleHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.utils.DialogUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.utils.UserUtils;

public class MyProtectActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "我的保养";

	private VehicleHandler handler = null;

	/**
	 * Set once in initDefaultData from the stored user and sent with both the load and the save
	 * requests.
	 */
	private String currentUserId = null;

	/**
	 * The car's device number, read from the stored car info in initDefaultData and sent with both
	 * requests.
	 */
	private String currentGpsNumber = null;

	@ViewInject(id = R.id.btn_back)
	private ImageView btnBack;

	@ViewInject(id = R.id.item_start_mill)
	private LinearLayout itemStartMill;

	@ViewInject(id = R.id.item_protect_mill)
	private LinearLayout itemProtectMill;

	@ViewInject(id = R.id.item_notice_mill)
	private LinearLayout itemNoticeMill;

	@ViewInject(id = R.id.btn_save)
	private TextView btnSave;

	@ViewInject(id = R.id.txt_start)
	private TextView txtStartMill;

	@ViewInject(id = R.id.txt_protect)
	private TextView txtProtectMill;

	@ViewInject(id = R.id.txt_notice)
	private TextView txtNoticeMill;

	@ViewInject(id = R.id.txt_cardesc)
	private TextView txtCarDesc;

	@ViewInject(id = R.id.txt_carplate)
	private TextView txtPlate;

	@ViewInject(id = R.id.txt_tip)
	private TextView txtTip;

	@ViewInject(id = R.id.icon_brands)
	private SimpleDraweeView imgBrands;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_protect);
		AnnotateHelper.injectViews(this);

		ActivityHelper.addActivity(this);
		init();
	}

	@Override
	public void onClick(View v) {

		if (v.equals(btnBack)) {

			finish();

		} else if (v.equals(itemStartMill)) {

			// The input dialog writes into txtStartMill, so the text shown there is what save
			// later sends.
			DialogUtils.showInputDialog(this, txtStartMill,
					R.string.other_title_start_mill);

		} else if (v.equals(itemProtectMill)) {

			DialogUtils.showInputDialog(this, txtProtectMill,
					R.string.other_title_protect_mill);

		} else if (v.equals(itemNoticeMill)) {

			DialogUtils.showInputDialog(this, txtNoticeMill,
					R.string.other_title_notice_mill);

		} else if (v.equals(btnSave)) {

			DialogUtils.showProgressDialog(this);
			// The three values are sent as the displayed strings in start, protect, notice order,
			// without any parsing here. If a field still shows the default_source placeholder,
			// that text is what gets sent.
			VehicleApi.updateVehicleMaintain(this, handler, currentUserId,
					currentGpsNumber, txtStartMill.getText().toString(),
					txtProtectMill.getText().toString(), txtNoticeMill
							.getText().toString());
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		DialogUtils.showProgressDialog(this);
		// Runs on every start, so returning to this screen issues a new load request.
		VehicleApi.getVehicleMaintain(this, handler, currentUserId,
				currentGpsNumber);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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

	/**
	 * 初始化函数
	 */
	private void init() {

		handler = new VehicleHandler(this);
		// The handler is given the three value fields and the tip before onStart makes the first
		// request through it.
		handler.setCarProtectInfo(txtStartMill, txtProtectMill, txtNoticeMill,
				txtTip);

		initDefaultData();

		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		itemStartMill.setOnClickListener(this);
		itemProtectMill.setOnClickListener(this);
		itemNoticeMill.setOnClickListener(this);
	}

	/**
	 * 初始化车辆信息
	 */
	private void initDefaultData() {

		UserEntity entity = UserUtils.getUserInfo();
		currentUserId = entity.getUserId();

		CarInfoEntity info = UserUtils.getCarInfo();
		currentGpsNumber = info.getDeviceNumber();

		// A non-empty logo URL is loaded with Fresco, which plays animated images automatically.
		// Otherwise the default car image becomes the view's background.
		if (!StringUtils.isNullOrEmpty(info.getCarLogo())) {

			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(Uri.parse(info.getCarLogo())).setAutoPlayAnimations(
							true).build();
			imgBrands.setController(controller);
		} else {
			imgBrands.setBackgroundResource(R.mipmap.icon_car_default);
		}

		// Joins brand, series and model with single spaces, for example "A B C".
		txtCarDesc.setText(info.getCarBrandsName() + " "
				+ info.getCarSeriesName() + " " + info.getCarModelName());
		txtPlate.setText(info.getCarPlate());

		// All three fields start with the default_source text, so a save made before any edit or
		// load sends that text.
		txtStartMill.setText(R.string.default_source);
		txtProtectMill.setText(R.string.default_source);
		txtNoticeMill.setText(R.string.default_source);

		// The tip format string from desc_my_protect_tip receives default_source as both of its
		// arguments, so the initial tip shows that placeholder wherever the format uses them.
		String tip = String.format(getResources().getString(R.string.desc_my_protect_tip),
				getResources().getString(R.string.default_source),
				getResources().getString(R.string.default_source));
		
		txtTip.setText(tip);
	}
}
