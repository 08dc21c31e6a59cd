/*
 * Lists the vehicles bound to the signed-in user in a pull-to-refresh RecyclerView. init creates a
 * VehicleHandler around the refresh layout and links it both ways with a MyCarsAdapter, so each
 * can reach the other. Each onStart reads the stored user. With a user, it saves the id, hands it
 * to the adapter and requests the bound list through VehicleApi, with the handler as the callback.
 * Without a user, it opens the login prompt. Pull-to-refresh repeats the same request using the
 * saved id.
 */
package zyt.clife.v1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import zyt.clife.v1.R;
import zyt.clife.v1.adapter.MyCarsAdapter;
import zyt.clife.v1.api.v1.VehicleApi;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.handler.VehicleHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.utils.UserUtils;

public class MyCarsActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	private final String TAG = "我的爱车";

	private MyCarsAdapter adapter = null;

	private VehicleHandler handler = null;

	/**
	 * Stays null until onStart finds a signed-in user. onRefresh sends nothing while it is null or
	 * empty, for example after the login prompt was shown instead.
	 */
	private String currentUserId = null;

	@ViewInject(id = R.id.btn_back)
	private ImageView btnBack;

	@ViewInject(id = R.id.swipe_refresh_widget)
	private SwipeRefreshLayout refreshLayout;

	@ViewInject(id = R.id.list_view)
	private RecyclerView recyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cars);
		AnnotateHelper.injectViews(this);

		ActivityHelper.addActivity(this);
		init();
	}

	@Override
	public void onClick(View v) {

		if (v.equals(btnBack)) {

			finish();

		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		UserEntity user = UserUtils.getUserInfo();
		if (user != null) {

			currentUserId = user.getUserId();
			// The adapter gets the id before the request goes out, so it is already set when the
			// handler passes results to it.
			adapter.setCurrentUserId(currentUserId);

			// The spinner is turned on before each request. The handler was built in init with
			// this layout.
			refreshLayout.setRefreshing(true);
			VehicleApi.getBindingVehicelList(this, handler, currentUserId);

		} else {

			Intent intent = new Intent(MyCarsActivity.this,
					GoToLoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}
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

	@Override
	public void onRefresh() {

		if (!StringUtils.isNullOrEmpty(currentUserId)) {
			refreshLayout.setRefreshing(true);
			VehicleApi.getBindingVehicelList(this, handler, currentUserId);
		}
	}

	/**
	 * 初始化函数
	 */
	private void init() {

		handler = new VehicleHandler(this, refreshLayout);
		// Removes the stored "vselectInfo" entry each time this screen is created.
		DataHelper.delDataByKey("vselectInfo");

		// The field is replaced by whatever setRefreshLayoutColor returns, while the handler keeps
		// the reference it received on the line above.
		refreshLayout = setRefreshLayoutColor(refreshLayout);

		adapter = new MyCarsAdapter(this);

		recyclerView.setHasFixedSize(true);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);

		// The two-way link is set here in onCreate, before onStart makes the first request through
		// this handler.
		handler.setMyCardAdapter(adapter);
		adapter.setVehicleHandler(handler);

		btnBack.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
	}
}
