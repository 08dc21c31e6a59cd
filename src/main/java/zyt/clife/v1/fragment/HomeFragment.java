package zyt.clife.v1.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.adapter.HomeDataAdapter;
import zyt.clife.v1.adapter.HomeFuncAdapter;
import zyt.clife.v1.api.v1.InfoApi;
import zyt.clife.v1.api.v1.VehicleApi;
import zyt.clife.v1.codes.ThirdUrl;
import zyt.clife.v1.entity.CarInfoEntity;
import zyt.clife.v1.entity.HomeDataEntity;
import zyt.clife.v1.entity.HomeFuncEntity;
import zyt.clife.v1.entity.LoopViewEntity;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.handler.InfoHandler;
import zyt.clife.v1.handler.VehicleHandler;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.helper.MsgHelper;
import zyt.clife.v1.listener.OnRecyclerViewListener;
import zyt.clife.v1.ui.AlarmMsgsActivity;
import zyt.clife.v1.ui.GoToBindActivity;
import zyt.clife.v1.ui.GoToLoginActivity;
import zyt.clife.v1.ui.MapSearchActivity;
import zyt.clife.v1.ui.ReplayActivity;
import zyt.clife.v1.ui.TrackActivity;
import zyt.clife.v1.ui.WebContentActivity;
import zyt.clife.v1.utils.AppUtils;
import zyt.clife.v1.utils.DateUtils;
import zyt.clife.v1.utils.DialogUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.utils.UserUtils;
import zyt.clife.v1.view.LoopView;
import zyt.clife.v1.view.SpaceItemDecoration;

/**
 * The fragment registers itself as the listener for the period buttons, map location fixes,
 * reverse geocode results and weather results, so all of those callbacks arrive on the methods
 * below.
 */
