/*
 * Checks the rules the account screens depend on: how request parameters are signed, which phone
 * and password inputs pass, and how a server envelope reaches a subscriber. The first test
 * rebuilds the signing text by hand to pin the key order, the dropping of null values and the
 * trailing key. The second mixes direct utility calls with two screens driven to their validation
 * toasts. The third runs two envelopes through RxHelper and ProgressSubscriber and records what
 * each callback received.
 */
package zyt.clife.v1;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import rx.Observable;
import stubhost.Host;
import zyt.clife.v1.entity.HttpResultEntity;
import zyt.clife.v1.helper.RxHelper;
import zyt.clife.v1.helper.SignHelper;
import zyt.clife.v1.ui.ForgetPwdActivity;
import zyt.clife.v1.ui.RegistActivity;
import zyt.clife.v1.utils.SecurityUtils;
import zyt.clife.v1.utils.StringUtils;
import zyt.clife.v1.view.ProgressSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the account jobs rest on. */
public class AccountRulesTest extends AppTestBase {

    /**
     * The second test asserts that MD5Ex of "123456" equals this value; here it serves as both
     * password hash and signing key.
     */
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

    @Test
    public void signatureSortsIgnoringCaseSkipsNullsAndEndsWithTheKey() {
        // Case-insensitive order puts Mobile after e, as the expected text shows; the empty value
        // stays in as "e=" while the null Code entry is left out.
        SortedMap<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        params.put("Mobile", "13800000001");
        params.put("appkey", "k");
        params.put("e", "");
        params.put("Code", null);
        params.put("d", "100");
        String text = "appkey=k&d=100&e=&Mobile=13800000001&key=" + MD5_123456;
        assertEquals(SecurityUtils.MD5Ex(text, null), SignHelper.sign(params, MD5_123456));

        // the stored user signs with its id and password hash; the params stay out of the headers
        storeUser();
        HashMap<String, String> query = new HashMap<>();
        query.put("UserGID", USER_ID);
        SortedMap<String, String> headers = SecurityUtils.getHeaderList(query);
        // The header keys are exactly appkey, d, e and n; UserGID is not among them.
        assertEquals("[appkey, d, e, n]", headers.keySet().toString());
        assertEquals(USER_ID, headers.get("e"));
        SortedMap<String, String> signed = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        signed.putAll(query);
        signed.putAll(headers);
        // n is the signature itself, so it is removed before the signature is recomputed over
        // query and headers with the password hash as key.
        signed.remove("n");
        assertEquals(SignHelper.sign(signed, MD5_123456), headers.get("n"));
    }

    @Test
    public void phoneAndPasswordChecks() {
        // The cases pin eleven digits starting with 1: ten or twelve digits, a leading 2 or a
        // trailing letter all fail.
        assertTrue(StringUtils.checkPhoneNumber("13800000001"));
        assertFalse(StringUtils.checkPhoneNumber("1380000000"));
        assertFalse(StringUtils.checkPhoneNumber("138000000012"));
        assertFalse(StringUtils.checkPhoneNumber("23800000001"));
        assertFalse(StringUtils.checkPhoneNumber("1380000000a"));
        assertTrue(StringUtils.isNullOrEmpty("  "));
        assertEquals(MD5_123456, SecurityUtils.MD5Ex("123456", null));
        // A blank input hashes to the empty string rather than to a digest.
        assertEquals("", SecurityUtils.MD5Ex(" ", null));

        // the screens stop before the server: no code is sent to a bad number, unequal passwords
        Activity regist = Host.launch(RegistActivity.class, null);
        type(regist, R.id.txt_login_id, "1380000000");
        regist.findViewById(R.id.btn_sms_code).performClick();
        Host.idle(1000);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // No code is recorded for the short number, so the request never reached the server.
        assertNull(server.lastSmsCode("1380000000"));
        Activity forget = Host.launch(ForgetPwdActivity.class, null);
        type(forget, R.id.txt_login_id_by_sms, USER_PHONE);
        type(forget, R.id.txt_login_code, "123456");
        type(forget, R.id.txt_login_pwd, "newpass1");
        type(forget, R.id.txt_confirm_login_pwd, "newpass2");
        forget.findViewById(R.id.btn_enter).performClick();
        assertEquals("输入的密码与验证密码不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedEnvelopeGoesToOnErrorWithItsMsg() {
        List<String> got = new ArrayList<>();
        unwrap("{\"code\":0,\"msg\":\"成功\",\"data\":true}", got);
        unwrap("{\"code\":1,\"msg\":\"密码错误\",\"data\":null}", got);
        // The code-0 envelope delivers its data to _onNext; the code-1 one reaches _onError with
        // its msg unchanged, the path ProgressSubscriber takes for an ApiException.
        assertEquals("[next true, error 密码错误]", got.toString());
    }

    /** One answer through RxHelper to the app's subscriber, as HttpHelper joins them. */
    private static void unwrap(String envelope, List<String> got) {
        Observable.just(new Gson().fromJson(envelope, HttpResultEntity.class)).compose(RxHelper.handleResult())
                .subscribe(new ProgressSubscriber(RuntimeEnvironment.getApplication(), false) {
                    @Override
                    protected void _onNext(Object o) {
                        got.add("next " + o);
                    }

                    @Override
                    protected void _onError(String message) {
                        got.add("error " + message);
                    }
                });
        // Lets work posted to the main thread run before the caller reads the list.
        Host.idle(500);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
