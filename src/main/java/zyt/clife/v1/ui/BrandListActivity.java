/*
 * Shows a vehicle brand list for the user id passed in the "vuserId" extra. onCreate injects the
 * views and reads the id, then init wires the RecyclerView, adapter and InfoHandler together. Both
 * onStart and pull-to-refresh call InfoApi.getVehicleBrandList with that handler. The activity
 * itself never fills the list or stops the spinner; the handler holds the refresh layout and the
 * adapter for that.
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
import zyt.clife.v1.adapter.BrandListAdapter;
import zyt.clife.v1.api.v1.InfoApi;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.handler.InfoHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.view.RecycleViewDivider;

/**
 * 车辆品牌
 */
public class BrandListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
{
    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack; //返回

    @ViewInject(id = R.id.swipe_refresh_widget)
    private SwipeRefreshLayout refreshLayout; //刷新

    @ViewInject(id = R.id.list_view)
    private RecyclerView recyclerView; //品牌列表

    private final String TAG = "车辆品牌";
    private BrandListAdapter adapter = null; //品牌列表适配器
    private InfoHandler handler = null;
    /**
     * Set once in onCreate from the intent. While it is null or empty, no request is sent and the
     * spinner is never started.
     */
    private String currentUserId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        AnnotateHelper.injectViews(this);
        ActivityHelper.addActivity(this);

        // CarInfoActivity puts its current user id under this key before it starts this screen.
        currentUserId = getIntent().getStringExtra("vuserId");
        init();
    }

    @Override
    public void onClick(View v) {
        if(v.equals(btnBack))
            finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs on every return to the foreground, not only the first, so the list is
        // requested again each time the screen becomes visible.
        if(!StringUtils.isNullOrEmpty(currentUserId))
        {
            refreshLayout.setRefreshing(true);
            InfoApi.getVehicleBrandList(this, handler, currentUserId);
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
        if(!StringUtils.isNullOrEmpty(currentUserId))
        {
            refreshLayout.setRefreshing(true);
            InfoApi.getVehicleBrandList(this, handler, currentUserId);
        }
    }

    private void init()
    {
        //初始化
        this.handler = new InfoHandler(this, refreshLayout);
        refreshLayout = setRefreshLayoutColor(refreshLayout);
        this.adapter = new BrandListAdapter(this);
        //初始化列表组件
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a divider between rows of the vertical list, with 1 passed as its size and
        // R.color.descript_color as its colour.
        recyclerView.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.VERTICAL, 1, R.color.descript_color));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Gives the handler the same adapter the RecyclerView displays; the handler is the only
        // other holder of it here.
        handler.setBrandListAdapter(adapter);

        //绑定事件
        btnBack.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }
}
