/*
 * Paged list of system messages with pull-to-refresh and load-more on scroll. All three request
 * paths (first load, refresh, next page) set the shared currentPage on the InfoHandler and then
 * call InfoApi.getMessageList with that page and the user id. Refresh resets the page to 1, and
 * reaching the end of the list adds one. init links the pieces both ways: the handler is given the
 * message adapter and the refresh layout, and the adapter is given the handler. The RecyclerView
 * shows a header/footer wrapper around that adapter.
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
import zyt.clife.v1.adapter.SystemMsgListAdapter;
import zyt.clife.v1.api.v1.InfoApi;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.handler.InfoHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.utils.UserUtils;
import zyt.clife.v1.view.recyclerview.EndlessRecyclerOnScrollListener;
import zyt.clife.v1.view.recyclerview.HeaderAndFooterRecyclerViewAdapter;

public class SystemMsgsActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private final String TAG = "系统消息列表";

	// 返回按钮
	@ViewInject(id = R.id.btn_back)
	private ImageView btnBack;
	// 消息列表
	@ViewInject(id = R.id.list_view)
	private RecyclerView recyclerView;
	@ViewInject(id = R.id.swipe_refresh_widget)
	private SwipeRefreshLayout refreshLayout;

	/**
	 * The inner list adapter, which is shared with the handler; the RecyclerView itself shows the
	 * wrapper built around it.
	 */
	private SystemMsgListAdapter adapter = null;;
	private InfoHandler infoHandler = null;
	private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
	/**
	 * 1-based page number, reset to 1 in onCreate and onRefresh and raised by one for each
	 * load-more.
	 */
	private int currentPage = 1;
	private String userId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_msgs);
		AnnotateHelper.injectViews(this);
		ActivityHelper.addActivity(this);
		currentPage = 1;
		// Read once when the screen is created, and then used by the adapter and by every page
		// request. The result of getUserInfo is dereferenced directly, so user info must be stored
		// before this screen opens.
		userId = UserUtils.getUserInfo().getUserId();
		init();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {// 返回
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onRefresh() {
		// A pull always starts over at page 1; for example, after pages 1 to 3 have loaded, the
		// next request is page 1 again.
		currentPage = 1;
		refreshLayout.setRefreshing(true);
		// The handler is told the page before each request, in the same order as the other two
		// request paths.
		infoHandler.setCurrentPage(currentPage);
		InfoApi.getMessageList(SystemMsgsActivity.this, infoHandler, currentPage,
				userId);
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

	private void init() {

		// The handler gets the refresh layout as injected, before setRefreshLayoutColor assigns
		// the field again on the next line.
		infoHandler = new InfoHandler(SystemMsgsActivity.this, refreshLayout);
		refreshLayout = setRefreshLayoutColor(refreshLayout);
		adapter = new SystemMsgListAdapter(SystemMsgsActivity.this, userId);
		recyclerView.setHasFixedSize(true);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SystemMsgsActivity.this);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// The wrapper is what the RecyclerView shows, while the handler and the adapter link below
		// use the inner adapter.
		mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
		recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
		infoHandler.setMsgListAdapter(adapter);
		adapter.setHandler(infoHandler);

		btnBack.setOnClickListener(this);

		refreshLayout.setOnRefreshListener(this);
		recyclerView
				.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
					@Override
					public void onLoadNextPage(View view) {
						super.onLoadNextPage(view);
						// Each end-of-list callback asks for the following page; for example, from
						// page 2 it requests page 3 and shows the refresh spinner.
						currentPage = currentPage + 1;
						// 加载数据
						refreshLayout.setRefreshing(true);
						infoHandler.setCurrentPage(currentPage);
						InfoApi.getMessageList(SystemMsgsActivity.this, infoHandler,
								currentPage, userId);
					}
				});

		// The first page is requested only after the adapters and listeners are in place, as the
		// last step of setup.
		refreshLayout.setRefreshing(true);
		infoHandler.setCurrentPage(currentPage);
		InfoApi.getMessageList(SystemMsgsActivity.this, infoHandler, currentPage,
				userId);
	}
}
