/*
 * Pages four FlashFragment screens in a fixed order, all created once in the constructor from
 * mipmap images. The third and fourth pages use the same image, and only the fourth gets true as
 * its flag. setPrimaryItem records the page the ViewPager shows, and getCurrentFragment returns
 * it.
 */
package zyt.clife.v1.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import zyt.clife.v1.R;
import zyt.clife.v1.fragment.FlashFragment;

public class FlashViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Stays null until the ViewPager first sets a primary item, so callers of getCurrentFragment
     * must handle null.
     */
    private Fragment currentFragment = null;

    public FlashViewPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.clear();
        fragments.add(0, FlashFragment.newInstance(R.mipmap.icon_flash_1,false));
        fragments.add(1, FlashFragment.newInstance(R.mipmap.icon_flash_2,false));
        fragments.add(2, FlashFragment.newInstance(R.mipmap.icon_flash_3,false));
        fragments.add(3, FlashFragment.newInstance(R.mipmap.icon_flash_3,true));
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
        if (getCurrentFragment() != object) {
            currentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
