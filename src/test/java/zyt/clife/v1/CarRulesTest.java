/*
 * Checks the edge rules of the same flows through CarJobsTest's static helpers, against the same
 * freshly seeded stub server. Covered: per-period statistics when a tap races the reload, adapters
 * rebinding a recycled holder, negative days left, weekday restriction digits, the logged-out
 * home, SOS with one phone or none, and the car form and alarm dialog refusing bad input while the
 * server state stays as it was. Seed users 2 and 3 are stored where their data differ from the
 * default user's.
 */
package zyt.clife.v1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rey.material.widget.Switch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;

import stubhost.Host;
import zyt.clife.v1.adapter.BrandListAdapter;
import zyt.clife.v1.adapter.HelpTelListAdapter;
import zyt.clife.v1.entity.RescueEntity;
import zyt.clife.v1.entity.VehicleBasicInfoEntity;
import zyt.clife.v1.entity.CarInfoEntity;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.ui.GoToLoginActivity;
import zyt.clife.v1.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zyt.clife.v1.CarJobsTest.CAR1;
import static zyt.clife.v1.CarJobsTest.CAR2;
import static zyt.clife.v1.CarJobsTest.alarmStates;
import static zyt.clife.v1.CarJobsTest.car;
import static zyt.clife.v1.CarJobsTest.dialogRoot;
import static zyt.clife.v1.CarJobsTest.mineItem;
import static zyt.clife.v1.CarJobsTest.period;
import static zyt.clife.v1.CarJobsTest.press;
import static zyt.clife.v1.CarJobsTest.resOf;
import static zyt.clife.v1.CarJobsTest.row;
import static zyt.clife.v1.CarJobsTest.tap;
import static zyt.clife.v1.CarJobsTest.text;
import static zyt.clife.v1.CarJobsTest.texts;
import static zyt.clife.v1.CarJobsTest.touch;
import static zyt.clife.v1.CarJobsTest.type;
import static zyt.clife.v1.CarJobsTest.views;

/** The rules the car jobs rest on: statistics by period, days left, restriction digits, gates, refusals. */
public class CarRulesTest extends AppTestBase {

    @Test
    public void eachPeriodButtonShowsThatPeriodsStatisticsEvenWhenTappedBeforeTheyCome() {
        storeUser();
        MainActivity main = startApp();
        Host.idle(1000);
        // back from another screen the home tab asks again, and the user taps a period before the answer comes
        tap(mineItem(main, R.id.item_car)).finish();
        Host.back(main);
        ((AHBottomNavigation) main.findViewById(R.id.btn_tab)).setCurrentItem(0);
        // Each row pairs the key matched against the server's Format field with the two labels the
        // home list must show for that period.
        String[][] periods = {{"\u65e5", "今日里程", "今日平均速度"}, {"\u5468", "本周里程", "本周平均速度"}, {"\u6708", "本月里程", "本月平均速度"}};
        int[] buttons = {R.id.btn_day, R.id.btn_week, R.id.btn_month};
        for (int i = 0; i < 3; i++) {
            main.findViewById(buttons[i]).performClick();
            Host.idle(1000);
            // After each tap, positions 5 and 8 must show this period's labels, and positions 3
            // and 0 its period and total mileage within 1.0 of the server. A late answer for an
            // earlier period therefore may not overwrite the one chosen.
            List<String> rows = texts(main.findViewById(R.id.list_home_data));
            assertEquals(periods[i][1], rows.get(5));
            assertEquals(periods[i][2], rows.get(8));
            assertEquals((Double) period(CAR1, periods[i][0]).get("FormatMileage"), Double.parseDouble(rows.get(3)), 1.0);
            assertEquals((Double) period(CAR1, periods[i][0]).get("TotalMileage"), Double.parseDouble(rows.get(0)), 1.0);
        }
    }

