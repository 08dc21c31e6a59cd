/*
 * Drives the app under Robolectric against the stub server, starting each test from the loading
 * screen with a seed user stored, acting on views and dialogs as a user would, then checking both
 * the screens and the server's data. Every action helper (tap, touch, press, pickDate) waits with
 * Host.idle afterwards so that the server's answers have arrived before anything is read. views
 * and texts flatten a view tree in pre-order, which is why tests find labels by their list
 * position. serverData reads server state back with the app's signed headers. The static helpers
 * are shared with CarRulesTest through static imports.
 */
package zyt.clife.v1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rey.material.widget.Switch;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import stubhost.Host;
import zyt.clife.v1.entity.UserEntity;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.ui.AlarmMsgsActivity;
import zyt.clife.v1.ui.BrandListActivity;
import zyt.clife.v1.ui.CarInfoActivity;
import zyt.clife.v1.ui.GoToBindActivity;
import zyt.clife.v1.ui.MainActivity;
import zyt.clife.v1.ui.ModelListActivity;
import zyt.clife.v1.ui.MyCarsActivity;
import zyt.clife.v1.ui.MyCheckActivity;
import zyt.clife.v1.ui.MyProtectActivity;
import zyt.clife.v1.ui.MySafeActivity;
import zyt.clife.v1.ui.MyShieldActivity;
import zyt.clife.v1.ui.SeriesListActivity;
import zyt.clife.v1.utils.SecurityUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car jobs, each from the app's start: my cars, add/edit a car, home car part, SOS, maintenance, insurance, inspection, alarms. */
public class CarJobsTest extends AppTestBase {

    /**
     * Tracker numbers (the GPRSNum the server files cars under) of the seed user's two bound cars;
     * CAR1 starts as the default car, as its home icon in the first row and the stored "myCar" in
     * other tests show.
     */
    static final String CAR1 = "860000000000001";
    static final String CAR2 = "860000000000002";

    /**
     * Tapping the second row's set button must swap the two home icons and change both the locally
     * stored "myCar" and the server's IsDefault flag, so neither side may be updated alone.
     */
    @Test
    public void myCarsListsTheBoundCarsAndSetsAnotherAsDefault() {
        storeUser();
        Activity cars = tap(mineItem(startApp(), R.id.item_car));
        RecyclerView list = cars.findViewById(R.id.list_view);
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        // texts skips empty TextViews, so this exact list also fails if a label in the row turns
        // blank or a new non-empty label is added.
        assertEquals("[京B67890, 丰田 卡罗拉 2022款 双擎 1.8L 精英版, 车架号：, LFMAP22C0N0000002, 发动机号：, 8ZR000002, 设为默认, 编辑]",
                texts(second).toString());
        assertNotNull(((SimpleDraweeView) second.findViewById(R.id.icon_brands)).getController());
        // Icons are compared by the resource id Robolectric records for each background drawable,
        // because the drawables themselves can't be compared by value.
        assertEquals(R.mipmap.icon_mycars_home_set, resOf(list.getChildAt(0).findViewById(R.id.img_set).getBackground()));
        assertEquals(R.mipmap.icon_mycars_home, resOf(second.findViewById(R.id.img_set).getBackground()));

        second.findViewById(R.id.btn_set).performClick();
        Host.idle(1000);
        // The rows are looked up again after the wait because the list may rebind its children
        // once the server answers.
        assertEquals(R.mipmap.icon_mycars_home_set, resOf(list.getChildAt(1).findViewById(R.id.img_set).getBackground()));
        assertEquals(R.mipmap.icon_mycars_home, resOf(list.getChildAt(0).findViewById(R.id.img_set).getBackground()));
        assertEquals(CAR2, DataHelper.getDataByKey("myCar"));
        assertEquals(Boolean.TRUE, car(CAR2).get("IsDefault"));
    }

