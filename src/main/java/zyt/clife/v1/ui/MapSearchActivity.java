/*
 * Shows an AMap map around the user's position and searches for nearby places in the category
 * chosen with one of five buttons. Each location fix stores the current city and coordinates in
 * city and myLocation, which every search reads; a search before the first fix therefore passes
 * nulls to MapUtils.mapSearch. Search results arrive asynchronously in onPoiSearched, replace the
 * previous markers and keep each PoiItem on its marker. Tapping a marker fills the detail panel
 * and points the navigate button at that place. Each lifecycle override forwards its call to the
 * MapView.
 */
package zyt.clife.v1.ui;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.utils.DialogUtils;
import zyt.clife.v1.utils.MapUtils;

public class MapSearchActivity extends BaseActivity implements View.OnClickListener,
	AMap.OnMyLocationChangeListener, PoiSearch.OnPoiSearchListener, AMap.OnMarkerClickListener {

    private final String TAG = "周边查询";
    
    /**
     * The MapView needs the activity's create, resume, pause, save and destroy calls forwarded,
     * and each override below passes its call on.
     */
    @ViewInject(id = R.id.mapview)
    private MapView mapView;
    
    @ViewInject(id = R.id.btn_back)
    private ImageView btnBack;

    @ViewInject(id = R.id.item_park)
    private LinearLayout btnPark;
    @ViewInject(id = R.id.item_addgas)
    private LinearLayout btnAddgas;
    @ViewInject(id = R.id.item_police)
    private LinearLayout btnPolice;
    @ViewInject(id = R.id.item_fastdo)
    private LinearLayout btnFastdo;
    @ViewInject(id = R.id.item_4s)
    private LinearLayout btn4S;
    
    @ViewInject(id = R.id.item_result_desc)
    private LinearLayout itemResultDesc;
    @ViewInject(id = R.id.desc_title)
    private TextView txtDescTitle;
    @ViewInject(id = R.id.desc_dist)
    private TextView txtDescDist;
    @ViewInject(id = R.id.desc_address)
    private TextView txtDescAddress;
    @ViewInject(id = R.id.btn_navigate)
    private ImageView btnNavigate;
    
    /** 查询结果点击标识 默认是停车场 */
    private int searchType = 165;
    
    private AMap map;
    /** 搜索的返回结果的图标集合 */
    private List<Marker> markers = null;
    /** poi搜索实例 */
    private PoiSearch poiSearch = null;
    
    /**
     * Both are written only by onMyLocationChange and stay null until the first fix arrives.
     */
    private LatLng myLocation = null;
    private String city = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_map_search);
	AnnotateHelper.injectViews(this);
	ActivityHelper.addActivity(this);
	init(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
	if (view.equals(btnBack)) {
	    finish();
	} else if (view.equals(btnPark)) {
	    // Each category sets searchType and starts a search; the result comes later to
	    // onPoiSearched through the listener registered in initMap.
	    searchType = 165;
	    // 搜索“停车场”
	    MapUtils.mapSearch(city, "停车场", myLocation, poiSearch);
	} else if (view.equals(btnAddgas)) {
	    searchType = 166;
	    // 搜索“加油站”
	    MapUtils.mapSearch(city, "加油站", myLocation, poiSearch);
	} else if (view.equals(btnPolice)) {
	    searchType = 167;
	    // 搜索“交警队”
	    MapUtils.mapSearch(city, "交警队", myLocation, poiSearch);
	} else if (view.equals(btnFastdo)) {
	    searchType = 168;
	    // 搜索“快处中心”
	    MapUtils.mapSearch(city, "快处中心", myLocation, poiSearch);
	} else if (view.equals(btn4S)) {
	    searchType = 169;
	    // 搜索“4S店”
	    MapUtils.mapSearch(city, "4S店", myLocation, poiSearch);
	}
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets mapView.onCreate in initMap restore the map state from this bundle when the
        // activity is recreated.
        mapView.onSaveInstanceState(outState);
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

    private void init(Bundle savedInstanceState) {
	// The detail panel stays hidden until a marker is tapped.
	itemResultDesc.setVisibility(View.GONE);
	markers = new ArrayList<>();

	// initMap runs before the buttons get listeners, so poiSearch and its result listener exist
	// before any search can start.
	initMap(savedInstanceState);
	btnBack.setOnClickListener(this);
	btnPark.setOnClickListener(this);
	btnAddgas.setOnClickListener(this);
	btnPolice.setOnClickListener(this);
	btnFastdo.setOnClickListener(this);
	btn4S.setOnClickListener(this);
    }

    private void initMap(Bundle savedInstanceState) {
	// Receives the saved bundle so the map can restore its state; it runs before getMap is called
	// below.
	mapView.onCreate(savedInstanceState);

	// The null check limits map setup to a single run.
	if (map == null) {
	    map = mapView.getMap();
	    map.setMapType(AMap.MAP_TYPE_NORMAL);

	    // Zoom level 17 gives a street-level view.
	    map.moveCamera(CameraUpdateFactory.zoomTo(17));
	    MyLocationStyle locationStyle = new MyLocationStyle();
	    // 定位时间间隔1000毫秒
	    locationStyle.interval(1000);
	    locationStyle.showMyLocation(true);
	    locationStyle.strokeColor(getResources().getColor(R.color.app_color));
	    // 定位显示模式
	    locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
	    map.setMyLocationStyle(locationStyle);

	    // 定位按钮显示
	    UiSettings uiSettings = map.getUiSettings();
	    uiSettings.setMyLocationButtonEnabled(true);
	    // Turning on my-location starts the fixes that feed onMyLocationChange.
	    map.setMyLocationEnabled(true);
	    // 创建poi检索器
	    poiSearch = new PoiSearch(this, null);

	    // 注册地图事件监听
	    map.setOnMyLocationChangeListener(this);
	    map.setOnMarkerClickListener(this);

	    // 添加监听
	    poiSearch.setOnPoiSearchListener(this);
	}

    }
    
    /**
     * 清除地图数据
     */
    private void clearMarkerData() {
	map.getMapScreenMarkers().removeAll(markers);
	markers = MapUtils.clearMarkers(markers);
	// 清空搜索marker
	map.getMapScreenMarkers().clear();
	// The argument true keeps the my-location layer while other overlays are removed, so the
	// user's position stays on the map.
	map.clear(true);

	// 清除item信息
	itemResultDesc.setVisibility(View.GONE);
	// Placeholder text resets the panel, so details from an earlier search are not left showing.
	txtDescTitle.setText(R.string.default_data);
	txtDescDist.setText(R.string.default_data);
	txtDescAddress.setText(R.string.default_data);
    }

    @Override
    public void onMyLocationChange(Location location) {
	// The city comes from the location's extras under "City"; city and myLocation are overwritten
	// on every fix, about once a second with the interval set in initMap.
	Bundle locBundle = location.getExtras();
	city = locBundle.getString("City");
	
	double lat = location.getLatitude();
	double lng = location.getLongitude();

	myLocation = new LatLng(lat, lng);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
	
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
	// 1000 表示搜索成功
	if (rCode == 1000 && result != null) {
	    // An empty result list changes nothing, so the markers from the previous search stay on
	    // the map.
	    if (result.getPois().size() > 0) {
		// 清除地图数据
		clearMarkerData();

		for (PoiItem poiItem : result.getPois()) {
		    MarkerOptions markerOptions = new MarkerOptions();

		    double lat = poiItem.getLatLonPoint().getLatitude();
		    double lng = poiItem.getLatLonPoint().getLongitude();

		    LatLng latLng = new LatLng(lat, lng);
		    markerOptions.position(latLng);
		    markerOptions.title(poiItem.getTitle());
		    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
		            R.mipmap.icon_point)));
		    // A flat marker lies on the map surface.
		    markerOptions.setFlat(true);

		    Marker marker = map.addMarker(markerOptions);
		    // The PoiItem is attached so onMarkerClick can read the title, position and address
		    // back from the marker.
		    marker.setObject(poiItem);
		    // 保存添加的marker至集合
		    markers.add(marker);
		}
	    }
	}
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
	if (marker != null) {
	    // The cast relies on the PoiItem attached to each search marker in onPoiSearched.
	    PoiItem poiItem = (PoiItem) marker.getObject();

	    String title = poiItem.getTitle();
	    txtDescTitle.setText(title);

	    double lat = poiItem.getLatLonPoint().getLatitude();
	    double lng = poiItem.getLatLonPoint().getLongitude();
	    // Declared final so the navigate listener below can capture it.
	    final LatLng end = new LatLng(lat, lng);
	    // The distance is measured from the latest fix, which is null if no fix has arrived yet.
	    String dist = MapUtils.getDistance(myLocation, end);
	    txtDescDist.setText(dist);

	    String address = poiItem.getSnippet();
	    txtDescAddress.setText(address);

	    itemResultDesc.setVisibility(View.VISIBLE);

	    // The listener is replaced on each marker tap, so navigation always targets the last
	    // tapped place.
	    btnNavigate.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
		    float density = getResources().getDisplayMetrics().density;
	    
	            // 显示导航方式选择
	    	    DialogUtils.showLocalNaviAppList(MapSearchActivity.this, density, end);
		}
	    });
	}

	// Returning false leaves the map's own marker-click handling in place after the panel is
	// filled.
	return false;
    }
    
}
