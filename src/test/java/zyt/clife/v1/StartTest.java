/*
 * Checks the app's start: LoadingActivity shows the version and, on first run, reaches the guide
 * after storing the server's base URL. It also checks that startApp() reaches MainActivity with
 * three tabs, that tabs still work after their views are rebuilt, and that a stored user is logged
 * in again and user, car and URL data are stored.
 */
package zyt.clife.v1;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;

import stubhost.Host;
import zyt.clife.v1.entity.ThirdUrlEntity;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.ui.FlashActivity;
import zyt.clife.v1.ui.LoadingActivity;
import zyt.clife.v1.ui.MainActivity;
import zyt.clife.v1.ui.SettingActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsTheGuide() {
        // A null intent builds the activity as the launcher would, with no extras.
        Activity loading = Host.launch(LoadingActivity.class, null);
        assertTrue(Host.texts(loading).contains("ver 2.0.0"));
        Activity screen = Host.runUntil(loading, FlashActivity.class, 10000);
        assertTrue(screen instanceof FlashActivity);
        // The base URL the app stored must be the server's own.
        assertEquals(server.getBaseUrl(), DataHelper.getDataByKey("baseUrl", ""));
    }

    @Test
    public void guideDoneReachesMainWithThreeTabs() {
        MainActivity main = startApp();
        AHBottomNavigation tabs = main.findViewById(R.id.btn_tab);
        assertEquals(3, tabs.getItemsCount());
        assertTrue(Host.texts(main).contains(main.getString(R.string.home_title)));
    }

    /** A tab whose view is made again (as a pager does with a page that leaves and comes back) still works. */
    @Test
    public void tabsWorkAgainWhenTheirViewsAreMadeAgain() {
        MainActivity main = startApp();
        FragmentManager fragments = main.getSupportFragmentManager();
        // The list is copied because each transaction changes the fragment manager's list while it
        // is being walked.
        for (Fragment tab : new ArrayList<>(fragments.getFragments())) {
            // Only the app's own fragments are rebuilt; fragments from libraries are left alone.
            if (tab.getClass().getName().startsWith("zyt.clife.v1.fragment.")) {
                // Detach then attach destroys and recreates the fragment's view, and commitNow
                // applies each step at once.
                fragments.beginTransaction().detach(tab).commitNow();
                fragments.beginTransaction().attach(tab).commitNow();
            }
        }
        Host.idle(1000);
        // The recreated views must have their adapters set again, or these would be null.
        assertNotNull(((RecyclerView) main.findViewById(R.id.list_home_data)).getAdapter());
        assertNotNull(((RecyclerView) main.findViewById(R.id.list_service_func)).getAdapter());
        // A click on the new btn_day must still reach its handler and select it.
        main.findViewById(R.id.btn_day).performClick();
        assertTrue(main.findViewById(R.id.btn_day).isSelected());
        ((AHBottomNavigation) main.findViewById(R.id.btn_tab)).setCurrentItem(2);
        Host.idle(200);
        main.findViewById(R.id.item_setting).performClick();
        assertTrue(Host.next() instanceof SettingActivity);
    }

    @Test
    public void storedUserLogsInAgain() {
        storeUser();
        MainActivity main = startApp();
        assertNotNull(main);
        // These entries are written when the stored user logs in again on start.
        UserEntity user = (UserEntity) DataHelper.getDataByKey("userInfo");
        assertEquals("老王", user.getNickName());
        assertNotNull(DataHelper.getDataByKey("myCarInfo"));
        ThirdUrlEntity urls = (ThirdUrlEntity) DataHelper.getDataByKey("thirdUrl");
        assertTrue(urls.getGasUrl().startsWith("http://127.0.0.1"));
    }
}
