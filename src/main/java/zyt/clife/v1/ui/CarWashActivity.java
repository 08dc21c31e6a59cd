/*
 * Shows nearby car-wash points of interest on an AMap map and in a list. Each location change from
 * the map's my-location layer stores the city and position, then starts a POI search for "洗车"
 * through MapUtils.mapSearch. On success, onPoiSearched replaces the markers and the list data.
 * Pull-to-refresh reruns the search with the last stored city and position. The MapView lifecycle
 * calls are forwarded from onCreate, onResume, onPause and onDestroy, as the map view requires.
 */
package zyt.clife.v1.ui;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;

import zyt.clife.v1.R;
import zyt.clife.v1.adapter.CarWashAdapter;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.utils.MapUtils;

/**
 * 洗车地图
 */
public class CarWashActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnMyLocationChangeListener, PoiSearch.OnPoiSearchListener,
        SwipeRefreshLayout.OnRefreshListener
{

    @ViewInject(id = R.id.swipe_refresh_widget)
    private SwipeRefreshLayout refreshLayout; //刷新

    @ViewInject(id = R.id.list_view)
    private RecyclerView recyclerView; //列表

    @ViewInject(id = R.id.mapview)
    private MapView mapView; //地图

    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack; //返回

    private final String TAG = "洗车";
    private CarWashAdapter adapter = null;
    private AMap map;
    private PoiSearch poiSearch = null;

    /**
     * Both fields stay null until the first location fix, so a refresh before then passes nulls to
     * MapUtils.mapSearch.
     */
    private LatLng myLocation = null;
    private String city = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_wash);
        AnnotateHelper.injectViews(this);
        ActivityHelper.addActivity(this);
        // Takes the saved state and must run before initMap reads the map from this view.
        mapView.onCreate(savedInstanceState);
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    private void init()
    {
        initMap();
        refreshLayout = setRefreshLayoutColor(refreshLayout);

        // Density is the dp-to-pixel factor, for example 2.0 on a 320 dpi screen; the adapter
        // receives it at construction.
        float scale = this.getResources().getDisplayMetrics().density;
        this.adapter = new CarWashAdapter(this, scale);
        //初始化
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        //绑定事件
        refreshLayout.setOnRefreshListener(this);
        btnBack.setOnClickListener(this);
    }

    private void initMap()
    {
        map = mapView.getMap();
        //显示地图
        MyLocationStyle locationStyle = new MyLocationStyle();
        // Sets the location interval to 1000 ms. Each resulting update reaches onMyLocationChange
        // and starts a new search.
        locationStyle.interval(1000);
        locationStyle.showMyLocation(true);
        locationStyle.strokeColor(getResources().getColor(R.color.app_color));
        locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        map.setMyLocationStyle(locationStyle);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.setMyLocationEnabled(true);
        // Created without a query. This one instance is passed to MapUtils.mapSearch for every
        // search, and results return through the listener set below.
        poiSearch = new PoiSearch(this, null);

        map.setOnMyLocationChangeListener(this);
        poiSearch.setOnPoiSearchListener(this);
    }

    private void clearMarkerData()
    {
        map.getMapScreenMarkers().clear();
        // The true argument keeps the my-location overlay while other overlays are removed.
        map.clear(true);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // The city name is read from the location's extras bundle under the key "City".
        city = location.getExtras().getString("City");
        myLocation = new LatLng(location.getLatitude(), location.getLongitude());

        // The spinner is started here and stopped only in onPoiSearched.
        refreshLayout.setRefreshing(true);
        MapUtils.mapSearch(city, "洗车", myLocation, poiSearch);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        //1000 表示搜索成功
        if(rCode == 1000)
        {
            // On any other code, or with no POIs, the list keeps its previous results. The
            // spinner stops either way.
            if(poiResult != null && poiResult.getPois().size() > 0)
            {
                clearMarkerData();
                ArrayList<PoiItem> poiItems = poiResult.getPois();
                // The list data is bound together with the user's position at the time of the
                // search.
                adapter.bindData(poiItems, myLocation);
                adapter.notifyDataSetChanged();
            }
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) { }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        MapUtils.mapSearch(city, "洗车", myLocation, poiSearch);
    }
}