    /** A brand or rescue row without a picture, bound to a holder that showed one, shows the default icon only. */
    @Test
    public void aRecycledRowWithoutAPictureDropsThePreviousRowsPicture() {
        // The adapters are bound on a bare RecyclerView with no activity. The logo URL points at
        // the stub server so the picture request has a target.
        Context context = RuntimeEnvironment.getApplication();
        String logo = "http://127.0.0.1:" + server.getPort() + "/img/brand_1.png";
        VehicleBasicInfoEntity brand = new VehicleBasicInfoEntity();
        brand.setImg(logo);
        BrandListAdapter brands = new BrandListAdapter(context);
        brands.bindData(Arrays.asList(brand, new VehicleBasicInfoEntity()));
        RescueEntity rescue = new RescueEntity();
        rescue.setCarImg(logo);
        HelpTelListAdapter phones = new HelpTelListAdapter(context, Arrays.asList(rescue, new RescueEntity()));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{brands, phones}) {
            // The same holder is bound to position 0 (with a picture) and then to 1 (without): the
            // controller from row 0 must be cleared, and the background must be the default car
            // icon.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            SimpleDraweeView img = holder.itemView.findViewById(R.id.img);
            adapter.onBindViewHolder(holder, 0);
            assertNotNull(img.getController());
            adapter.onBindViewHolder(holder, 1);
            assertNull(img.getController());
            assertEquals(R.mipmap.icon_car_default, resOf(img.getBackground()));
        }
    }

    @Test
    public void anInspectionDatePastShowsNegativeDaysInRed() {
        CarJobsTest.storeUser("a1f0c6d2-3b4e-4f5a-9c8d-000000000003", "13800000003", "111111");
        // Seed user 3's inspection due date is 10 days past. It shows as "-10" in the
        // app_important colour.
        Activity check = tap(mineItem(startApp(), R.id.item_check));
        assertEquals(LocalDate.now().minusDays(10).toString(), text(check, R.id.txt_down));
        assertEquals("-10", text(check, R.id.txt_result));
        assertEquals(check.getColor(R.color.app_important), ((TextView) check.findViewById(R.id.txt_result)).getCurrentTextColor());
    }

    @Test
    public void restrictionDigitsFollowTheWeekday() {
        // No user is stored; only the city is set.
        DataHelper.saveData("cityName", "北京市");
        MainActivity main = startApp();
        Host.idle(1000);
        String[] digits = {"1/6", "2/7", "3/8", "4/9", "5/0", "无", "无"};
        // ISO weekday runs from Monday = 1 to Sunday = 7 and is computed in GMT+8. A Wednesday
        // gives value 3, index 2 and "3/8"; Saturday and Sunday give "无".
        int weekday = LocalDate.now(ZoneId.of("GMT+8")).getDayOfWeek().getValue();
        assertEquals(digits[weekday - 1], text(main, R.id.txt_stopnumber));
    }

    @Test
    public void loggedOutHomeShowsTheDefaultBannersAndSendsFunctionsToLogin() {
        MainActivity main = startApp();
        Host.idle(1000);
        ViewGroup loop = main.findViewById(R.id.loop_view);
        // Logged out, the banner shows two default pages, and at least one page's background must
        // be banner 1. Function 0 then starts login instead of its own screen.
        assertEquals(2, ((ViewGroup) loop.getChildAt(1)).getChildCount());
        boolean found = false;
        for (View v : views(loop)) {
            found |= v.getId() == R.id.loop_image && resOf(v.getBackground()) == R.mipmap.icon_home_banner_1;
        }
        assertTrue(found);
        ((RecyclerView) main.findViewById(R.id.list_home_func)).getChildAt(0).performClick();
        assertEquals(GoToLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sosDialsTheOnlyPhoneAndHasNoneForCarsTheServerNoLongerBinds() {
        CarJobsTest.storeUser("a1f0c6d2-3b4e-4f5a-9c8d-000000000003", "13800000003", "111111");
        // User 3 has one car, so SOS dials its rescue phone straight away with no list.
        sos(startApp());
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:400-800-1003", dial.getDataString());

        // Local storage is cleared but the server is not reseeded. User 2 gets a stored car for
        // CAR1, which the server doesn't bind to that user, so SOS finds no phone and shows the
        // toast.
        DataHelper.clearAll();
        CarJobsTest.storeUser("a1f0c6d2-3b4e-4f5a-9c8d-000000000002", "13800000002", "654321");
        CarInfoEntity gone = new CarInfoEntity();
        gone.setDeviceNumber(CAR1);
        DataHelper.saveData("myCarInfo", gone);
        sos(startApp());
        assertEquals("暂无联系方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carInfoRefusesAMissingPlateOrTrackerAndAnotherUsersTracker() {
        storeUser();
        Activity cars = tap(mineItem(startApp(), R.id.item_car));
        Activity info = tap(row(cars, 1).findViewById(R.id.btn_modify));
        // Plate is checked before tracker: an empty plate is refused, then, with the plate
        // restored, an empty tracker is refused. A tracker bound to another user is refused by the
        // server.
        type(info, R.id.txt_car_palte, "");
        info.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入您的车牌信息", ShadowToast.getTextOfLatestToast());
        type(info, R.id.txt_car_palte, "B67890");
        type(info, R.id.txt_gps, "");
        info.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入您的设备信息", ShadowToast.getTextOfLatestToast());
        type(info, R.id.txt_gps, "860000000000003");
        info.findViewById(R.id.btn_save).performClick();
        Host.idle(1000);
        assertEquals("该设备已被其他用户绑定", ShadowToast.getTextOfLatestToast());
        // The refused saves leave the default car and CAR2's engine number as they were.
        assertEquals(CAR1, DataHelper.getDataByKey("myCar"));
        assertEquals("8ZR000002", car(CAR2).get("EngineNo"));
    }

    @Test
    public void aMovementAlarmDistanceOfZeroIsRefused() {
        storeUser();
        Activity shield = tap(mineItem(startApp(), R.id.item_protect));
        Switch movement = shield.findViewById(R.id.btn_ydsf);
        // The first touch turns movement off ([1, 1]) and the second opens the distance dialog. A
        // distance of 0 gets a toast, the dialog stays open and the server states stay [1, 1].
        touch(movement);
        touch(movement);
        View dialog = dialogRoot();
        press(dialog, "0", "确定");
        assertEquals("请设置有效的设防距离", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[1, 1]", alarmStates());
    }

    private static void sos(MainActivity main) {
        ((RecyclerView) main.findViewById(R.id.list_home_func)).getChildAt(3).performClick();
        Host.idle(1000);
    }
}
