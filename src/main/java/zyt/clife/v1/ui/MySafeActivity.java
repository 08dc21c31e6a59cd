/*
 * Shows the current car's logo, description and plate, and lets the user pick three dates and save
 * them. init creates a VehicleHandler and gives it the three date fields. It then fills the car
 * header and the default date texts from the stored user and car info, which also sets the user id
 * and device number used by both requests. Each onStart shows a progress dialog and requests the
 * stored values through getVehicleInsurance. Each date row opens a date dialog that writes into
 * its TextView, and save sends the three displayed texts.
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

public class MySafeActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "我的保险";

	/**
	 * Set once in initDefaultData from the stored user and sent with both the load and the save
	 * requests.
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

	@ViewInject(id = R.id.btn_save)
	private TextView btnSave;

	@ViewInject(id = R.id.item_start_date)
	private LinearLayout itemStartDate;

	@ViewInject(id = R.id.item_end_date)
	private LinearLayout itemEndDate;

	@ViewInject(id = R.id.item_notice_date)
	private LinearLayout itemNoticeDate;

	@ViewInject(id = R.id.txt_start)
	private TextView txtStartDate;

	@ViewInject(id = R.id.txt_end)
	private TextView txtEndDate;

	@ViewInject(id = R.id.txt_notice)
	private TextView txtNoticeDate;

	@ViewInject(id = R.id.txt_cardesc)
	private TextView txtCarDesc;

	@ViewInject(id = R.id.txt_carplate)
	private TextView txtPlate;

	@ViewInject(id = R.id.icon_brands)
	private SimpleDraweeView imgBrands;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_safe);
		AnnotateHelper.injectViews(this);

		ActivityHelper.addActivity(this);
		init();
	}

	@Override
	public void onClick(View v) {

		if (v.equals(btnBack)) {

			finish();

		} else if (v.equals(itemStartDate)) {

			// The date dialog writes its result into txtStartDate, which is the text that save
			// later sends.
			DialogUtils.showDateDialog(this, txtStartDate,
					R.string.other_title_start_date);

		} else if (v.equals(itemEndDate)) {

			DialogUtils.showDateDialog(this, txtEndDate,
					R.string.other_title_end_date);

		} else if (v.equals(itemNoticeDate)) {

			DialogUtils.showDateDialog(this, txtNoticeDate,
					R.string.other_title_notice_date);

		} else if (v.equals(btnSave)) {

			DialogUtils.showProgressDialog(this);
			// The dates are sent as the displayed strings in start, end, notice order, with no
			// parsing or ordering check here. An end date earlier than the start date is passed on
			// unchanged.
			VehicleApi
					.updateVehicleInsurance(this, handler, currentUserId,
							currentGpsNumber,
							txtStartDate.getText().toString(),
							txtEndDate.getText().toString(),
							txtNoticeDate.getText().toString());

		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		DialogUtils.showProgressDialog(this);

		// Runs on every start, not just on creation, so each return to this screen issues a new
		// load request.
		VehicleApi.getVehicleInsurance(this, handler, currentUserId,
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
		// The handler gets the three date fields before onStart makes the first request through
		// it.
		handler.setCarSafeInfo(txtStartDate, txtEndDate, txtNoticeDate);

		initDefaultData();

		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		itemStartDate.setOnClickListener(this);
		itemEndDate.setOnClickListener(this);
		itemNoticeDate.setOnClickListener(this);
	}

	/**
	 * 初始化车辆信息
	 */
	private void initDefaultData() {

		UserEntity user = UserUtils.getUserInfo();
		currentUserId = user.getUserId();

		CarInfoEntity info = UserUtils.getCarInfo();
		currentGpsNumber = info.getDeviceNumber();

		// A non-empty logo URL is loaded with Fresco, with animations played automatically.
		// Otherwise the default car image is set as the view's background.
		if (!StringUtils.isNullOrEmpty(info.getCarLogo())) {

			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(Uri.parse(info.getCarLogo())).setAutoPlayAnimations(
							true).build();
			imgBrands.setController(controller);
		} else {
			imgBrands.setBackgroundResource(R.mipmap.icon_car_default);
		}

		// Joins brand, series and model with single spaces, for example "A B C". A null part
		// appears as "null".
		txtCarDesc.setText(info.getCarBrandsName() + " "
				+ info.getCarSeriesName() + " " + info.getCarModelName());
		txtPlate.setText(info.getCarPlate());

		// All three dates start with the default_data text, so a save made before any pick or load
		// sends that text as the date.
		txtStartDate.setText(R.string.default_data);
		txtEndDate.setText(R.string.default_data);
		txtNoticeDate.setText(R.string.default_data);
	}
}
