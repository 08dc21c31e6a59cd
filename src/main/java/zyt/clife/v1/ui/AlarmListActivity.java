/*
 * Lists alarm messages of one type, loaded page by page from AlarmApi into a RecyclerView. The
 * type arrives as the int extra alarmType, read in onCreate before init builds the views. One
 * AlarmHandler is shared: the adapter holds it, it holds the adapter and the refresh layout, and
 * it receives every page response. Three paths request data: the first load at the end of init,
 * pull-to-refresh, and scrolling to the end. Each one sets the handler's page to the number it
 * sends.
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
import zyt.clife.v1.adapter.AlarmMsgListAdapter;
import zyt.clife.v1.api.v1.AlarmApi;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.handler.AlarmHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.utils.UserUtils;
import zyt.clife.v1.view.recyclerview.EndlessRecyclerOnScrollListener;
import zyt.clife.v1.view.recyclerview.HeaderAndFooterRecyclerViewAdapter;

/**
 * 报警消息列表页面
 */
public class AlarmListActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	// 当前类的标识
	private final String TAG = "报警消息列表";
	@ViewInject(id = R.id.btn_back)
	private ImageView btnBack;
	@ViewInject(id = R.id.swipe_refresh_widget)
	private SwipeRefreshLayout refreshLayout;
	@ViewInject(id = R.id.list_view)
	private RecyclerView recyclerView;
	// 适配器
	private AlarmMsgListAdapter adapter = null;
	// adapter的包装器
	private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
	private AlarmHandler alarmHandler = null;
	
	// 当前页码
	private int currentPage = 1;
	/**
	 * 0 or 1 from the launching intent; 0 selects the 原地设防报警 label and any other value selects the
	 * 断电报警 label.
	 */
	private int currentAlarmType = 0;
	private String alarmType = null;
	// 当前用户ID
	private String userId = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_list);
		AnnotateHelper.injectViews(this);
		ActivityHelper.addActivity(this);
		
		// 初始化
		currentPage = 1;
		// A missing extra defaults to 0.
		currentAlarmType = this.getIntent().getIntExtra("alarmType", 0);
		userId = UserUtils.getUserInfo().getUserId();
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
	}
	
	/**
	 * 刷新操作
	 */
	@Override
	public void onRefresh() {
		// 初始化页码
		currentPage = 1;
		// Pull-to-refresh starts over at page 1, so a later scroll load asks for page 2.
		refreshLayout.setRefreshing(true);
		// 设置页码参数
		alarmHandler.setCurrentPage(currentPage);
		// 获取报警信息列表
		AlarmApi.getAlaramDataByType(this, alarmHandler, currentPage, userId, currentAlarmType);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 手动调用垃圾收集器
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
	 * 私有方法:Activity初始化。
	 */
	private void init() {
		alarmHandler = new AlarmHandler(this, refreshLayout);
		// Picks the text handed to the adapter, e.g. an intent extra of 1 gives 断电报警.
		if (currentAlarmType == 0) {
			alarmType = "原地设防报警";
		} else {
			alarmType = "断电报警";
		}
		// 设置刷新控件的颜色
		refreshLayout = setRefreshLayoutColor(refreshLayout);
		// 初始化适配器
		adapter = new AlarmMsgListAdapter(this, alarmType);
		// 设置固定大小
		recyclerView.setHasFixedSize(true);
		// 创建一个线性布局管理器
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// 设置布局管理器
		recyclerView.setLayoutManager(layoutManager);
		// 设置增加或删除条目的动画
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// 设置报警处理器
		adapter.setAlarmHandler(alarmHandler);
		// 设置用户ID
		this.adapter.setUserId(userId);
		// alarmHandler需要使用
		alarmHandler.setAlarmListAdapter(this.adapter);
		// The RecyclerView receives the wrapper rather than the adapter itself, so the
		// header/footer wrapper sits between the view and the alarm rows.
		mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
		recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
		
		btnBack.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		// 加载更多的监听器
		recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
			@Override
			public void onLoadNextPage(View view) {
				super.onLoadNextPage(view);
				// 页码
				currentPage = ++currentPage;
				refreshLayout.setRefreshing(true);
				// 获取更多数据
				alarmHandler.setCurrentPage(currentPage);
				// 获取报警消息数据
				AlarmApi.getAlaramDataByType(AlarmListActivity.this, alarmHandler, currentPage, userId, currentAlarmType);
			}
		});
		// Initial load of page 1, issued only after the handler, adapter and listeners are all set
		// up so the response has somewhere to go.
		refreshLayout.setRefreshing(true);
		// 设置页码参数
		alarmHandler.setCurrentPage(currentPage);
		// 获取报警信息列表
		AlarmApi.getAlaramDataByType(this, alarmHandler, currentPage, userId, currentAlarmType);
	}

}
