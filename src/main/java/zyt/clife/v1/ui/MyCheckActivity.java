/*
 * Shows the current car's logo, description and plate, and lets the user pick two dates and save
 * them together with a result line. init creates a VehicleHandler and gives it the two date fields
 * and the result field. It then fills the car header from the stored user and car info, which also
 * sets the user id and device number that every request uses. Each onStart shows a progress dialog
 * and requests the stored values through getVehicleLimited. Each date row opens a date dialog that
 * writes into its TextView, and save sends the texts currently shown.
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

public class MyCheckActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "我的年审";

	/**
	 * Set once in initDefaultData from the stored user. Both the load and the save requests send
	 * it.
	 */
	private String currentUserId = null;

	/**
	 * The car's device number, taken from the stored car info in initDefaultData and sent with
	 * both requests.
	 */
	private String currentGpsNumber = null;

	private VehicleHandler handler = null;

	@ViewInject(id = R.id.btn_back)
	private ImageView btnBack;

	@ViewInject(id = R.id.item_up_date)
	private LinearLayout itemUpDate;

	@ViewInject(id = R.id.item_down_date)
	private LinearLayout itemDownDate;

	@ViewInject(id = R.id.btn_save)
	private TextView btnSave;

	@ViewInject(id = R.id.txt_up)
	private TextView txtUp;

	@ViewInject(id = R.id.txt_down)
	private TextView txtDown;

	@ViewInject(id = R.id.txt_cardesc)
	private TextView txtCarDesc;

	@ViewInject(id = R.id.txt_carplate)
	private TextView txtPlate;

	@ViewInject(id = R.id.icon_brands)
	private SimpleDraweeView imgBrands;
	
	@ViewInject(id=R.id.txt_result)
	private TextView txtResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_check);
		AnnotateHelper.injectViews(this);

		ActivityHelper.addActivity(this);
		init();
	}

	@Override
	public void onClick(View v) {

		if (v.equals(btnBack)) {

			finish();

		} else if (v.equals(itemUpDate)) {

			// The picker writes straight into txtUp, so the text shown there is exactly what save
			// later sends.
			DialogUtils
					.showDateDialog(this, txtUp, R.string.other_title_upcheck);

		} else if (v.equals(itemDownDate)) {

			DialogUtils.showDateDialog(this, txtDown,
					R.string.other_title_downcheck);

		} else if (v.equals(btnSave)) {

			DialogUtils.showProgressDialog(this);
			// The dates go out as the displayed strings, with no parsing or checking here.
			// Whatever text the fields hold at the moment of the click is passed to VehicleApi
			// unchanged.
			VehicleApi.updateVehicleLimited(this, handler, currentUserId,
					currentGpsNumber, txtUp.getText().toString(), txtDown
							.getText().toString());

		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		DialogUtils.showProgressDialog(this);

		// Runs on every start, not only on first creation, so returning to this screen issues a
		// new load request.
		VehicleApi
				.getVehicleLimited(this, handler, currentUserId, currentGpsNumber);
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
		// The handler is given the date and result fields before onStart makes the first request
		// through it.
		handler.setCarCheckInfo(txtUp, txtDown, txtResult);

		initDefaultData();

		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		itemUpDate.setOnClickListener(this);
		itemDownDate.setOnClickListener(this);
	}

	/**
	 * 初始化车辆信息
	 */
	private void initDefaultData() {

		UserEntity user = UserUtils.getUserInfo();
		currentUserId = user.getUserId();

		CarInfoEntity info = UserUtils.getCarInfo();
		currentGpsNumber = info.getDeviceNumber();

		// A non-empty logo URL is loaded with Fresco, which plays animated images automatically.
		// Otherwise the default car image is set as the view's background.
		if (!StringUtils.isNullOrEmpty(info.getCarLogo())) {

			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(Uri.parse(info.getCarLogo())).setAutoPlayAnimations(
							true).build();
			imgBrands.setController(controller);
		} else {
			imgBrands.setBackgroundResource(R.mipmap.icon_car_default);
		}

		// Joins brand, series and model with single spaces, for example "A B C". A null part is
		// appended as the text "null".
		txtCarDesc.setText(info.getCarBrandsName() + " "
				+ info.getCarSeriesName() + " " + info.getCarModelName());
		txtPlate.setText(info.getCarPlate());
	}
}