    @Test
    public void bindDeviceItemAsksForTheDeviceNumber() {
        storeUser();
        mineItem(startApp(), R.id.item_bind_gps).performClick();
        // The device-number dialog shows the default car's tracker number along with its title.
        List<String> shown = texts(dialogRoot());
        assertTrue(shown.contains("输入设备号"));
        assertTrue(shown.contains(CAR1));
    }

    @Test
    public void aUserWithNoCarBindsOneThroughThePicker() {
        // Seed user 2 has no bound car, so the first home function opens the bind screen.
        storeUser("a1f0c6d2-3b4e-4f5a-9c8d-000000000002", "13800000002", "654321");
        MainActivity main = startApp();
        Host.idle(1000);
        Activity bind = tap(((RecyclerView) main.findViewById(R.id.list_home_func)).getChildAt(0));
        assertTrue(bind instanceof GoToBindActivity);
        Activity info = tap(bind.findViewById(R.id.btn_bind));
        assertTrue(info instanceof CarInfoActivity);
        info.findViewById(R.id.btn_save).performClick();
        // Saving before a model is picked is refused with this toast.
        assertEquals("请选择您的车辆型号", ShadowToast.getTextOfLatestToast());

        Activity brands = tap(info.findViewById(R.id.btn_select));
        assertTrue(brands instanceof BrandListActivity);
        // Brand row 2, then series row 1, then model row 0 lead to the description checked below.
        // Choosing a model must finish all three list screens so that the user lands back on the
        // car form.
        Activity series = tap(row(brands, 2));
        assertTrue(series instanceof SeriesListActivity);
        Activity models = tap(row(series, 1));
        assertTrue(models instanceof ModelListActivity);
        row(models, 0).performClick();
        Host.idle(200);
        assertTrue(models.isFinishing() && series.isFinishing() && brands.isFinishing());
        Host.back(info);
        assertEquals("本田 思域 2022款 240TURBO CVT 劲擎版", text(info, R.id.txt_car_brands));

        info.findViewById(R.id.sp_privince).performClick();
        // The province picker is a popup window whose content is a ListView. Item 2 gives the
        // prefix that is joined to the typed plate, so "D13579" is saved as "沪D13579".
        ListView provinces = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        provinces.performItemClick(null, 2, 2);
        type(info, R.id.txt_car_palte, "D13579");
        type(info, R.id.txt_gps, "860000000000009");
        type(info, R.id.txt_car_vin, "LHGFC1650P8000009");
        info.findViewById(R.id.btn_save).performClick();
        Host.idle(1000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A newly bound car becomes the stored default. The engine field was left blank and must
        // reach the server as an empty string.
        assertEquals("860000000000009", DataHelper.getDataByKey("myCar"));
        Map<String, Object> car = car("860000000000009");
        assertEquals("沪D13579", car.get("Plate"));
        assertEquals("model-030201", car.get("ModelGID"));
        assertEquals("LHGFC1650P8000009", car.get("FrameNo"));
        assertEquals("", car.get("EngineNo"));
    }

    @Test
    public void editingACarSavesTheChangedFields() {
        storeUser();
        Activity cars = tap(mineItem(startApp(), R.id.item_car));
        // The edit button fills the form from that car, with the plate split into the province
        // spinner text and the rest. After only the engine number is changed, the plate must be
        // saved back joined and unchanged.
        Activity info = tap(row(cars, 1).findViewById(R.id.btn_modify));
        assertEquals("京", text(info, R.id.sp_privince));
        assertEquals("B67890", text(info, R.id.txt_car_palte));
        assertEquals(CAR2, text(info, R.id.txt_gps));
        assertEquals("8ZR000002", text(info, R.id.txt_car_engine));
        type(info, R.id.txt_car_engine, "8ZR000099");
        info.findViewById(R.id.btn_save).performClick();
        Host.idle(1000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("8ZR000099", car(CAR2).get("EngineNo"));
        assertEquals("京B67890", car(CAR2).get("Plate"));
    }

    @Test
    public void homeShowsTheDefaultCarItsStatisticsAndTheServersBanners() {
        storeUser();
        MainActivity main = startApp();
        Host.idle(1000);
        // The home card shows the default car, CAR1.
        assertEquals("京A12345", text(main, R.id.txt_vplate));
        assertEquals("大众 朗逸 2023款 1.5L 自动舒适版", text(main, R.id.txt_vdesc));
        List<String> month = texts(main.findViewById(R.id.list_home_data));
        // Because texts runs in pre-order, positions 2, 5 and 8 hold the three labels of the month
        // view and position 3 the month mileage. The 1.0 tolerance lets the display round the
        // server's value.
        assertEquals("[总里程, 本月里程, 本月平均速度]", "[" + month.get(2) + ", " + month.get(5) + ", " + month.get(8) + "]");
        assertEquals((Double) period(CAR1, "\u6708").get("FormatMileage"), Double.parseDouble(month.get(3)), 1.0);

        ViewGroup loop = main.findViewById(R.id.loop_view);
        // The loop view's second child holds one page per banner the server returns for this user,
        // three here.
        assertEquals(3, ((ViewGroup) loop.getChildAt(1)).getChildCount());
        StringBuilder pages = new StringBuilder();
        for (View v : views(loop)) {
            if (v instanceof SimpleDraweeView) {
                pages.append(((SimpleDraweeView) v).getController());
            }
        }
        for (Object ad : (List<?>) serverData("Customer/GetAdvsList", "UserGID", USER_ID)) {
            // Each ad's Image URL must appear in some picture's controller text. The trailing
            // comma stops a URL from matching as the prefix of a longer one.
            assertTrue(pages.toString().contains("uri=" + ((Map<?, ?>) ad).get("Image") + ","));
        }

        ((RecyclerView) main.findViewById(R.id.list_home_func)).getChildAt(2).performClick();
        // Function 2 starts the alarm messages screen. Only the started intent is checked, so that
        // screen never runs.
        assertEquals(AlarmMsgsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sosListsTheRescuePhonesOfSeveralCarsAndDialsTheOneTapped() {
        storeUser();
        MainActivity main = startApp();
        Host.idle(1000);
        ((RecyclerView) main.findViewById(R.id.list_home_func)).getChildAt(3).performClick();
        // With two cars, SOS (function 3) shows a dialog with one row per car, labelled by plate.
        // Tapping CAR2's row opens the dialer on that car's rescue number.
        Host.idle(1000);
        RecyclerView phones = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.list_view);
        assertEquals(2, phones.getChildCount());
        assertEquals("[京B67890]", texts(phones.getChildAt(1)).toString());
        phones.getChildAt(1).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1002", dial.getDataString());
    }

    @Test
    public void maintenanceMileageIsReadEditedAndSaved() {
        storeUser();
        Activity protect = tap(mineItem(startApp(), R.id.item_by));
        assertTrue(protect instanceof MyProtectActivity);
        // The three mileages are the seed values for CAR1. The tip is compared with whatever Info
        // the server returns.
        assertEquals("[10000, 5000, 500]", "[" + text(protect, R.id.txt_start) + ", " + text(protect, R.id.txt_protect)
                + ", " + text(protect, R.id.txt_notice) + "]");
        assertEquals(maintain().get("Info"), text(protect, R.id.txt_tip));

        protect.findViewById(R.id.item_start_mill).performClick();
        // Each item opens an input dialog; press fills it in and confirms it.
        press(dialogRoot(), "13000", "确定");
        protect.findViewById(R.id.item_notice_mill).performClick();
        press(dialogRoot(), "800", "确定");
        protect.findViewById(R.id.btn_save).performClick();
        Host.idle(1000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Gson reads JSON numbers as Double, so the saved values compare as 13000.0, not 13000.
        assertEquals(13000.0, maintain().get("StartMileage"));
        assertEquals(800.0, maintain().get("RemindMileage"));
        // Coming back to the screen must reload from the server, so the start mileage and the tip
        // are checked again after the change.
        Host.back(protect);
        Host.idle(1000);
        assertEquals("13000", text(protect, R.id.txt_start));
        assertEquals(maintain().get("Info"), text(protect, R.id.txt_tip));
    }

    @Test
    public void insuranceDatesAreReadPickedAndSaved() {
        storeUser();
        Activity safe = tap(mineItem(startApp(), R.id.item_bx));
        assertTrue(safe instanceof MySafeActivity);
        LocalDate today = LocalDate.now();
        // The seed dates are relative to today: start 200 days ago, end in 165 days, notice in 150
        // days. Only end and notice are picked, so the start date must come back from the server
        // unchanged, all as yyyy-MM-dd strings.
        assertEquals(today.minusDays(200).toString(), text(safe, R.id.txt_start));
        assertEquals(today.plusDays(165).toString(), text(safe, R.id.txt_end));
        assertEquals(today.plusDays(150).toString(), text(safe, R.id.txt_notice));

        pickDate(safe, R.id.item_end_date, today.plusDays(300));
        pickDate(safe, R.id.item_notice_date, today.plusDays(280));
        assertEquals(today.plusDays(300).toString(), text(safe, R.id.txt_end));
        safe.findViewById(R.id.btn_save).performClick();
        Host.idle(1000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Map<?, ?> saved = (Map<?, ?>) serverData("Customer/GetVehicleInsurance", "UserGID", USER_ID, "GPRSNum", CAR1);
        assertEquals(today.minusDays(200).toString(), saved.get("StartDate"));
        assertEquals(today.plusDays(300).toString(), saved.get("EndDate"));
        assertEquals(today.plusDays(280).toString(), saved.get("RemindDate"));
    }

    @Test
    public void inspectionShowsTheDatesAndDaysLeftAndSavesNewDates() {
        storeUser();
        Activity check = tap(mineItem(startApp(), R.id.item_check));
        assertTrue(check instanceof MyCheckActivity);
        LocalDate today = LocalDate.now();
        assertEquals(today.minusDays(300).toString(), text(check, R.id.txt_up));
        assertEquals(today.plusDays(65).toString(), text(check, R.id.txt_down));
        // The days-left count is one less than the calendar difference to the down date: 65 days
        // ahead shows "64", and after picking 355 days ahead it shows "354". This positive count
        // is not drawn in the app_important colour.
        assertEquals("64", text(check, R.id.txt_result));
        assertTrue(((TextView) check.findViewById(R.id.txt_result)).getCurrentTextColor() != check.getColor(R.color.app_important));

        pickDate(check, R.id.item_up_date, today.minusDays(10));
        pickDate(check, R.id.item_down_date, today.plusDays(355));
        check.findViewById(R.id.btn_save).performClick();
        Host.idle(1000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Coming back must reload the saved dates from the server.
        Host.back(check);
        Host.idle(1000);
        assertEquals(today.minusDays(10).toString(), text(check, R.id.txt_up));
        assertEquals("354", text(check, R.id.txt_result));
    }

    @Test
    public void alarmsAreSwitchedOnWithADistanceAndOff() {
        storeUser();
        Activity shield = tap(mineItem(startApp(), R.id.item_protect));
        assertTrue(shield instanceof MyShieldActivity);
        Switch movement = shield.findViewById(R.id.btn_ydsf);
        Switch power = shield.findViewById(R.id.btn_ddbj);
        // The seed states are [0, 1]: movement alarm on at 500, power alarm off.
        assertTrue(movement.isChecked());
        assertEquals("500", text(shield, R.id.txt_ydsf));
        assertFalse(power.isChecked());

        // Tracing the steps: power on gives [0, 0], then movement off ("取消成功") gives [1, 0].
        // Turning movement on again opens a distance dialog, and 800 sets it on with that
        // distance. Power off then gives [0, 1]. The server keeps the distance as the string "800"
        // in the first alarm's Parameter1.
        touch(power);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[0, 0]", alarmStates());
        touch(movement);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[1, 0]", alarmStates());
        touch(movement);
        press(dialogRoot(), "800", "确定");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(movement.isChecked());
        assertEquals("800", text(shield, R.id.txt_ydsf));
        touch(power);
        assertEquals("[0, 1]", alarmStates());
        assertEquals("800", ((Map<?, ?>) ((List<?>) serverData("Customer/GetVehicleAlarm", "UserGID", USER_ID, "GPRSNum", CAR1)).get(0)).get("Parameter1"));
    }

    /** Stores a seed user as a login leaves it. */
    static void storeUser(String id, String phone, String password) {
        // Static and taking explicit fields so that tests here and in CarRulesTest can store a
        // seed user other than the default one.
        UserEntity user = new UserEntity();
        user.setUserId(id);
        user.setPhoneNumber(phone);
        user.setUserPwd(SecurityUtils.MD5Ex(password, null));
        DataHelper.saveData("userInfo", user);
    }

    /** Opens an item of the mine tab. */
    static View mineItem(MainActivity main, int id) {
        ((AHBottomNavigation) main.findViewById(R.id.btn_tab)).setCurrentItem(2);
        // Tab index 2 is the mine tab. The short wait lets its items appear before the lookup,
        // which searches the whole activity.
        Host.idle(200);
        return main.findViewById(id);
    }

    /** Taps a view and returns the screen it started, once that screen's answers have come. */
    static Activity tap(View view) {
        view.performClick();
        // The first wait lets the click start the next screen so Host.next can return it. The
        // second lets that screen's first server requests finish before the caller reads it.
        Host.idle(200);
        Activity next = Host.next();
        Host.idle(1000);
        return next;
    }

    /** A tap with the finger (down, up), for views that act on touch. */
    static void touch(View view) {
        // The Switch reacts to touch events, not to performClick, so a down and an up sharing one
        // down time and 50 ms apart are sent at the view's centre. The wait covers the server
        // answer and its toast.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle(1000);
    }

    static View row(Activity list, int i) {
        // Indexes the list's attached child views, not adapter positions.
        return ((RecyclerView) list.findViewById(R.id.list_view)).getChildAt(i);
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int resOf(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /** The texts under a view, in layout order. */
    static List<String> texts(View root) {
        // Only non-empty TextViews count, so a label that empties shifts every later index that
        // tests rely on (for example 0, 3, 5 and 8 on the home data list).
        List<String> texts = new ArrayList<>();
        for (View v : views(root)) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    static List<View> views(View root) {
        // Pre-order depth-first: each view comes before its children, and children come in index
        // order. A view that isn't a ViewGroup yields only itself.
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return all;
    }

    static View dialogRoot() {
        // The short wait lets a dialog opened by the last click show. The latest dialog is taken
        // to be the one wanted.
        Host.idle(200);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Types into a dialog's field (unless input is null) and presses its button with the given text. */
    static void press(View root, String input, String button) {
        // Every EditText under the root gets the same input, so this suits dialogs with one field.
        for (View v : views(root)) {
            if (input != null && v instanceof EditText) {
                ((EditText) v).setText(input);
            }
        }
        for (View v : views(root)) {
            // The button is the first TextView in pre-order whose text matches exactly. The wait
            // after the click lets any request it sends finish.
            if (v instanceof TextView && button.equals(((TextView) v).getText().toString())) {
                v.performClick();
                Host.idle(1000);
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }

    /** Picks a date through the dialog an item opens: its date button, the picker, OK, then 确定. */
    static void pickDate(Activity screen, int item, LocalDate date) {
        screen.findViewById(item).performClick();
        // The root is taken before the picker opens, so the final 确定 is pressed in the item's own
        // dialog, not in the picker.
        View root = dialogRoot();
        root.findViewById(R.id.date).performClick();
        Host.idle(200);
        // The picker is a framework fragment tagged "Date" on the activity's fragment manager.
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Date");
        // The picker's month is zero-based, so a March date (month value 3) is passed as 2.
        picker.onDayOfMonthSelected(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        Host.idle(200);
        press(root, null, "确定");
    }

    static Map<?, ?> period(String gprsNum, String format) {
        // Returns the first statistics entry for this car whose Format equals the given key, and
        // fails with that key if the server has none.
        for (Object p : (List<?>) serverData("Customer/GetVehicleStatistics", "UserGID", USER_ID, "GPRSNum", gprsNum)) {
            if (format.equals(((Map<?, ?>) p).get("Format"))) {
                return (Map<?, ?>) p;
            }
        }
        throw new AssertionError(format);
    }

    static Map<?, ?> maintain() {
        // Always queries CAR1 for USER_ID, whichever user is stored.
        return (Map<?, ?>) serverData("Customer/GetVehicleMaintain", "UserGID", USER_ID, "GPRSNum", CAR1);
    }

    /** The server's alarm states of car 1: [movement, power cut], 0 = on. */
    static String alarmStates() {
        List<Object> states = new ArrayList<>();
        for (Object a : (List<?>) serverData("Customer/GetVehicleAlarm", "UserGID", USER_ID, "GPRSNum", CAR1)) {
            // Gson reads State as a Double, so it is cut to an int to give strings such as "[0,
            // 1]".
            states.add(((Double) ((Map<?, ?>) a).get("State")).intValue());
        }
        return states.toString();
    }

    /** The server's data for a request signed as the app signs it for the stored user. */
    @SuppressWarnings("unchecked")
    static Object serverData(String name, String... keysAndValues) {
        // keysAndValues alternates key and value. An odd count throws inside the try and surfaces
        // as IllegalStateException.
        HashMap<String, String> params = new HashMap<>();
        StringBuilder query = new StringBuilder();
        try {
            // For example ("Customer/GetVehicleMaintain", "UserGID", u, "GPRSNum", CAR1) builds
            // "?UserGID=u&GPRSNum=860000000000001" with URL-encoded values, while params keeps the
            // raw pairs for the headers.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                params.put(keysAndValues[i], keysAndValues[i + 1]);
                query.append(i == 0 ? "?" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + name + query).openConnection();
            // The headers come from the same raw params the query was built from, so the signed
            // values match what is sent.
            for (Map.Entry<String, String> h : SecurityUtils.getHeaderList(params).entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
            try (InputStream in = c.getInputStream()) {
                // "\\A" matches only at the start of input, so the single token is the whole body.
                // An empty body makes next() throw.
                String json = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
                // Only the "data" member is returned, or null if it is absent. Nested objects are
                // Maps and numbers are Doubles.
                return new Gson().fromJson(json, Map.class).get("data");
            }
        } catch (Exception e) {
            // Any failure, whether connecting, an error status raised by getInputStream, or
            // parsing, becomes an unchecked exception, so tests fail without declaring checked
            // ones.
            throw new IllegalStateException(e);
        }
    }

    /** The stored user's bound car with this tracker, as the server lists it. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> car(String gprsNum) {
        // Uses the stored user's id, not USER_ID, so it also works after a test stores another
        // seed user.
        String user = ((UserEntity) DataHelper.getDataByKey("userInfo")).getUserId();
        for (Map<String, Object> c : (List<Map<String, Object>>) serverData("Customer/GetBindingVehicelListEx", "UserGID", user)) {
            if (gprsNum.equals(c.get("GPRSNum"))) {
                return c;
            }
        }
        // Fails when the server lists no car with this tracker for the user.
        throw new AssertionError("not bound: " + gprsNum);
    }
}
