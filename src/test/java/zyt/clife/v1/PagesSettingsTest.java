/*
 * Exercises the app's service pages, settings screens and first-run guide by driving them like a
 * user. Most tests start the app with startApp(), sometimes after storeUser() so the user is
 * logged in. They then switch the bottom navigation tab and tap a grid tile or settings item.
 * Host.next() launches the activity the app asked for, and the test checks what it loaded or
 * showed. The helpers read the shared main field, so they may only run after startApp(). Host.idle
 * calls give the main looper and the network threads time between steps.
 */
package zyt.clife.v1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;
import stubhost.Host;
import zyt.clife.v1.api.v1.InfoApi;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.ui.AboutActivity;
import zyt.clife.v1.ui.FlashActivity;
import zyt.clife.v1.ui.GasWebActivity;
import zyt.clife.v1.ui.GoToLoginActivity;
import zyt.clife.v1.ui.HelpActivity;
import zyt.clife.v1.ui.LoadingActivity;
import zyt.clife.v1.ui.LoginActivity;
import zyt.clife.v1.ui.MainActivity;
import zyt.clife.v1.ui.ModifyPwdActivity;
import zyt.clife.v1.ui.SafeCenterActivity;
import zyt.clife.v1.ui.SettingActivity;
import zyt.clife.v1.ui.WebContentActivity;
import zyt.clife.v1.utils.CustomNavigationJsObject;
import zyt.clife.v1.view.X5WebView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pages and settings, and the first-run guide: service web pages, settings, help, the login prompt. */
public class PagesSettingsTest extends AppTestBase {

    /**
     * Set by each test before tapTile or openSettings run; both read it, so calling them first
     * throws a NullPointerException.
     */
    private MainActivity main;

