/*
 * Lists the vehicle models of a car series chosen on an earlier screen and read from DataHelper
 * under "vselectInfo". The list is requested with InfoApi.getVehicleModelList on every onStart and
 * on each pull-to-refresh. InfoHandler receives the response and is given both the adapter and the
 * refresh layout in init. Without a stored series the id stays null and no request is sent.
 */
package zyt.clife.v1.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import zyt.clife.v1.R;
import zyt.clife.v1.adapter.ModelListAdapter;
import zyt.clife.v1.api.v1.InfoApi;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.entity.CarInfoEntity;
import zyt.clife.v1.handler.InfoHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.view.RecycleViewDivider;

public class ModelListActivity extends BaseActivity implements View.OnClickListener,
	SwipeRefreshLayout.OnRefreshListener {
    
    private final String TAG = "车辆系列";
    
    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack;
    @ViewInject(id = R.id.list_view)
    private RecyclerView recyclerView;
    @ViewInject(id = R.id.swipe_refresh_widget)
    private SwipeRefreshLayout refreshLayout;
    
    /** 车辆款式数据适配器 */
    private ModelListAdapter adapter = null;
    /** Info handler */
    private InfoHandler handler = null;
    /** 当前系列id */
    private String currentSeriesId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_model_list);
	AnnotateHelper.injectViews(this);
	ActivityHelper.addActivity(this);
	
	// 获取车辆系列信息
	CarInfoEntity series = (CarInfoEntity) DataHelper.getDataByKey("vselectInfo");
	// The series is read before init and onStart, which both depend on currentSeriesId.
	if (series != null) {
	    currentSeriesId = series.getCarSeriesId();
	}
	
	init();
    }

    @Override
    public void onClick(View view) {
	if (view.equals(btnBack)) {
	    finish();
	}
    }

    @Override
    protected void onStart() {
	super.onStart();
	
	// 获取车辆款式信息
	if (!StringUtils.isNullOrEmpty(currentSeriesId)) {
	    // The spinner is turned on here because this request comes from onStart, not from a swipe;
	    // the list reloads every time the screen becomes visible.
	    refreshLayout.setRefreshing(true);
	    InfoApi.getVehicleModelList(this, handler, currentSeriesId);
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
	// 获取车辆款式信息
	if (!StringUtils.isNullOrEmpty(currentSeriesId)) {
	    refreshLayout.setRefreshing(true);
	    InfoApi.getVehicleModelList(this, handler, currentSeriesId);
	}
    }

    private void init() {
	// The handler gets the adapter further down, before onStart sends the first request.
	handler = new InfoHandler(this, refreshLayout);
	refreshLayout = setRefreshLayoutColor(refreshLayout);
	// 初始化适配器对象
	adapter = new ModelListAdapter(this);
	
	// A fixed size lets the RecyclerView skip measuring itself again when the adapter's contents
	// change.
	recyclerView.setHasFixedSize(true);
	// 布局管理器
	LinearLayoutManager manager = new LinearLayoutManager(this);
	recyclerView.setLayoutManager(manager);
	// 分割线
	RecycleViewDivider divider = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
	        1, R.color.descript_color);
	// The divider draws a line between list rows.
	recyclerView.addItemDecoration(divider);
	// item动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
	recyclerView.setAdapter(adapter);
	
	handler.setModelListAdapter(adapter);
	
	btnBack.setOnClickListener(this);
	refreshLayout.setOnRefreshListener(this);
    }
    
}
