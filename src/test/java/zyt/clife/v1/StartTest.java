package zyt.clife.v1;

import android.app.Activity;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;

import stubhost.Host;
import zyt.clife.v1.entity.ThirdUrlEntity;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.ui.FlashActivity;
import zyt.clife.v1.ui.LoadingActivity;
import zyt.clife.v1.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the start. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsTheGuide() {
        Activity loading = Host.launch(LoadingActivity.class, null);
        assertTrue(Host.texts(loading).contains("ver 2.0.0"));
        Activity screen = Host.runUntil(loading, FlashActivity.class, 10000);
        assertTrue(screen instanceof FlashActivity);
        assertEquals(server.getBaseUrl(), DataHelper.getDataByKey("baseUrl", ""));
    }

    @Test
    public void guideDoneReachesMainWithThreeTabs() {
        MainActivity main = startApp();
        AHBottomNavigation tabs = main.findViewById(R.id.btn_tab);
        assertEquals(3, tabs.getItemsCount());
        assertTrue(Host.texts(main).contains(main.getString(R.string.home_title)));
    }

    @Test
    public void storedUserLogsInAgain() {
        storeUser();
        MainActivity main = startApp();
        assertNotNull(main);
        UserEntity user = (UserEntity) DataHelper.getDataByKey("userInfo");
        assertEquals("老王", user.getNickName());
        assertNotNull(DataHelper.getDataByKey("myCarInfo"));
        ThirdUrlEntity urls = (ThirdUrlEntity) DataHelper.getDataByKey("thirdUrl");
        assertTrue(urls.getGasUrl().startsWith("http://127.0.0.1"));
    }
}
