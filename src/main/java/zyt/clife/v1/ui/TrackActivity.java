/*
 * Live tracking map for the user's vehicle, built on the AMap SDK. While a device number is known,
 * a Timer posts that number to LatLngHandler every 5 seconds. The handler holds this activity
 * through setTrackActivity, and loadVehicleInfo takes each new vehicle position and heading.
 * loadVehicleInfo converts the point, adds it to the track, replaces the car marker, draws the
 * track line, starts an address lookup whose reply fills the marker's snippet, and centers the
 * camera when follow mode is on. The user's own position comes from onMyLocationChange. The route
 * button needs both positions, and the result is drawn in onDriveRouteSearched. MapView lifecycle
 * calls are forwarded from the activity's own.
 */
package zyt.clife.v1.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zyt.clife.v1.R;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.entity.CarInfoEntity;
import zyt.clife.v1.handler.LatLngHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.helper.MsgHelper;
import zyt.clife.v1.map.amap.overlay.DrivingRouteOverlay;
import zyt.clife.v1.map.amap.overlay.RouteOverlay;
import zyt.clife.v1.utils.DialogUtils;
import zyt.clife.v1.utils.MapUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.utils.UserUtils;

public class TrackActivity extends BaseActivity implements View.OnClickListener,
		AMap.OnMyLocationChangeListener, GeocodeSearch.OnGeocodeSearchListener,
		RouteSearch.OnRouteSearchListener {

	private final String TAG = "实时追踪";
	// 返回按钮
	@ViewInject(id = R.id.btn_back)
	private ImageView btnBack;
	// 地址位置
	@ViewInject(id = R.id.mapview)
	private MapView mapView;
	// 地图切换
	@ViewInject(id = R.id.btn_switch)
	private ImageView btnSwitch;
	// 我的位置
	@ViewInject(id = R.id.btn_my_addr)
	private ImageView btnMyAddr;
	// 车的位置
	@ViewInject(id = R.id.btn_car_addr)
	private ImageView btnCarAddr;
	// 路线
	@ViewInject(id = R.id.btn_route)
	private ImageView btnRouteLine;
	// 导航
	@ViewInject(id = R.id.btn_navigate)
	private ImageView btnNavigate;

	// 定义一个AMap对象
	private AMap map;
	/**
	 * Fixed to the car route id and passed to MapUtils for both the search and clearing, so only
	 * driving routes are requested; onDriveRouteSearched is the only route callback with a body.
	 */
	private final int routSearchType = R.id.route_car;// 路线规划类型
	/**
	 * Mirrors whether the blue location dot is on; only btnMyAddr toggles it.
	 */
	private boolean isLocation = false;// 手机的实时位置
	/**
	 * Set true as soon as a search starts. onDriveRouteSearched resets it to false and sets it
	 * true again only when a path is drawn.
	 */
	private boolean isRoutLines = false;// 路线规划
	/**
	 * Holds the last drawn driving route so a later tap on the route button can clear it.
	 */
	private RouteOverlay routeOverlay = null;
	// 路线搜索
	private RouteSearch routeSearch = null;
	private GeocodeSearch geocodeSearch = null;
	// 定义一个地图用户的位置
	private LatLng myLocation = null;
	private LatLng prevLocation = null;
	/**
	 * The latest vehicle position after MapUtils.convert. It stays null until the first update,
	 * and while it is null the route and navigation buttons only show a toast.
	 */
	private LatLng currentLocation = null;// 实时位置
	private Marker carMarker = null;
	/**
	 * Taken from the stored car info. When it is null or empty, onStart never starts the timer, so
	 * no vehicle positions are requested.
	 */
	private String currentGpsNumber = null;// 当前GPS号
	private LatLngHandler handler = null;
	/**
	 * Every converted vehicle position in the order it arrived. The list grows for the life of the
	 * activity, and the whole list is drawn on each update.
	 */
	private List<LatLng> trackLines = null;
	/**
	 * When true, each update moves the camera to the car; initMap turns it on.
	 */
	private boolean isLocalVehicle = false;// 地图是否跟随车辆位置
	// 定时器
	private Timer timer = null;
	private TrackTimerTask task = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track);
		AnnotateHelper.injectViews(this);
		ActivityHelper.addActivity(this);
		init(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {// 返回
			finish();
		} else if (v.equals(btnSwitch)) {// 切换地图
			// Only the normal type switches to satellite; any other type goes back to normal.
			if (map.getMapType() == AMap.MAP_TYPE_NORMAL) {
				map.setMapType(AMap.MAP_TYPE_SATELLITE);
			} else {
				map.setMapType(AMap.MAP_TYPE_NORMAL);
			}
		} else if (v.equals(btnMyAddr)) {// 我的位置
			// Turning the dot off does not clear myLocation, so a route can still start from the
			// last position received.
			if (isLocation) {
				isLocation = false;
				map.setMyLocationEnabled(false);
				btnMyAddr.setBackgroundResource(R.mipmap.icon_my_addr);
			} else {
				isLocation = true;
				map.setMyLocationEnabled(true);
				btnMyAddr.setBackgroundResource(R.mipmap.icon_my_addr_selected);
			}
		} else if (v.equals(btnCarAddr)) {// 车的位置
			if (isLocalVehicle) {
				isLocalVehicle = false;
				btnCarAddr.setBackgroundResource(R.mipmap.icon_car_addr);
			} else {
				isLocalVehicle = true;
				btnCarAddr.setBackgroundResource(R.mipmap.icon_car_addr_selected);
				// 认为地图中心点为车辆所在的位置
				if (currentLocation != null) {
					// Turning follow mode on recenters at once if a position is known; otherwise
					// the first update does it.
					map.moveCamera(CameraUpdateFactory
							.changeLatLng(currentLocation));
				}
			}
		} else if (v.equals(btnRouteLine)) {// 获取路线
			// 判断当前用户的位置
			if (this.myLocation == null) {
				MsgHelper.showToast(this, "请先获取我的位置");
			} else if (this.currentLocation == null) {
				MsgHelper.showToast(this, "车辆位置获取失败，请稍候再试");
			} else {
				// A second tap removes the drawn route through MapUtils instead of searching
				// again.
				if (isRoutLines) {
					// 清除路线绘制
					isRoutLines = false;
					MapUtils.clearRouteOverlay(routeOverlay, routSearchType);
					btnRouteLine.setBackgroundResource(R.mipmap.icon_route);
				} else {
					// The flag and icon are set before the asynchronous search returns;
					// onDriveRouteSearched then sets the final state, whether or not a path was
					// found.
					DialogUtils.showProgressDialog(TrackActivity.this);
					isRoutLines = true;
					btnRouteLine
							.setBackgroundResource(R.mipmap.icon_route_selected);
					// 根据当前位置，计算路线
					if (routeSearch != null) {
						// 计算起点 —— 终点坐标
						RouteSearch.FromAndTo fromAndTo = MapUtils.getFromAndToResult(
								myLocation, currentLocation);
						// The search starts at the user's position and ends at the vehicle's, and
						// its reply arrives in onDriveRouteSearched.
						MapUtils.setRouteData(routeSearch, fromAndTo,
								routSearchType);
					}
				}
			}
		} else if (v.equals(btnNavigate)) {// 跳转导航
			if (this.currentLocation == null) {
				MsgHelper.showToast(this, "车辆位置获取失败，请稍候再试");
			} else {
				// 先判断用户所安装导航类型
				float screenRatio = this.getResources().getDisplayMetrics().density;
				// Screen density goes to the dialog together with the vehicle position, which is
				// the destination for the installed navigation app the user picks.
				DialogUtils.showLocalNaviAppList(this, screenRatio,
						currentLocation);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Timer and task are built only when they are null, so onStart running again after onStop
		// does not start a second timer.
		if (!StringUtils.isNullOrEmpty(currentGpsNumber)) {
			if (task == null) {
				task = new TrackTimerTask(currentGpsNumber);
			}
			if (timer == null) {
				timer = new Timer();
				// First run immediately (delay 0), then every 5000 ms.
				timer.schedule(task, 0, 5 * 1000);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwarded so the map view releases its resources along with the activity.
		mapView.onDestroy();
		// Cancelling stops further task runs; both references are then dropped.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task = null;
		}
		System.gc();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view stores its own state in the bundle, which comes back through init and
		// initMap into mapView.onCreate.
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

	@SuppressWarnings({ "deprecation" })
	private void init(Bundle savedInstanceState) {

		handler = new LatLngHandler(TrackActivity.this);
		handler.setTrackActivity(this);

		trackLines = new ArrayList<LatLng>();
		isLocation = false;
		isRoutLines = false;
		CarInfoEntity vehicle = UserUtils.getCarInfo();
		if (vehicle != null) {
			currentGpsNumber = vehicle.getDeviceNumber();
		}
		initMap(savedInstanceState);

		btnBack.setOnClickListener(this);
		btnSwitch.setOnClickListener(this);
		btnMyAddr.setOnClickListener(this);
		btnCarAddr.setOnClickListener(this);
		btnRouteLine.setOnClickListener(this);
		btnNavigate.setOnClickListener(this);
	}

	// 定位地图
	private void initMap(Bundle savedInstanceState) {
		// 创建地图
		mapView.onCreate(savedInstanceState);// 创建地图

		// The setup below runs only while map is unset, once for each activity instance.
		if (map == null) {
			map = mapView.getMap();
			map.setMapType(AMap.MAP_TYPE_NORMAL);// 普通地图
			// Initial zoom level 17.
			map.moveCamera(CameraUpdateFactory.zoomTo(17));// 放大倍数

			// 初始化定位蓝点样式类myLocationStyle.myLocationType用于地图以特定方式展示定位蓝点，需要进行如下设置：
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.interval(1000); // 设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
			myLocationStyle.showMyLocation(true);
			myLocationStyle.strokeColor(getResources().getColor(R.color.app_color));
			myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
			map.setMyLocationStyle(myLocationStyle);
			// 默认隐藏我的位置
			map.setMyLocationEnabled(false);
			// 设置用户位置改变时的监听事件
			map.setOnMyLocationChangeListener(this);

			// 结果回调接口
			geocodeSearch = new GeocodeSearch(this);
			// Address lookups started in loadVehicleInfo answer through onRegeocodeSearched on
			// this activity.
			geocodeSearch.setOnGeocodeSearchListener(this);

			// 路线回调接口
			routeSearch = new RouteSearch(this);
			// Route searches answer through the route callbacks on this activity.
			routeSearch.setRouteSearchListener(this);

			// 默认是设备的位置
			isLocalVehicle = true;
			btnCarAddr.setBackgroundResource(R.mipmap.icon_car_addr_selected);
		}
	}

	@SuppressWarnings("deprecation")
	public void loadVehicleInfo(LatLng latLng, float angle) {
		// The incoming point is converted once, and every later step uses the converted value.
		currentLocation = MapUtils.convert(this, latLng);

		// 轨迹
		trackLines.add(currentLocation);
		// 根据坐标转换地址
		LatLonPoint point = new LatLonPoint(currentLocation.latitude,
				currentLocation.longitude);
		// A lookup within 200 metres, using GeocodeSearch.AMAP coordinates. The reply comes later
		// and writes to whichever marker carMarker refers to at that time.
		RegeocodeQuery query = new RegeocodeQuery(point, 200,
				GeocodeSearch.AMAP);// 200表示半径
		geocodeSearch.getFromLocationAsyn(query);

		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(currentLocation);
		// Placeholder snippet, shown until the address lookup succeeds.
		markerOptions.title("位置：").snippet("正在获取中……");
		// 图标
		Bitmap carIcon = BitmapFactory.decodeResource(this.getResources(),
				R.mipmap.icon_blue_car);
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(carIcon));
		// The icon is rotated to the heading, anchored at its center so it turns around the
		// position, and laid flat on the map plane.
		markerOptions.rotateAngle(angle);
		markerOptions.anchor(0.5f, 0.5f);
		markerOptions.setFlat(true);
		// The previous marker is removed so only one car marker is shown.
		if (carMarker != null) {
			carMarker.remove();
		}
		carMarker = map.addMarker(markerOptions);

		// Each call adds a polyline over the whole list; after the third update, for example, the
		// newest line joins all three points.
		PolylineOptions ployOptions = new PolylineOptions();
		ployOptions.addAll(trackLines);
		ployOptions.width(10);
		// Alpha 0xAA is 170 of 255, about 67 percent, so the track is semi-transparent red.
		ployOptions.color(0xAAFF0000);// 颜色值ARGB
		map.addPolyline(ployOptions);

		if (isLocalVehicle) {
			map.moveCamera(CameraUpdateFactory.changeLatLng(currentLocation));
		}
	}

	/** 获取用户位置 */
	@Override
	public void onMyLocationChange(Location location) {
		// The only place myLocation is set; callbacks arrive while the location layer is on.
		myLocation = new LatLng(location.getLatitude(), location.getLongitude());
	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	/** 将车辆的位置转换到所对应地址 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only result code 1000 is taken as success; any other code leaves the placeholder
		// snippet.
		if (rCode == 1000) {
			carMarker.setSnippet(result.getRegeocodeAddress()
					.getFormatAddress());
		}
	}

	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {

	}

	/** 当前位置与车的位置路线规划 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// The dialog is dismissed before the result is checked, so every outcome closes it. Until
		// a path is drawn below, no route is shown and the button searches again.
		DialogUtils.dismissProgressDialog();
		// Both the flag and the icon are reset first, so a failed search leaves the button ready
		// to search again.
		isRoutLines = false;
		btnRouteLine.setBackgroundResource(R.mipmap.icon_route);
		if (rCode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					// Only the first path returned is drawn.
					final DrivePath drivePath = result.getPaths().get(0);
					DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
							this, map, drivePath, result.getStartPos(),
							result.getTargetPos(), null);
					drivingRouteOverlay.setNodeIconVisibility(false);
					drivingRouteOverlay.setIsColorfulline(false);// 是否用颜色展示交通拥堵情况，默认true
					// removeFromMap is called before addToMap, and zoomToSpan then fits the camera
					// to the start and end points.
					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();
					// Kept so that a later tap on the route button can clear this overlay.
					routeOverlay = drivingRouteOverlay;
					isRoutLines = true;
					btnRouteLine.setBackgroundResource(R.mipmap.icon_route_selected);
				}
			}
		}
	}
	
	// 定时请求车辆最新位置
	private class TrackTimerTask extends TimerTask {
		/**
		 * Device number given at construction; the same value is sent on every run.
		 */
		private String gpsNumber = null;

		public TrackTimerTask(String gpsNumber) {
			this.gpsNumber = gpsNumber;
		}

		@Override
		public void run() {
			// This runs on the Timer's background thread, so it only posts a message to the
			// handler instead of touching the map or views here.
			handler.obtainMessage(2777, gpsNumber).sendToTarget();
		}
	};
}
