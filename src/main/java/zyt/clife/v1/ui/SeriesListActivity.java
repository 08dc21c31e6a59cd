/*
 * Lists the vehicle series of one brand in a RecyclerView with pull-to-refresh. The brand id comes
 * from a car entity stored under the key vselectInfo in DataHelper. onStart and each pull send the
 * request through InfoApi with the InfoHandler built in init, which has also been given the
 * refresh layout and the adapter.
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
import zyt.clife.v1.adapter.SeriesListAdapter;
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

public class SeriesListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = "车辆系列";

    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack;
    @ViewInject(id = R.id.list_view)
    private RecyclerView recyclerView;
    @ViewInject(id = R.id.swipe_refresh_widget)
    private SwipeRefreshLayout refreshLayout;

    private SeriesListAdapter adapter = null;
    private InfoHandler handler = null;
    /**
     * Stays null when no vselectInfo entry is found or it has no brand id; then neither onStart
     * nor onRefresh sends a request.
     */
    private String currentBrandId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_list);
        AnnotateHelper.injectViews(this);
        ActivityHelper.addActivity(this);

        CarInfoEntity vselectInfo = (CarInfoEntity) DataHelper.getDataByKey("vselectInfo");
        if(vselectInfo != null)
        {
            currentBrandId = vselectInfo.getCarBrandsId();
        }

        init();
    }

    @Override
    public void onClick(View v) {
        if(v.equals(btnBack))
        {
            this.finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here fetches the list again every time the screen becomes visible, with the
        // spinner turned on first.
        if(!StringUtils.isNullOrEmpty(currentBrandId))
        {
            refreshLayout.setRefreshing(true);
            InfoApi.getVehicleSeriesList(this, handler, currentBrandId);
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
        if(!StringUtils.isNullOrEmpty(currentBrandId))
        {
            refreshLayout.setRefreshing(true);
            InfoApi.getVehicleSeriesList(this, handler, currentBrandId);
        }
    }

    private void init()
    {
        // The handler is built here, before onStart's first request, and receives the refresh
        // layout now and the adapter further down.
        handler = new InfoHandler(this, refreshLayout);
        refreshLayout = setRefreshLayoutColor(refreshLayout);

        adapter = new SeriesListAdapter(this);

        // Fixed size tells the RecyclerView that changes to its items do not change its own size,
        // so it can skip re-measuring.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llmanager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llmanager);

        // Adds a divider between rows, built from the vertical orientation, a height of 1 and a
        // color resource.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, R.color.descript_color));
        recyclerView.setItemAnimator(new DefaultItemAnimator());               //设置动画
        recyclerView.setAdapter(adapter);

        handler.setSeriesListAdapter(adapter);

        btnBack.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }
}