public class HomeFragment extends Fragment implements
        View.OnClickListener,
        AMap.OnMyLocationChangeListener,
        GeocodeSearch.OnGeocodeSearchListener,
        WeatherSearch.OnWeatherSearchListener {

    private final String TAG = "\u9996\u9875 - \u4e3b\u9875";

    /**
     * Set to true in onStart just before initData and cleared in onCreateView, so adapters, item
     * decoration and click listeners are built once for each inflated view.
     */
    private boolean isLoadDone = false;
    /**
     * True once a city name is known, from storage or from a reverse geocode; while it stays false
     * every onStart tries again.
     */
    private boolean isGetCity = false;
    /**
     * isLogin and isBindCar are recomputed on every onStart and read by HomeFuncViewListener to
     * choose between a function, the bind screen and the login screen.
     */
    private boolean isLogin = false;
    private boolean isBindCar = false;

    /**
     * Built in initData with the function adapter so that an unread-count reply can change the
     * alarm badge.
     */
    private HomeFragmentHandler handler = null;
    /**
     * Number of columns in the function grid; the item decoration and the custom onMeasure both
     * use it, the latter to measure one child per row.
     */
    private final int showCountByLine = 3;

    /**
     * Always one of "month", "week" or "day"; it selects the list given to the statistics adapter
     * and is passed to vehicleHandler with it.
     */
    private String currentDataType = "month";

    // 当前城市名称
    private String cityName = null;

    // 基础控件
    private TextView txtCity = null;
    /**
     * Filled by onWeatherLiveSearched with the weather text and temperature.
     */
    private TextView txtWeather = null;
    /**
     * Shows the plate tail digits picked by getStopNumberData for the current weekday.
     */
    private TextView txtStop = null;

    private SimpleDraweeView imgCarHead = null;
    private TextView txtPlate = null;
    private TextView txtCarDesc = null;

    private LoopView loopView = null;

    /**
     * Horizontal row of the three statistics for the selected period.
     */
    private RecyclerView homeDataView = null;
    private HomeDataAdapter homeDataAdapter = null;

    /**
     * Grid of function buttons, three per row, whose height is trimmed by the custom layout
     * manager in initData.
     */
    private RecyclerView homeFuncView = null;
    private HomeFuncAdapter homeFuncAdapter = null;

    private Button btnMonth = null;
    private Button btnWeek = null;
    private Button btnDay = null;

    // 高德地图
    private MapView mapView = null;
    /**
     * Obtained only when no stored city exists, since the map is used here only to get a location
     * fix.
     */
    private AMap map = null;

    // Fragment所需的对象
    private List<LoopViewEntity> loopDatas = null;
    /**
     * Six entries in grid order; the click listener looks an entry up by its adapter position and
     * then acts on its name resource.
     */
    private List<HomeFuncEntity> homeFunc = null;
    private HomeFuncViewListener homeFuncViewListener = null;

    // 用户信息
    private String currentUserId = null;
    /**
     * Device number of the bound car, or null without one; with null the statistics request in
     * onStart is skipped.
     */
    private String currentGpsNumber = null;

    // Http请求对象
    private InfoHandler infoHandler = null;
    /**
     * Both handlers are created in initDefaultData; vehicleHandler is given the statistics adapter
     * and period before each statistics request.
     */
    private VehicleHandler vehicleHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            getArguments().getSerializable("fragmentParams");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        mapView = (MapView) view.findViewById(R.id.mapview);
        // MapView needs the fragment's lifecycle forwarded, starting with the saved state here and
        // continuing in onResume, onPause and onDestroy.
        mapView.onCreate(savedInstanceState);

        txtCity = (TextView) view.findViewById(R.id.txt_city);
        txtWeather = (TextView) view.findViewById(R.id.txt_weather);
        txtStop = (TextView) view.findViewById(R.id.txt_stopnumber);

        imgCarHead = (SimpleDraweeView) view.findViewById(R.id.img_vtype);
        txtPlate = (TextView) view.findViewById(R.id.txt_vplate);
        txtCarDesc = (TextView) view.findViewById(R.id.txt_vdesc);

        loopView = (LoopView) view.findViewById(R.id.loop_view);

        homeDataView = (RecyclerView) view.findViewById(R.id.list_home_data);
        homeFuncView = (RecyclerView) view.findViewById(R.id.list_home_func);

        btnMonth = (Button) view.findViewById(R.id.btn_month);
        btnWeek = (Button) view.findViewById(R.id.btn_week);
        btnDay = (Button) view.findViewById(R.id.btn_day);

        // Every inflated view starts without city text, adapters or listeners, so the flags are
        // cleared here and the next onStart fills txtCity again and runs initData for this view.
        isGetCity = false;
        isLoadDone = false;

        return view;
    }

    @Override
    public void onClick(View view) {
        // Exactly one period button is selected at a time. currentDataType is kept in step, and
        // handed to the handler below, so a statistics answer binds the same period the user chose.
        if (view.equals(btnMonth)) {
            btnMonth.setSelected(true);
            btnWeek.setSelected(false);
            btnDay.setSelected(false);

            currentDataType = "month";

            // Rebinds at once with the stored list for the new period, so the row changes before
            // any network reply arrives.
            homeDataAdapter.bindData(UserUtils.getSelectVehicleData(currentDataType));
        } else if (view.equals(btnWeek)) {
            btnMonth.setSelected(false);
            btnWeek.setSelected(true);
            btnDay.setSelected(false);

            currentDataType = "week";

            homeDataAdapter.bindData(UserUtils.getSelectVehicleData(currentDataType));
        } else if (view.equals(btnDay)) {
            btnMonth.setSelected(false);
            btnWeek.setSelected(false);
            btnDay.setSelected(true);

            currentDataType = "day";

            homeDataAdapter.bindData(UserUtils.getSelectVehicleData(currentDataType));
        }
        // Runs after the branches for any clicked view; if the view matched none of the three
        // buttons the period passed is simply the unchanged one.
        vehicleHandler.setHomeDataAdapter(currentDataType, homeDataAdapter);
    }

    /**
     * Runs each time the fragment becomes visible, so login state, car details and the statistics
     * request refresh on every return, while initData and the city lookup are limited by their
     * flags.
     */
    @Override
    public void onStart() {

        super.onStart();

        // 获取用户数据
        UserEntity user = UserUtils.getUserInfo();
        // Read on every start so a login or logout made on another screen shows here when the user
        // comes back.
        if (user != null) {
            isLogin = true;

            currentUserId = user.getUserId();
        } else {
            isLogin = false;

            currentUserId = null;
        }

        // initData runs once per inflated view. onStart repeats on every return, but the
        // adapters, listeners and handler are built only the first time.
        if (!isLoadDone) {
            // The flag is set before initData runs, so a second onStart on the same view cannot
            // build the adapters or add the grid decoration twice.
            isLoadDone = true;

            // A fresh view always starts on the month period, matching the currentDataType set
            // just below.
            btnMonth.setSelected(true);
            btnWeek.setSelected(false);
            btnDay.setSelected(false);

            currentDataType = "month";

            // initData must follow the currentUserId assignment above, because initLoopDatas
            // chooses between built-in banners and a server request from that id.
            initData();
        }

        // City not yet known
        if (!isGetCity) {
            // 获取存储的城市
            cityName = DataHelper.getDataByKey("cityName", null);
            // A stored city skips location entirely; since onCreateView clears isGetCity, each new
            // view still fetches weather and tail numbers again from that stored name.
            if (cityName != null) {
                isGetCity = true;

                // 设置当前城市名称
                txtCity.setText(cityName);

                // 获取天气信息
                getWeatherData();

                // 获取尾号数据
                getStopNumberData();
            } else {
                // 初始化地图 - 开始定位
                initMap();
            }
        }


        // 获取车辆数据
        CarInfoEntity carInfo = UserUtils.getCarInfo();
        // A null car info means no car is bound, and the else branch resets the card to
        // placeholders.
        if (carInfo != null) {
            isBindCar = true;

            // 设置车标LOGO信息
            if (StringUtils.isNullOrEmpty(carInfo.getCarLogo())) {
                // Clearing the controller drops any logo loaded for an earlier car before the
                // default icon is shown as background.
                imgCarHead.setController(null);
                imgCarHead.setBackgroundResource(R.mipmap.icon_car_default);
            } else {
                // Builds a Fresco controller from the logo URL; setAutoPlayAnimations lets an
                // animated logo play without further calls.
                AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(carInfo.getCarLogo()))
                        .setAutoPlayAnimations(true)
                        .build();
                imgCarHead.setController(draweeController);
            }

            // 显示车牌号
            txtPlate.setText(carInfo.getCarPlate());

            // 显示车型信息
            txtCarDesc.setText(carInfo.getCarBrandsName() + " " + carInfo.getCarSeriesName() + " " + carInfo.getCarModelName());

            // 显示车辆GPS编号信息
            currentGpsNumber = carInfo.getDeviceNumber();
        } else {
            // With no bound car, the plate, model and statistics show the default_data placeholder
            // and no device number is kept, which skips the statistics request below.
            isBindCar = false;

            // 重置车标LOGO信息
            imgCarHead.setController(null);
            imgCarHead.setBackgroundResource(R.mipmap.icon_car_default);

            // 重置车牌号
            txtPlate.setText(this.getResources().getText(R.string.default_data));

            // 重置车型信息
            txtCarDesc.setText(this.getResources().getText(R.string.default_data));

            // 重置车辆GPS编号信息
            currentGpsNumber = null;

            // 重置车辆报表数据
            initHomeDatas();
            // initHomeDatas stores the three placeholder lists again before the adapter is rebound
            // for the current period.
            homeDataAdapter.bindData(UserUtils.getSelectVehicleData(currentDataType));
        }

        // 若已登录状态且已绑定车辆，拉取相关数据
        if (!StringUtils.isNullOrEmpty(currentUserId) && !StringUtils.isNullOrEmpty(currentGpsNumber)) {
            // 拉取车辆报表数据
            vehicleHandler.setHomeDataAdapter(currentDataType, homeDataAdapter);
            // Sent on every onStart that has both ids, so returning to the screen refreshes
            // statistics for the bound device.
            VehicleApi.getVehicleStatistics(getContext(), vehicleHandler, currentUserId, currentGpsNumber);
        }
    }

    /**
     * Called for each fix from the map, at the 1000 ms interval set in initMap; every call builds
     * its own GeocodeSearch and starts an asynchronous reverse geocode with a 200 metre radius in
     * AMap coordinates.
     */
    @Override
    public void onMyLocationChange(Location location) {
        // 初始化获取位置用对象
        GeocodeSearch geocodeSearch = new GeocodeSearch(getContext());

        // 设置响应事件监听
        geocodeSearch.setOnGeocodeSearchListener(this);

        // 初始化常用变量
        LatLonPoint point = new LatLonPoint(location.getLatitude(), location.getLongitude());
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);

        // 异步根据经纬度获取位置信息
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // A null result, null address or empty city leaves isGetCity false, so a later fix or the
        // next onStart tries again.
        if (regeocodeResult != null) {
            RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
            if (address != null) {
                // 获取当前所在城市
                cityName = address.getCity();
                // The city is saved under "cityName", the same key onStart reads, so later views
                // skip location and use it directly.
                if (!StringUtils.isNullOrEmpty(cityName)) {
                    // 设置已获取城市标识
                    isGetCity = true;

                    // 设置当前城市名称
                    txtCity.setText(cityName);

                    // 存储当前城市名称
                    DataHelper.saveData("cityName", cityName);

                    // 获取天气信息
                    getWeatherData();

                    // 获取尾号数据
                    getStopNumberData();
                }
            }
        }
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int rCode) {
        // Only rCode 1000 counts as success; any other code, or a missing live result, shows the
        // failure toast instead.
        if (rCode == 1000) {
            if (localWeatherLiveResult != null && localWeatherLiveResult.getLiveResult() != null) {
                LocalWeatherLive weatherLive = localWeatherLiveResult.getLiveResult();
                if (weatherLive != null) {
                    // For example weather "Cloudy" with temperature "18" is shown as "Cloudy
                    // 18°C".
                    txtWeather.setText(weatherLive.getWeather() + " " + weatherLive.getTemperature() + "°C");
                }
            } else {
                MsgHelper.showToast(getContext(), "获取天气失败");
            }
        } else {
            MsgHelper.showToast(getContext(), "获取天气失败");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the MapView lifecycle begun with mapView.onCreate in onCreateView.
        mapView.onDestroy();

        // 手动释放内存
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView is resumed and paused together with the fragment, matching the lifecycle
        // forwarding begun in onCreateView.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 创建Fragment实例
     *
     * @param fragmentParams Fragment的传递参数
     * @return 创建的Fragment
     */
    public static HomeFragment newInstance(Object fragmentParams) {
        // Any argument is cast to Serializable before it is stored under "fragmentParams"; a
        // non-serializable object fails the cast with ClassCastException, while null passes.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putSerializable("fragmentParams", (Serializable) fragmentParams);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // 获取地图管理对象
        map = mapView.getMap();

        // 初始化我的位置事件管理
        MyLocationStyle myLocationStyle = new MyLocationStyle();

        // 设置刷新时间
        myLocationStyle.interval(1000);

        // 设置是否展示位置
        myLocationStyle.showMyLocation(true);

        // 设置显示的颜色
        myLocationStyle.strokeColor(getResources().getColor(R.color.app_color));

        // 设置定位样式
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);

        // 绑定到地图
        map.setMyLocationStyle(myLocationStyle);

        // 开启地图定位
        map.setMyLocationEnabled(true);

        // 监听位置更新事件
        map.setOnMyLocationChangeListener(this);
    }

    /**
     * 获取天气数据
     */
    private void getWeatherData() {
        // 初始化请求数据
        WeatherSearchQuery weatherSearchQuery = new WeatherSearchQuery(cityName, WeatherSearchQuery.WEATHER_TYPE_LIVE);

        // 初始化WeatherSearch对象
        WeatherSearch weatherSearch = new WeatherSearch(getContext());

        // 设置请求回调事件
        weatherSearch.setOnWeatherSearchListener(this);

        // 设置请求参数
        weatherSearch.setQuery(weatherSearchQuery);

        // 请求
        weatherSearch.searchWeatherAsyn();
    }

    /**
     * 获取车辆尾号数据
     */
    private void getStopNumberData() {
        // Maps the weekday number to the restricted plate tail digits: Monday 1 gives "1/6",
        // Wednesday 3 gives "3/8", Friday 5 gives "5/0", and 6 or 7 for the weekend gives "无"; any
        // other value leaves the previous text in place.
        switch (DateUtils.getWeekNumber()) {
            case 1:
                // 星期一
                txtStop.setText("1/6");
                break;

            case 2:
                // 星期二
                txtStop.setText("2/7");
                break;

            case 3:
                // 星期三
                txtStop.setText("3/8");
                break;

            case 4:
                // 星期四
                txtStop.setText("4/9");
                break;

            case 5:
                // 星期五
                txtStop.setText("5/0");
                break;

            case 6:
                // 星期六
                txtStop.setText("无");
                break;

            case 7:
                // 星期天
                txtStop.setText("无");
                break;
        }
    }

    /**
     * 初始化基础数据
     */
    private void initData() {
        // 初始化默认数据
        initDefaultData();

        // 加载车辆数据视图
        homeFuncViewListener = new HomeFuncViewListener();
        // Horizontal layout so the three statistics sit side by side in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // currentDataType was set to "month" by onStart just before, so the row starts with the
        // month list.
        homeDataAdapter = new HomeDataAdapter(UserUtils.getSelectVehicleData(currentDataType), getContext());
        homeDataView.setHasFixedSize(true);
        homeDataView.setLayoutManager(layoutManager);
        homeDataView.setItemAnimator(new DefaultItemAnimator());
        homeDataView.setAdapter(homeDataAdapter);

        // 计算Space间距
        int space = getResources().getDimensionPixelSize(R.dimen.gride_space);

        // 加载功能按钮视图
        homeFuncAdapter = new HomeFuncAdapter(homeFunc, getContext());
        // The listener depends on homeFunc, which initDefaultData filled above, for its position
        // lookup.
        homeFuncAdapter.setOnRecyclerViewListener(homeFuncViewListener);
        homeFuncView.setHasFixedSize(true);
        // Added only here, which the isLoadDone guard runs once per view; adding it on each start
        // would stack the spacing.
        homeFuncView.addItemDecoration(new SpaceItemDecoration(space, showCountByLine, true));
        // After the normal measure the grid's height is cut to the height of its rows, capped at
        // the height already measured; the width stays as it was.
        homeFuncView.setLayoutManager(new GridLayoutManager(getContext(), showCountByLine) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);

                int width = homeFuncView.getMeasuredWidth();
                int height = homeFuncView.getMeasuredHeight();

                // Every item is fetched and recycled, but only the first item of each row is
                // measured, and only while the total so far is below the measured height. For
                // example six items at three per row measure positions 0 and 3; each child 100 px
                // high with 10 px top and bottom margins gives 240, and a measured height of 200
                // gives a final 200.
                int count = state.getItemCount();
                int contentHeight = 0;
                for (int i = 0; i < count; i++) {
                    // getViewForPosition hands back a bound view from the recycler, and
                    // recycleView below returns it so measuring leaves no views held.
                    View child = recycler.getViewForPosition(i);
                    if (child != null) {
                        if (contentHeight < height && i % showCountByLine == 0) {
                            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                            // Child specs come from the grid's own specs less its padding, applied
                            // to the child's layout width and height.
                            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                                    getPaddingLeft() + getPaddingRight(), layoutParams.width);
                            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                                    getPaddingTop() + getPaddingBottom(), layoutParams.height);

                            child.measure(childWidthSpec, childHeightSpec);

                            contentHeight += child.getMeasuredHeight() + layoutParams.bottomMargin + layoutParams.topMargin;
                        }
                        recycler.recycleView(child);
                    }
                }

                setMeasuredDimension(width, Math.min(height, contentHeight));
            }
        });
        homeFuncView.setItemAnimator(new DefaultItemAnimator());
        homeFuncView.setAdapter(homeFuncAdapter);

        // 初始化Handler对象
        handler = new HomeFragmentHandler(getContext(), homeFuncAdapter);

        // 设置选择时间段按钮点击事件
        btnMonth.setOnClickListener(this);
        btnWeek.setOnClickListener(this);
        btnDay.setOnClickListener(this);

        // 若已登录用户，则获取用户的报警消息
        UserEntity user = UserUtils.getUserInfo();
        // User info is read again here rather than taken from currentUserId, so the unread request
        // depends only on UserUtils.
        if (user != null) {
            // 请求获取用户的消息中心未读信息
            InfoApi.getMessageCenterCount(getContext(), handler, user.getUserId());
        }
    }

    /**
     * 初始化默认数据
     */
    private void initDefaultData() {
        // 初始化Handler
        infoHandler = new InfoHandler(getContext());
        // Both handlers must exist before initLoopDatas, which hands infoHandler the loop view and
        // uses it for the banner request.
        vehicleHandler = new VehicleHandler(getContext());

        // 初始化轮播数据视图
        initLoopDatas();

        // 初始化首页车辆数据
        initHomeDatas();

        // 初始化首页功能数据
        initHomeFuncDatas();
    }

    /**
     * 初始化轮播数据视图
     */
    private void initLoopDatas() {
        // A new list on each call; logged out it holds the two built-in banners, and logged in it
        // stays empty while the banners are requested.
        loopDatas = new ArrayList<>();

        // 判断是否处于登录状态
        if (StringUtils.isNullOrEmpty(currentUserId)) {
            // 设置默认数据
            LoopViewEntity entity = new LoopViewEntity();
            entity.setResId(R.mipmap.icon_home_banner_1);
            loopDatas.add(entity);

            entity = new LoopViewEntity();
            entity.setResId(R.mipmap.icon_home_banner_2);
            loopDatas.add(entity);

            // 设置轮播视图数据
            loopView.setLoopData(loopDatas);
        } else {
            // 请求加载轮播数据
            infoHandler.setLoopView(loopView);
            // loopView is given to infoHandler before the request so the handler has the view the
            // reply data is meant for.
            InfoApi.getAdvsList(getContext(), infoHandler, currentUserId);
        }
    }

    /**
     * 初始化首页车辆数据
     */
    private void initHomeDatas() {
        // Init default month data
        List<HomeDataEntity> vehicleMonthDatas = new ArrayList<>();

        // Each period list holds three entries in display order: total distance in km, distance
        // for that period in km, and average speed for that period in km/h, all starting with the
        // default_data text.
        HomeDataEntity entity = new HomeDataEntity();
        entity.setCount(getResources().getString(R.string.default_data));
        entity.setResId(R.string.unit_km);
        entity.setDescId(R.string.desc_total_distance);

        vehicleMonthDatas.add(entity);

        entity = new HomeDataEntity();
        entity.setCount(getResources().getString(R.string.default_data));
        entity.setResId(R.string.unit_km);
        entity.setDescId(R.string.desc_current_month_distance);

        vehicleMonthDatas.add(entity);

        entity = new HomeDataEntity();
        entity.setCount(getResources().getString(R.string.default_data));
        entity.setResId(R.string.unit_kmh);
        entity.setDescId(R.string.desc_current_month_speed_avg);

        vehicleMonthDatas.add(entity);

        // Save MonthData
        DataHelper.saveData("homeVehicleMonthData", vehicleMonthDatas);

        // Init default week data
        List<HomeDataEntity> vehicleWeekDatas = new ArrayList<>();

        entity = new HomeDataEntity();
        entity.setCount(getResources().getString(R.string.default_data));
        entity.setResId(R.string.unit_km);
        entity.setDescId(R.string.desc_total_distance);

        vehicleWeekDatas.add(entity);

        entity = new HomeDataEntity();
        entity.setCount(getResources().getString(R.string.default_data));
        entity.setResId(R.string.unit_km);
        entity.setDescId(R.string.desc_current_week_distance);

        vehicleWeekDatas.add(entity);

        entity = new HomeDataEntity();
        entity.setCount(getResources().getString(R.string.default_data));
        entity.setResId(R.string.unit_kmh);
        entity.setDescId(R.string.desc_current_week_speed_avg);

        vehicleWeekDatas.add(entity);

        // Save WeekData
        DataHelper.saveData("homeVehicleWeekData", vehicleWeekDatas);

        // Init default day data
        List<HomeDataEntity> vehicleDayDatas = new ArrayList<>();

        entity = new HomeDataEntity();
        entity.setCount(getResources().getString(R.string.default_data));
        entity.setResId(R.string.unit_km);
        entity.setDescId(R.string.desc_total_distance);

        vehicleDayDatas.add(entity);

        entity = new HomeDataEntity();
        entity.setCount(getResources().getString(R.string.default_data));
        entity.setResId(R.string.unit_km);
        entity.setDescId(R.string.desc_current_day_distance);

        vehicleDayDatas.add(entity);

        entity = new HomeDataEntity();
        entity.setCount(getResources().getString(R.string.default_data));
        entity.setResId(R.string.unit_kmh);
        entity.setDescId(R.string.desc_current_day_speed_avg);

        vehicleDayDatas.add(entity);

        // Save DayData
        DataHelper.saveData("homeVehicleDayData", vehicleDayDatas);
    }

    /**
     * 初始化首页功能数据
     */
    private void initHomeFuncDatas() {
        // Grid order follows insertion order, indices 1 to 6; the alarm entry carries index 3, the
        // same number the handler passes to showAlarmBadge.
        homeFunc = new ArrayList<>();

        // 实时轨迹
        HomeFuncEntity entity = new HomeFuncEntity();
        entity.setIndex(1);
        entity.setResId(R.mipmap.icon_home_func_track);
        entity.setNameId(R.string.func_home_title_1);
        entity.setShowBadge(false);
        homeFunc.add(entity);

        // 轨迹回放
        entity = new HomeFuncEntity();
        entity.setIndex(2);
        entity.setResId(R.mipmap.icon_home_func_replay);
        entity.setNameId(R.string.func_home_title_2);
        entity.setShowBadge(false);
        homeFunc.add(entity);

        // 报警提醒
        entity = new HomeFuncEntity();
        entity.setIndex(3);
        entity.setResId(R.mipmap.icon_home_func_alarm);
        entity.setNameId(R.string.func_home_title_3);
        entity.setShowBadge(false);
        homeFunc.add(entity);

        // 紧急求助
        entity = new HomeFuncEntity();
        entity.setIndex(4);
        entity.setResId(R.mipmap.icon_home_func_sos);
        entity.setNameId(R.string.func_home_title_4);
        entity.setShowBadge(false);
        homeFunc.add(entity);

        // 搜索位置
        entity = new HomeFuncEntity();
        entity.setIndex(5);
        entity.setResId(R.mipmap.icon_home_func_search);
        entity.setNameId(R.string.func_home_title_5);
        entity.setShowBadge(false);
        homeFunc.add(entity);

        // 违章查询
        entity = new HomeFuncEntity();
        entity.setIndex(6);
        entity.setResId(R.mipmap.icon_home_func_dbrules);
        entity.setNameId(R.string.func_home_title_6);
        entity.setShowBadge(false);
        homeFunc.add(entity);
    }

    /**
     * Required by the listener interface; only reverse geocode queries are issued, so forward
     * geocode results are ignored.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    /**
     * Required by the listener interface; only live weather queries are issued, so forecast
     * results are ignored.
     */
    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int rCode) {
    }

    /**
     * Fragment内Recycler的Item点击事件监听
     */
    private class HomeFuncViewListener implements OnRecyclerViewListener {
        /**
         * Checks login first and a bound car second; only with both does the entry's name resource
         * pick the action.
         */
        @Override
        public void onItemClick(int position) {
            if (isLogin) {
                if (isBindCar) {
                    // Dispatches on the entry's name resource rather than its position or index,
                    // so reordering homeFunc does not change what each button does.
                    switch (homeFunc.get(position).getNameId()) {
                        case R.string.func_home_title_1:
                            Intent toTrack = new Intent(getContext(), TrackActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target
                            // activity in the task and clears the activities above it.
                            toTrack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(toTrack);
                            break;

                        case R.string.func_home_title_2:
                            Intent toReplay = new Intent(getContext(), ReplayActivity.class);
                            toReplay.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(toReplay);
                            break;

                        case R.string.func_home_title_3:
                            Intent toAlarm = new Intent(getContext(), AlarmMsgsActivity.class);
                            toAlarm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(toAlarm);
                            break;

                        case R.string.func_home_title_4:
                            // 显示进度条
                            DialogUtils.showProgressDialog(getContext());

                            // 获取紧急求助电话列表
                            InfoApi.getRescueTelList(getContext(), infoHandler, currentUserId);
                            break;

                        case R.string.func_home_title_5:
                            Intent toPosition = new Intent(getContext(), MapSearchActivity.class);
                            toPosition.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(toPosition);
                            break;

                        case R.string.func_home_title_6:
                            // 获取违章查询URL
                            String carSearchUrl = AppUtils.getThridUrl(ThirdUrl.Illegal);
                            // A null third-party URL shows a toast asking the user to log in again
                            // instead of opening the web screen.
                            if (carSearchUrl != null) {
                                Intent toSearch = new Intent(getContext(), WebContentActivity.class);
                                toSearch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // The web screen gets the URL under "webUrl" and the entry's own
                                // name as "thirdTitle".
                                toSearch.putExtra("webUrl", carSearchUrl);
                                toSearch.putExtra("thirdTitle", getResources().getString(R.string.func_home_title_6));
                                startActivity(toSearch);
                            } else {
                                MsgHelper.showToast(getContext(), "发生内部错误，请重新登录");
                            }
                            break;
                    }
                } else {
                    // Logged in without a bound car, every grid button leads to the bind screen.
                    Intent toBind = new Intent(getContext(), GoToBindActivity.class);
                    toBind.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(toBind);
                }
            } else {
                // 跳转到登录界面
                Intent toLogin = new Intent(getContext(), GoToLoginActivity.class);
                toLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(toLogin);
            }
        }
    }

    /**
     * Fragment的Handler
     */
    private static class HomeFragmentHandler extends Handler {
        /**
         * Declared static so it holds no reference to the fragment, only the context and adapter
         * given to its constructor.
         */
        private Context context = null;

        private HomeFuncAdapter adapter = null;

        public HomeFragmentHandler(Context context, HomeFuncAdapter adapter) {
            this.context = context;

            this.adapter = adapter;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            switch (msg.what) {
                case 2755:
                    // 消息中心未读数量的响应
                    if (DataHelper.getDataByKey("alarmCount", 0) > 0) {
                        adapter.showAlarmBadge(3);
                    } else {
                        adapter.showAlarmBadge(0);
                    }

                    // A full refresh redraws the grid so the badge change becomes visible.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
