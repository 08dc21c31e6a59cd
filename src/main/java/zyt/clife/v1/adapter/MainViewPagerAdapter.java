/*
 * Supplies the three main tabs of a ViewPager, home, service and mine, as fragments created once
 * in the constructor and kept for the adapter's life. setPrimaryItem records the fragment the
 * pager is showing so callers can read it through getCurrentFragment.
 */
package zyt.clife.v1.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import zyt.clife.v1.fragment.HomeFragment;
import zyt.clife.v1.fragment.MineFragment;
import zyt.clife.v1.fragment.ServiceFragment;

public class MainViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment currentFragment = null;

    public MainViewPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments.clear();
        fragments.add(0, HomeFragment.newInstance(null));
        fragments.add(1, ServiceFragment.newInstance(null));
        fragments.add(2, MineFragment.newInstance(null));
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The shown fragment is recorded before the base class handles it; getCurrentFragment
        // returns null until the pager first calls this.
        if (getCurrentFragment() != object) {
            currentFragment = ((Fragment)object);
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
