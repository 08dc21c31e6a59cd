/*
 * Shows the intro pages in a ViewPager with a CircleIndicator bound to it. The pages come from a
 * FlashViewPagerAdapter built on the support fragment manager.
 */
package zyt.clife.v1.ui;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import me.relex.circleindicator.CircleIndicator;

import zyt.clife.v1.R;
import zyt.clife.v1.adapter.FlashViewPagerAdapter;
import zyt.clife.v1.base.BaseActivity;
import zyt.clife.v1.base.ViewInject;
import zyt.clife.v1.helper.ActivityHelper;
import zyt.clife.v1.helper.AnnotateHelper;

/***
 * @Description: 引导页
 */
public class FlashActivity extends BaseActivity {
    @ViewInject(id = R.id.view_pager)
    private ViewPager viewPager; //引导页

    @ViewInject(id = R.id.flash)
    private CircleIndicator flash; //引导

    private final String TAG = "引导页";

    private FlashViewPagerAdapter adapter = null;//引导适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);

        AnnotateHelper.injectViews(this);
        ActivityHelper.addActivity(this);
        //初始化
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init()
    {
        // The null check stops a second init call from replacing the adapter and rebinding the
        // indicator.
        if(this.adapter == null)
        {
            adapter = new FlashViewPagerAdapter(this.getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            // Bound after setAdapter, so the indicator sees the pager with its adapter already in
            // place.
            flash.setViewPager(viewPager);
        }
    }
}
