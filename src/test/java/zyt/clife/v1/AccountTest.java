/*
 * Runs end-to-end account flows through the real screens under Robolectric. Each test starts the
 * app, taps its way to a screen, types into fields and checks toasts, finishing screens, stored
 * user data and the stub server's records. The helpers at the bottom act as a user does: tap
 * clicks then idles, open also returns the next started screen, and mineTab starts the app on the
 * third tab. Tests that begin with storeUser run as a logged-in user; stored state is read back
 * through DataHelper keys such as userInfo and myCarInfo.
 */
package zyt.clife.v1;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.garmerix.icondottextview.IconDotTextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubhost.Host;
import zyt.clife.v1.api.v1.UserApi;
import zyt.clife.v1.entity.CarInfoEntity;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.ui.BindPhoneActivity;
import zyt.clife.v1.ui.ClipImageActivity;
import zyt.clife.v1.ui.GoToLoginActivity;
import zyt.clife.v1.ui.LoginActivity;
import zyt.clife.v1.ui.MainActivity;
import zyt.clife.v1.utils.SecurityUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, each run from the app's start against the stub server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTestBase {

    /**
     * A number other than USER_PHONE, used where a fresh phone must register or be bound.
     */
    private static final String NEW_PHONE = "13900000009";

    @Test
    public void registerWithSmsCode() {
        Activity login = open(mineTab(), R.id.item_user);
        Activity regist = open(login, R.id.btn_regist);
        type(regist, R.id.txt_login_id, NEW_PHONE);
        tap(regist, R.id.btn_sms_code);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        Button smsButton = regist.findViewById(R.id.btn_sms_code);
        // Right after sending, the button shows a seconds countdown and cannot be clicked.
        assertTrue(smsButton.getText().toString().endsWith(" 秒"));
        assertFalse(smsButton.isClickable());
        // Advancing the main looper by 61 seconds runs the countdown out, after which the button
        // offers to fetch a code again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(regist.getString(R.string.btn_sms_code_reget), smsButton.getText().toString());

        // A wrong five-digit code must fail first; then the code the server recorded for this
        // number succeeds and closes the screen.
        type(regist, R.id.txt_login_code, "12345");
        type(regist, R.id.txt_login_pwd, "abc123");
        tap(regist, R.id.btn_regist);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.txt_login_code, server.lastSmsCode(NEW_PHONE));
        tap(regist, R.id.btn_regist);
        assertTrue(regist.isFinishing());

        // The new account then logs in from the login screen that opened the register screen.
        loginWithPassword(login, NEW_PHONE, "abc123");
        assertEquals(NEW_PHONE, user().getPhoneNumber());
    }

    @Test
    public void loginWithPasswordRunsTheChain() {
        // While logged out, the car entry leads to a login prompt, which finishes itself once it
        // opens the login screen.
        Activity prompt = open(mineTab(), R.id.item_car);
        assertTrue(prompt instanceof GoToLoginActivity);
        Activity login = open(prompt, R.id.btn_login);
        assertTrue(login instanceof LoginActivity);
        assertTrue(prompt.isFinishing());

        loginWithPassword(login, USER_PHONE, "654321");
        // A wrong password shows the server's message and stores no user.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(user());
        loginWithPassword(login, USER_PHONE, USER_PASSWORD);
        assertTrue(login.isFinishing());
        assertEquals(USER_ID, user().getUserId());
        assertEquals("老王", user().getNickName());
        // A successful login also stores the car info, the third-party URL and the month
        // statistics under their DataHelper keys.
        assertEquals("860000000000001", ((CarInfoEntity) DataHelper.getDataByKey("myCarInfo")).getDeviceNumber());
        assertNotNull(DataHelper.getDataByKey("thirdUrl"));
        assertNotNull(DataHelper.getDataByKey("homeVehicleMonthData"));
    }

    @Test
    public void loginWithSmsCode() {
        Activity login = open(mineTab(), R.id.item_user);
        // Switches the login screen to its SMS mode, which reads the txt_login_id_by_sms and
        // txt_login_code fields.
        tap(login, R.id.btn_login_sms);
        type(login, R.id.txt_login_id_by_sms, USER_PHONE);
        tap(login, R.id.btn_sms_code);
        type(login, R.id.txt_login_code, server.lastSmsCode(USER_PHONE));
        // Uses the same 4000 ms wait as loginWithPassword rather than tap's 1500.
        login.findViewById(R.id.btn_login).performClick();
        Host.idle(4000);
        assertTrue(login.isFinishing());
        assertEquals(USER_ID, user().getUserId());
        // After a login by code, the stored user still holds MD5Ex of the account password.
        assertEquals(SecurityUtils.MD5Ex(USER_PASSWORD, null), user().getUserPwd());
        assertNotNull(DataHelper.getDataByKey("myCarInfo"));
    }

    @Test
    public void forgotPasswordThenTheNewOneLogsIn() {
        Activity login = open(mineTab(), R.id.item_user);
        Activity forget = open(login, R.id.btn_forgetpwd);
        type(forget, R.id.txt_login_id_by_sms, USER_PHONE);
        tap(forget, R.id.btn_sms_code);
        type(forget, R.id.txt_login_code, server.lastSmsCode(USER_PHONE));
        type(forget, R.id.txt_login_pwd, "newpass1");
        type(forget, R.id.txt_confirm_login_pwd, "newpass1");
        // Both password fields match here; the unequal case is covered in AccountRulesTest.
        tap(forget, R.id.btn_enter);
        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());

        // The login screen opened before is reused, and the new password must now work.
        loginWithPassword(login, USER_PHONE, "newpass1");
        assertTrue(login.isFinishing());
        assertEquals(USER_ID, user().getUserId());
    }

    @Test
    public void changePasswordThenTheNewOneLogsIn() {
        storeUser();
        Activity setting = open(mineTab(), R.id.item_setting);
        Activity modify = open(open(setting, R.id.item_safe), R.id.item_modify_pwd);
        // A wrong old password is rejected with its own message before the right one is tried.
        type(modify, R.id.txt_old_pwd, "000000");
        type(modify, R.id.txt_new_pwd, "newpass1");
        tap(modify, R.id.btn_enter);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.txt_old_pwd, USER_PASSWORD);
        tap(modify, R.id.btn_enter);
        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(modify.isFinishing());
        // Success finishes both the change screen and settings, clears the user and car info, and
        // opens a login screen, fetched next with Host.next.
        assertTrue(setting.isFinishing());
        assertNull(user());
        assertNull(DataHelper.getDataByKey("myCarInfo"));

        Activity login = Host.next();
        assertTrue(login instanceof LoginActivity);
        loginWithPassword(login, USER_PHONE, "newpass1");
        assertTrue(login.isFinishing());
        assertEquals(USER_ID, user().getUserId());
        // the passwords go in the request bodies: no URL in the server's access log holds one
        String log = server.accessLog();
        // Both request paths must appear in the log and no "Pwd=" anywhere in it, so no password
        // travels in a query string.
        assertTrue(log.contains("POST /api/v1/service/Customer/ChangePwd?"));
        assertTrue(log.contains("POST /api/v1/service/Customer/LoginEx?"));
        assertFalse(log.contains("Pwd="));
    }

    @Test
    public void changePhoneThroughBothCodes() {
        storeUser();
        // Unbinding needs a code sent to the current number; it then hands off to the bind screen
        // and finishes.
        Activity unbind = open(safeCentre(), R.id.item_modify_phone);
        assertEquals(USER_PHONE, text(unbind, R.id.txt_phone_number));
        tap(unbind, R.id.btn_sms_code);
        type(unbind, R.id.txt_code, server.lastSmsCode(USER_PHONE));
        Activity bind = open(unbind, R.id.btn_enter);
        assertTrue(bind instanceof BindPhoneActivity);
        assertTrue(unbind.isFinishing());

        type(bind, R.id.txt_phone_number, NEW_PHONE);
        tap(bind, R.id.btn_sms_code);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.txt_code, server.lastSmsCode(NEW_PHONE));
        // Binding with a code sent to the new number ends the session and opens the login screen,
        // where the old password now pairs with the new number.
        Activity login = open(bind, R.id.btn_enter);
        assertEquals("绑定成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(login instanceof LoginActivity);

        loginWithPassword(login, NEW_PHONE, USER_PASSWORD);
        assertEquals(USER_ID, user().getUserId());
        assertEquals(NEW_PHONE, user().getPhoneNumber());
    }

    @Test
    public void bindWechat() {
        storeUser();
        Activity wechat = open(safeCentre(), R.id.item_bind_wechat);
        type(wechat, R.id.txt_wechat, "wx_laowang");
        tap(wechat, R.id.btn_bind);
        assertEquals("绑定微信成功", ShadowToast.getTextOfLatestToast());
        assertTrue(wechat.isFinishing());
        // Refetches the user info directly so the stored user holds what the server saved for the
        // binding.
        UserApi.getUserInfo(wechat, new Handler(Looper.getMainLooper()), USER_ID);
        Host.idle(1500);
        assertEquals("wx_laowang", user().getWeChat());
    }

    @Test
    public void userInfoEditsAndAvatar() throws IOException {
        storeUser();
        Activity info = open(mineTab(), R.id.item_user);
        // The info screen first shows the seeded user's nickname, real name, sex and phone.
        assertTrue(Host.texts(info).containsAll(Arrays.asList("老王", "王小明", "男", USER_PHONE)));

        info.findViewById(R.id.item_nick_name).performClick();
        enterInDialog("王师傅");
        info.findViewById(R.id.item_real_name).performClick();
        enterInDialog("王大明");
        info.findViewById(R.id.item_sex).performClick();
        // The sex dialog is a list; item 1, the second entry, is the one the asserts below expect
        // as the new sex.
        ListView sexes = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        shadowOf(sexes).performItemClick(1);
        Host.idle(2000);
        assertEquals("王师傅", text(info, R.id.txt_nick_name));
        assertEquals("王大明", text(info, R.id.txt_real_name));
        assertEquals("女", text(info, R.id.txt_sex));
        assertEquals("女", user().getSex());

        // the gallery answers the pick with a picture; the crop screen returns its file
        info.findViewById(R.id.item_head).performClick();
        // The avatar tap starts an activity for result; its intent is kept so the reply can be
        // matched to that request.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File picture = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 200 by 200 PNG is written so the crop screen has an image to decode.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity clip = Host.next();
        assertTrue(clip instanceof ClipImageActivity);
        clip.findViewById(R.id.bt_ok).performClick();
        assertTrue(clip.isFinishing());
        // The crop screen's own result code and data are delivered to the info screen against the
        // crop screen's intent.
        shadowOf(info).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        Host.idle(4000);
        // The stored avatar URL must sit under the /img/avatar/ path built from the server's base
        // URL.
        assertTrue(user().getImgHead().startsWith(server.getBaseUrl().replace("/api/v1/service/", "/img/avatar/")));
    }

    @Test
    public void logoutShowsTheLoggedOutMineTab() {
        storeUser();
        MainActivity main = mineTab();
        assertEquals("老王", text(main, R.id.txt_login_name));
        IconDotTextView msg = main.findViewById(R.id.btn_msg);
        // While logged in, the message button shows its dot and the first home figure is a real
        // number rather than "--".
        assertTrue(msg.isDotVisible());
        assertNotEquals("--", homeFigures(main).get(0));
        Activity setting = open(main, R.id.item_setting);
        logout(setting);
        assertTrue(setting.isFinishing());
        assertNull(user());
        assertNull(DataHelper.getDataByKey("myCarInfo"));

        // back on MainActivity, as the system brings it back
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The calls follow the order the system uses to bring a stopped activity back, so the
        // tab's restart and resume logic runs.
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        system.callActivityOnRestart(main);
        system.callActivityOnStart(main);
        system.callActivityOnResume(main);
        assertEquals(main.getString(R.string.other_title_nologin), text(main, R.id.txt_login_name));
        Host.idle(200);
        // After a short idle the dot is gone and all three home figures show the placeholder "--".
        assertFalse(msg.isDotVisible());
        assertEquals(Arrays.asList("--", "--", "--"), homeFigures(main));
    }

    @Test
    public void failedAutomaticLoginClearsTheUserAndStillStarts() {
        storeUser();
        UserEntity stale = user();
        // The stored password hash no longer matches the server's, so the automatic login at start
        // must fail.
        stale.setUserPwd(SecurityUtils.MD5Ex("oldpass", null));
        DataHelper.saveData("userInfo", stale);
        // Startup must still reach MainActivity, toast the failure and clear the user and car
        // info.
        MainActivity main = startApp();
        assertNotNull(main);
        assertEquals("用户登录失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(user());
        assertNull(DataHelper.getDataByKey("myCarInfo"));
    }

    // ---- as a user does it ----

    private static MainActivity mineTab() {
        // Starts the app and switches the bottom navigation to index 2, the third tab, which holds
        // the user, car and setting entries the tests open.
        MainActivity main = startApp();
        ((AHBottomNavigation) main.findViewById(R.id.btn_tab)).setCurrentItem(2);
        Host.idle(200);
        return main;
    }

    private static Activity safeCentre() {
        return open(open(mineTab(), R.id.item_setting), R.id.item_safe);
    }

    /**
     * Fills both fields of the password form and waits 4000 ms, longer than tap, for the login
     * answer.
     */
    private static void loginWithPassword(Activity login, String phone, String password) {
        type(login, R.id.txt_login_id, phone);
        type(login, R.id.txt_login_pwd, password);
        login.findViewById(R.id.btn_login).performClick();
        Host.idle(4000);
    }

    private static void logout(Activity setting) {
        setting.findViewById(R.id.btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirms by clicking the dialog button whose text equals the btn_enter string.
        find(confirm.getWindow().getDecorView(), Button.class, setting.getString(R.string.btn_enter)).performClick();
    }

    private static void enterInDialog(String value) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Fills the first EditText in the latest dialog, then clicks its confirm button and waits
        // for the request.
        find(dialog, EditText.class, null).setText(value);
        find(dialog, Button.class, dialog.getContext().getString(R.string.btn_enter)).performClick();
        Host.idle(1500);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.idle(1500);
    }

    /** Taps and returns the screen the app opened. */
    private static Activity open(Activity a, int id) {
        tap(a, id);
        return Host.next();
    }

    /** The counts that the home tab's statistics rows show. */
    private static List<String> homeFigures(Activity main) {
        List<String> figures = new ArrayList<>();
        RecyclerView rows = main.findViewById(R.id.list_home_data);
        // Reads only the rows laid out as children at this moment, one item_count text per row.
        for (int i = 0; i < rows.getChildCount(); i++) {
            figures.add(((TextView) rows.getChildAt(i).findViewById(R.id.item_count)).getText().toString());
        }
        return figures;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static UserEntity user() {
        return (UserEntity) DataHelper.getDataByKey("userInfo");
    }

    /** The first view of a class (with that text, if given) under root. */
    private static <T extends View> T find(View root, Class<T> cls, String text) {
        // Searches depth first with the root checked before its children; the text filter casts to
        // TextView, so a text is passed only for text view classes such as Button or EditText.
        if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
