package zyt.clife.v1;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.Host;
import stubserver.StubServer;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.ui.LoadingActivity;
import zyt.clife.v1.ui.MainActivity;
import zyt.clife.v1.utils.SecurityUtils;

/**
 * Shared set-up: the stub server on the port of R.string.init_url, seeded afresh, and empty app storage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The seed user who owns trackers. */
    protected static final String USER_ID = "a1f0c6d2-3b4e-4f5a-9c8d-000000000001";
    protected static final String USER_PHONE = "13800000001";
    protected static final String USER_PASSWORD = "123456";

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @Before
    public void cleanState() {
        server.reload();
        DataHelper.clearAll();
    }

    @After
    public void closeScreens() {
        Host.closeAll();
    }

    /** Stores the seed user as a login leaves it. */
    protected static void storeUser() {
        UserEntity user = new UserEntity();
        user.setUserId(USER_ID);
        user.setPhoneNumber(USER_PHONE);
        user.setUserPwd(SecurityUtils.MD5Ex(USER_PASSWORD, null));
        DataHelper.saveData("userInfo", user);
    }

    /** Starts the app as the launcher does, with the guide done, and runs it to MainActivity. */
    protected static MainActivity startApp() {
        DataHelper.saveData("flashFlag", true);
        Activity screen = Host.runUntil(Host.launch(LoadingActivity.class, null), MainActivity.class, 15000);
        return (MainActivity) screen;
    }
}