    /**
     * Selects tab, waits 300 ms for that tab's grid to lay out, then clicks the root_view of the
     * item at position. Returns the activity the app asked to start, or null when it started none,
     * as missingUrlGivesTheToast expects.
     */
    private Activity tapTile(int tab, int gridId, int position) {
        ((AHBottomNavigation) main.findViewById(R.id.btn_tab)).setCurrentItem(tab);
        Host.idle(300);
        RecyclerView grid = main.findViewById(gridId);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.root_view).performClick();
        return Host.next();
    }

    /**
     * getView() gives the platform WebView inside the X5 view, and Robolectric's shadow of it
     * reports the last URL it was asked to load.
     */
    private static String loadedUrl(com.tencent.smtt.sdk.WebView x5) {
        return shadowOf((WebView) x5.getView()).getLastLoadedUrl();
    }

    /**
     * Tab index 2 holds item_setting; the cast fails if the app started any other screen.
     */
    private SettingActivity openSettings() {
        ((AHBottomNavigation) main.findViewById(R.id.btn_tab)).setCurrentItem(2);
        Host.idle(300);
        main.findViewById(R.id.item_setting).performClick();
        return (SettingActivity) Host.next();
    }

    @Test
    public void servicePagesOpenInWebContent() {
        // Without a stored user the service tiles have no page URL to open, as
        // missingUrlGivesTheToast shows.
        storeUser();
        main = startApp();
        // Names for service tiles 1 to 3 in order; tile 0 is the gas tile, tested on its own.
        String[] pages = {"wash", "paint", "repair"};
        for (int i = 0; i < pages.length; i++) {
            WebContentActivity web = (WebContentActivity) tapTile(1, R.id.list_service_func, i + 1);
            // The expected URL swaps the API path in the base URL for the page path, so for i = 0
            // tile 1 must load pages/wash.html.
            assertEquals(server.getBaseUrl().replace("api/v1/service/", "pages/" + pages[i] + ".html"),
                    loadedUrl(web.findViewById(R.id.web_view)));
        }
        // Tile 5 of the home tab (tab 0) opens the same web screen with its own title.
        WebContentActivity illegal = (WebContentActivity) tapTile(0, R.id.list_home_func, 5);
        assertTrue(Host.texts(illegal).contains("违章查询"));
        assertTrue(loadedUrl(illegal.findViewById(R.id.web_view)).endsWith("/pages/illegal.html"));

        openSettings().findViewById(R.id.item_service).performClick();
        WebContentActivity terms = (WebContentActivity) Host.next();
        assertTrue(Host.texts(terms).contains("服务条款"));
        assertTrue(loadedUrl(terms.findViewById(R.id.web_view)).endsWith("/pages/terms.html"));
    }

    @Test
    public void gasTileOpensGasPageWithItsBridge() {
        storeUser();
        main = startApp();
        // Tile 0 of the service grid opens GasWebActivity rather than WebContentActivity.
        GasWebActivity gas = (GasWebActivity) tapTile(1, R.id.list_service_func, 0);
        assertTrue(Host.texts(gas).contains("加油预定"));
        assertTrue(gas.findViewById(R.id.progress) != null);
        X5WebView x5 = gas.findViewById(R.id.x5Webview);
        // The page URL must end with the logged-in user's phone as platformCode.
        assertTrue(loadedUrl(x5).endsWith("platformCode=" + USER_PHONE));
        // The page's JavaScript bridge must be registered under the name "czb".
        assertTrue(shadowOf((WebView) x5.getView()).getJavascriptInterface("czb") instanceof CustomNavigationJsObject);
    }

    @Test
    public void missingUrlGivesTheToast() {
        main = startApp();
        // No user is stored, so the tap starts no activity and only the toast appears.
        assertNull(tapTile(1, R.id.list_service_func, 1));
        assertEquals("发生内部错误，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersionAndDials() {
        main = startApp();
        openSettings().findViewById(R.id.item_about).performClick();
        AboutActivity about = (AboutActivity) Host.next();
        assertEquals("ver 2.0.0", ((TextView) about.findViewById(R.id.txt_ver)).getText().toString());
        about.findViewById(R.id.item_tel).performClick();
        // The intent is read directly because Host.next() would consume it and return null, since
        // a dial intent names no component.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    /** The about and terms requests hand what the server answers on to the caller's handler. */
    @Test
    public void aboutAndTermsAnswersCarryTheirContent() {
        main = startApp();
        List<Message> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies msg because the looper recycles the original once
                // handleMessage returns.
                answers.add(Message.obtain(msg));
            }
        };
        InfoApi.getAbout(main, handler, "");
        InfoApi.getermsService(main, handler, "");
        // Both requests go over the network, so 1500 ms of looper time lets both answers arrive
        // before counting.
        Host.idle(1500);
        assertEquals(2, answers.size());
        for (Message answer : answers) {
            assertEquals(0, answer.what);
            assertTrue(String.valueOf(answer.obj).contains("Url=http://127.0.0.1"));
        }
    }

    /** The version comparison: the same verCode is no update; a higher one offers it, and "later" leaves the tip. */
    @Test
    public void checkVersionAndTheNewVersionTip() {
        main = startApp();
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.item_check).performClick();
        Host.idle(1000);
        // With the server's starting verCode there is no update, so only the toast appears and the
        // tip stays hidden.
        assertEquals("没有发现最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, setting.findViewById(R.id.txt_tip).getVisibility());

        // Raising the server's verCode to 11 makes the next check offer the update dialog.
        server.setVerCode(11);
        setting.findViewById(R.id.item_check).performClick();
        Host.idle(1000);
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.getContentView().getText().toString().contains("优化轨迹回放体验"));
        // The negative button declines for now but records existNewVersion, which the next
        // settings screen turns into the tip.
        offer.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(DataHelper.getDataByKey("existNewVersion", false));
        // The settings screen is opened again so the new screen reads the stored flag and shows
        // the tip.
        setting.finish();
        TextView tip = openSettings().findViewById(R.id.txt_tip);
        assertEquals("发现新版本", tip.getText().toString());
    }

    @Test
    public void updateDownloadsTheFileAndAsksToInstall() throws Exception {
        main = startApp();
        server.setVerCode(11);
        SettingActivity setting = openSettings();
        // The system reads the package name and signer from the downloaded archive; Robolectric
        // neither reads archives nor signs the app, so it is told what the system would read.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "zyt_clife_v1.apk");
        Signature signer = new Signature("0102030405");
        PackageInfo archive = new PackageInfo();
        archive.packageName = setting.getPackageName();
        archive.signatures = new Signature[]{signer};
        shadowOf(setting.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // The installed package gets the same signer as the archive, so the two signatures match.
        shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(setting.getPackageName()).signatures =
                new Signature[]{signer};

        setting.findViewById(R.id.item_check).performClick();
        Host.idle(1000);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent install = null;
        // Polls for up to 100 steps of 100 ms while the download runs; if no install intent
        // appears, install stays null and the next line throws.
        for (int i = 0; i < 100 && install == null; i++) {
            Host.idle(100);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + apk, install.getDataString());
        // A phone throws FileUriExposedException for a file:// Uri handed on by an app that targets N or later.
        assertTrue(setting.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N);
        // The downloaded file must match the server's copy byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/www/download/clife.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void safeCentreGateLeadsToLoginAndHelpShows() {
        main = startApp();
        openSettings().findViewById(R.id.item_safe).performClick();
        SafeCenterActivity safe = (SafeCenterActivity) Host.next();
        // No user is stored yet, so changing the password leads to the login prompt instead of the
        // change screen.
        safe.findViewById(R.id.item_modify_pwd).performClick();
        GoToLoginActivity prompt = (GoToLoginActivity) Host.next();
        prompt.findViewById(R.id.btn_login).performClick();
        assertTrue(Host.next() instanceof LoginActivity);
        // The prompt closes itself when it opens the login screen.
        assertTrue(prompt.isFinishing());

        // Once a user is stored, the same tap reaches ModifyPwdActivity.
        storeUser();
        safe.finish();
        openSettings().findViewById(R.id.item_safe).performClick();
        Host.next().findViewById(R.id.item_modify_pwd).performClick();
        assertTrue(Host.next() instanceof ModifyPwdActivity);

        // Tab 2 is still selected from openSettings, so its help item is on screen.
        main.findViewById(R.id.item_help).performClick();
        HelpActivity help = (HelpActivity) Host.next();
        assertTrue(Host.texts(help).contains(help.getString(R.string.page_help_q1)));
    }

    @Test
    public void guideHasFourPagesAndTheLastOpensMain() {
        // Runs from LoadingActivity, launching each started screen, for up to 10 s until the guide
        // shows.
        FlashActivity flash = (FlashActivity) Host.runUntil(Host.launch(LoadingActivity.class, null), FlashActivity.class, 10000);
        ViewPager pager = flash.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((CircleIndicator) flash.findViewById(R.id.flash)).getChildCount());
        // pager.findViewById finds the button on the first page, which must be hidden there.
        assertFalse(pager.findViewById(R.id.button).isShown());

        pager.setCurrentItem(3);
        Host.idle(500);
        // The button is read from fragment 3's own view, because pager.findViewById would return
        // the first page's hidden button.
        View button = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.button);
        assertTrue(button.isShown());
        button.performClick();
        // flashFlag records that the guide is done.
        assertTrue(DataHelper.getDataByKey("flashFlag", false));
        assertTrue(Host.next() instanceof MainActivity);
        assertTrue(flash.isFinishing());
    }
}
