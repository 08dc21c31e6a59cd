/*
 * Hosts the app's three-tab home screen. A bottom navigation bar drives a view pager of three
 * fragments and swaps the title and message button for each tab. The message button opens the
 * message center or a login screen, depending on login state. The selected tab lives in the
 * tabIndex field and is mirrored into DataHelper under "tabIndex": init stores 0, onPause stores
 * the current index and onResume reads it back. onStart also takes an index from the launching
 * intent and, for a logged-in user, requests the unread-message count.
 */
package zyt.clife.v1.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garmerix.icondottextview.IconDotTextView;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;

import zyt.clife.v1.R;
import zyt.clife.v1.adapter.MainViewPagerAdapter;
import zyt.clife.v1.api.v1.InfoApi;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.handler.InfoHandler;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.utils.UserUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {
   
    private final String TAG = "首页";
    
    @ViewInject(id = R.id.btn_tab)
    private AHBottomNavigation bottomNavigationView;
    @ViewInject(id = R.id.btn_msg)
    private IconDotTextView btnMsg;
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle;
    @ViewInject(id = R.id.view_pager)
    private AHBottomNavigationViewPager viewPager;
    
    private MainViewPagerAdapter adapter;
    private Fragment currentFragment = null;
    
    /** tab选择索引 */
    private int tabIndex = 0;
    /** 信息处理 */
    private InfoHandler infoHandler = null;
    /** 用户是否登录标识 */
    private boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_main);
	AnnotateHelper.injectViews(this);
	ActivityHelper.addActivity(this);
	// init dereferences btnMsg, viewPager and txtTitle, so it must follow view injection; it also
	// creates infoHandler before onStart first uses it.
	init();
	requestPermission();
    }

    @Override
    public void onClick(View view) {
	// isLogin is recomputed in every onStart, so the choice reflects the user state from when the
	// screen last became visible.
	if (view.equals(btnMsg)) {
	    Intent intent = null;
	    if (isLogin) {
		intent = new Intent(this, MsgCenterActivity.class);
	    } else {
		intent = new Intent(this, GoToLoginActivity.class);
	    }
	    // CLEAR_TOP brings an existing instance of the target forward and drops the activities
	    // above it, instead of stacking a duplicate.
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
	}
    }
    
    /**
     * super is not called, so this activity is not finished; the whole task goes to the background
     * and the home screen stays alive for the next return.
     */
    @Override
    public void onBackPressed() {
	// 将程序放到后台
        moveTaskToBack(true);
    }

    @Override
    protected void onStart() {
	super.onStart();
	
	Intent intent = getIntent();
	// Default 0 selects the home tab when the launching intent carries no index.
	int tabIndex = intent.getIntExtra("tabIndex", 0);
	this.tabIndex = tabIndex;
	if (bottomNavigationView != null) {
	    bottomNavigationView.setCurrentItem(tabIndex);
	}
	
	UserEntity userInfo = UserUtils.getUserInfo();
        if (userInfo != null) {
            // infoHandler was given btnMsg in init, so the count request can update the button's
            // dot.
            isLogin = true;
            // 获取消息中心未读信息数
            InfoApi.getMessageCenterCount(this, infoHandler, userInfo.getUserId());
        } else {
            isLogin = false;
            // 隐藏未读消息标识
            btnMsg.setDotVisibility(false);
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
	
	// onResume runs after onStart, so the index stored in DataHelper replaces the intent's index
	// chosen there. If the stored value is null or not an Integer, the cast throws and the catch
	// leaves the current tab unchanged.
	try {
            // 获取tab索引
	    int tabIndex = (Integer) DataHelper.getDataByKey("tabIndex");
	    this.tabIndex = tabIndex;
	    if (bottomNavigationView != null) {
		bottomNavigationView.setCurrentItem(tabIndex);
	    }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
	// Saving here lets onResume reselect the same tab after the activity is paused and resumed.
	super.onPause();
	
	// 存储tab索引
	DataHelper.saveData("tabIndex", tabIndex);
    }

    private void init() {
	infoHandler = new InfoHandler(this);
	infoHandler.setMsgCount(btnMsg);
	
	// Starting at 0 and saving it keeps the pager, the field and the stored value on the home tab
	// before any lifecycle call reads them.
	tabIndex = 0;
	viewPager.setCurrentItem(tabIndex, false);
	DataHelper.saveData("tabIndex", tabIndex);
	
	// The home tab is the only one that shows the message button; the tab listener hides it on the
	// other two.
	btnMsg.setVisibility(View.VISIBLE);
	txtTitle.setText(R.string.home_title);
	
	initBottomNavigationView();
	
	btnMsg.setOnClickListener(this);
    }
    
    /**
     * 初始化底部导航栏
     */
    private void initBottomNavigationView() {
	// Create items
	AHBottomNavigationItem homeItem = new AHBottomNavigationItem(R.string.tab_title_home, 
	        R.mipmap.icon_main_home_1, R.color.home_title_color);
	AHBottomNavigationItem serviceItem = new AHBottomNavigationItem(R.string.tab_title_service, 
	        R.mipmap.icon_main_service_1, R.color.home_title_color);
	AHBottomNavigationItem mineItem = new AHBottomNavigationItem(R.string.tab_title_mine, 
	        R.mipmap.icon_main_mine_1, R.color.home_title_color);

	// Add items
	bottomNavigationView.addItem(homeItem);
	// The order of adding fixes the positions: home is 0, service is 1 and mine is 2, matching the
	// cases in onTabSelected.
	bottomNavigationView.addItem(serviceItem);
	bottomNavigationView.addItem(mineItem);

	// Set accent and inactive colors
	bottomNavigationView.setAccentColor(Color.parseColor("#ff7300"));
	bottomNavigationView.setInactiveColor(Color.parseColor("#747474"));

	// Force to tint the drawable (useful for font with icon for example)
	bottomNavigationView.setForceTint(true);

	// Enable behavior translation and translucent navigation
	bottomNavigationView.setBehaviorTranslationEnabled(true);
	bottomNavigationView.setTranslucentNavigationEnabled(true);

	// Always show item titles
	bottomNavigationView.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
	
	// 设置缓存的页数2页
	viewPager.setOffscreenPageLimit(2);
	// 设置viewPager的adapter
	adapter = new MainViewPagerAdapter(this, getSupportFragmentManager());
	// With three pages and the offscreen limit of 2 set above, every page lies within two of the
	// current one, so all three fragments stay alive while switching.
	viewPager.setAdapter(adapter);
	// 获取当前显示的Fragment
	currentFragment = adapter.getCurrentFragment();
	
	// 添加底部点击事件
	bottomNavigationView.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
	    
	    @Override
	    public boolean onTabSelected(int position, boolean wasSelected) {
        	// The adapter may have no current fragment yet when the bar is set up, so it is
        	// fetched again on the first tab selection.
        	if (currentFragment == null) {
		    currentFragment = adapter.getCurrentFragment();
		}
		switch (position) {
		// 首页
		case 0:
		    tabIndex = 0;
		    btnMsg.setVisibility(View.VISIBLE);
		    txtTitle.setText(R.string.home_title);
		    break;
		// 服务
		case 1:
		    tabIndex = 1;
		    // INVISIBLE rather than GONE keeps the space the button takes, so the views beside it
		    // do not move between tabs.
		    btnMsg.setVisibility(View.INVISIBLE);
		    txtTitle.setText(R.string.service_title);
		    break;
		// 我的
		case 2:
		    tabIndex = 2;
		    btnMsg.setVisibility(View.INVISIBLE);
		    txtTitle.setText(R.string.mine_title);
		    break;
		// Any other position only moves the pager; the title and button stay as they were.
		default:
		    break;
		}
		// 设置切换ViewPage的索引位置
		viewPager.setCurrentItem(position, false);
		// Returning true accepts the selection, so the bar shows the tapped tab as selected.
		return true;
	    }
	});
    }
    
}
