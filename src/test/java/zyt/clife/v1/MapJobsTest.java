/*
 * Drives the map screens end to end under Robolectric: each test seeds state through storeUser and
 * locateAt, starts the app, reaches a screen by tapping a home grid tile or by a direct launch,
 * then reads the AMap markers, polylines, camera and views to check the result. Time moves only
 * through Host.idle, so waitFor polls a condition in 100 ms steps. The click, find and dialogView
 * helpers walk the view tree of the latest dialog to press a labelled button or reach a picker or
 * list. Tiles are addressed by their position in the home grid, so the casts after openHomeTile
 * fail if the grid's order changes.
 */
package zyt.clife.v1;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.PoiItem;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubhost.Host;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.ui.CarWashActivity;
import zyt.clife.v1.ui.MainActivity;
import zyt.clife.v1.ui.MapSearchActivity;
import zyt.clife.v1.ui.ReplayActivity;
import zyt.clife.v1.ui.TrackActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Map jobs: home place part, live track, replay, map search, car wash. */
public class MapJobsTest extends AppTestBase {

    /**
     * Accepts the three distance wordings: the fixed under-100 text, whole digits before one unit,
     * or digits with exactly one decimal before the other unit, so "999米" and "12.3公里" match but
     * "12.34公里" does not.
     */
    private static final String DIST = "不足100米|\\d+米|\\d+\\.\\d公里";

    @Test
    public void homeShowsCityWeatherAndRestrictionAndKeepsTheCity() {
        storeUser();
        locateAt(39.9087, 116.3975);
        MainActivity main = startApp();
        // The weather text arrives some time after start, so the test polls for up to 3 s until it
        // ends with the degree suffix before reading city and weather.
        waitFor(() -> text(main, R.id.txt_weather).endsWith("°C"), 3000);
        assertEquals("北京市", text(main, R.id.txt_city));
        assertEquals("晴 26°C", text(main, R.id.txt_weather));
        // The expected restriction is "none" on Saturday and Sunday (values 6 and 7) and otherwise
        // the day paired with (day + 5) % 10, e.g. Monday 1 gives "1/6" and Friday 5 gives "5/0".
        int day = ZonedDateTime.now(ZoneId.of("GMT+8")).getDayOfWeek().getValue();
        assertEquals(day > 5 ? "无" : day + "/" + (day + 5) % 10, text(main, R.id.txt_stopnumber));
        // The located city is also persisted under "cityName", which the second start relies on.
        assertEquals("北京市", DataHelper.getDataByKey("cityName", ""));

        // next start: the stored city is used, the device is not located again
        locateAt(31.2304, 121.4737);
        // The device now reports a different city, so a shown city equal to the first one proves
        // the stored value won.
        MainActivity again = startApp();
        Host.idle(500);
        assertEquals("北京市", text(again, R.id.txt_city));
        // The my-location layer stays off, which shows this start did not locate the device again.
        assertFalse(mapOf(again).isMyLocationEnabled());
    }

    @Test
    public void liveTrackShowsTheCarRoutesAndNavigates() {
        storeUser();
        locateAt(39.9087, 116.3975);
        TrackActivity track = (TrackActivity) openHomeTile(startApp(), 0);
        AMap map = mapOf(track);
        // Waits for exactly one marker whose snippet has stopped showing the pending prefix, so
        // the snippet then holds text that starts with the city.
        waitFor(() -> map.getMarkers().size() == 1 && !map.getMarkers().get(0).getSnippet().startsWith("正在"), 5000);
        Marker car = map.getMarkers().get(0);
        assertTrue(car.getSnippet().startsWith("北京市"));
        assertTrue(car.isFlat());
        // The camera is centred on the car after the first fix.
        assertEquals(car.getPosition(), map.getCameraPosition().target);
        // the next poll, 5 s later: one car marker, the trail through both points
        waitFor(() -> map.getPolylines().size() == 2, 20000);
        assertEquals(1, map.getMarkers().size());
        // The newest polyline is the trail, drawn through the first and the second polled point.
        assertEquals(2, last(map.getPolylines()).getPoints().size());

        // The switch button toggles between satellite and normal map types on each click.
        track.findViewById(R.id.btn_switch).performClick();
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
        track.findViewById(R.id.btn_switch).performClick();
        assertEquals(AMap.MAP_TYPE_NORMAL, map.getMapType());

        // The my-location button enables the layer, and the short idle lets the device position
        // arrive before the route is asked for.
        track.findViewById(R.id.btn_my_addr).performClick();
        assertTrue(map.isMyLocationEnabled());
        Host.idle(200);
        track.findViewById(R.id.btn_route).performClick();
        // The progress dialog is taken right after the click so that its closing can be checked
        // once the route is drawn.
        Dialog progress = ShadowDialog.getLatestDialog();
        Host.idle(500);
        assertFalse(progress.isShowing());
        Polyline route = last(map.getPolylines());
        LatLng carAt = map.getMarkers().get(0).getPosition();
        // The route runs from the device position set by locateAt to the car, so its first point
        // is that exact coordinate and its last is the car marker.
        assertEquals(new LatLng(39.9087, 116.3975), route.getPoints().get(0));
        assertEquals(carAt, last(route.getPoints()));
        // Showing the route moves the camera off the car.
        assertNotEquals(carAt, map.getCameraPosition().target);
        track.findViewById(R.id.btn_route).performClick();
        // A second click on the route button removes that route polyline from the map.
        assertFalse(map.getPolylines().contains(route));

        track.findViewById(R.id.btn_car_addr).performClick();   // follow off: the camera stays
        assertNotEquals(carAt, map.getCameraPosition().target);
        track.findViewById(R.id.btn_car_addr).performClick();   // follow on: back on the car
        assertEquals(carAt, map.getCameraPosition().target);
        track.findViewById(R.id.btn_my_addr).performClick();
        assertFalse(map.isMyLocationEnabled());

        // Registering a package under the map app's name makes the chooser entry at position 0
        // start a navigation intent instead of reporting the app as missing.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(track.getPackageManager()).installPackage(amap);
        track.findViewById(R.id.btn_navigate).performClick();
        chooseNaviApp(0);
        Intent navi = shadowOf(track).getNextStartedActivity();
        assertTrue(navi.getDataString().startsWith("androidamap://navi?"));
        // The navigation URI carries the car marker's latitude and longitude as the destination.
        assertTrue(navi.getDataString().contains("&lat=" + carAt.latitude + "&lon=" + carAt.longitude));
    }

    @Test
    public void replayOfTodayDrawsTheTrackAndPlays() {
        storeUser();
        ReplayActivity replay = (ReplayActivity) openHomeTile(startApp(), 1);
        AMap map = mapOf(replay);
        replay.findViewById(R.id.btn_time).performClick();
        // Confirms the time dialog with its default period, which the test name takes as today.
        click(dialogView(), replay.getString(R.string.btn_enter));
        waitFor(() -> map.getPolylines().size() == 1, 5000);
        List<LatLng> points = map.getPolylines().get(0).getPoints();
        assertTrue(points.size() > 1);
        // The replay draws a start marker on the first track point and an end marker on the last.
        assertEquals(points.get(0), map.getMarkers().get(0).getPosition());
        assertEquals(last(points), map.getMarkers().get(1).getPosition());

        replay.findViewById(R.id.btn_replay).performClick();    // play: the car moves along
        // Play adds a third marker for the moving car, after the start and end markers.
        assertEquals(3, map.getMarkers().size());
        Host.idle(1000);
        // After one second of play the car marker has left the first track point.
        assertNotEquals(points.get(0), map.getMarkers().get(2).getPosition());
        replay.findViewById(R.id.btn_replay).performClick();    // pause: the car is taken off
        assertEquals(2, map.getMarkers().size());
    }

    @Test
    public void replayOfAPeriodWithoutPointsSaysSo() {
        storeUser();
        ReplayActivity replay = (ReplayActivity) openHomeTile(startApp(), 1);
        replay.findViewById(R.id.btn_time).performClick();
        View dialog = dialogView();
        dialog.findViewById(R.id.rbtn_custday).performClick();
        // Both ends of the period are set 60 days back, so the request covers a single day.
        LocalDate day = LocalDate.now().minusDays(60);
        String[] tags = {"SD", "ED"};
        int[] buttons = {R.id.start_date, R.id.end_date};
        for (int i = 0; i < 2; i++) {
            dialog.findViewById(buttons[i]).performClick();
            DatePickerDialog picker = (DatePickerDialog) picker(replay, tags[i]);
            // The picker takes zero-based months, so the month value is lowered by one, e.g. March
            // (3) is passed as 2.
            picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        }
        dialog.findViewById(R.id.end_time).performClick();
        TimePickerDialog time = (TimePickerDialog) picker(replay, "ET");
        // The time is set directly on the radial layout found in the picker's dialog, then
        // confirmed with its OK button.
        find(time.getDialog().getWindow().getDecorView(), RadialPickerLayout.class).setTime(new Timepoint(9, 5));
        time.getDialog().findViewById(R.id.mdtp_ok).performClick();
        assertEquals(day.toString(), ((TextView) dialog.findViewById(R.id.end_date)).getText().toString());
        // The end time is shown with seconds forced to 59, so picking 9:05 yields "09:05:59" and
        // the period ends at the close of that minute.
        assertEquals("09:05:59", ((TextView) dialog.findViewById(R.id.end_time)).getText().toString());

        click(dialog, replay.getString(R.string.btn_enter));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("该时间段内没有轨迹数据", ShadowToast.getTextOfLatestToast());
        // With no points the toast appears, the time dialog is closed and no polyline is drawn.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(mapOf(replay).getPolylines().isEmpty());
    }

    @Test
    public void mapSearchFindsEachCategoryNearMe() {
        storeUser();
        locateAt(39.9087, 116.3975);
        MapSearchActivity search = (MapSearchActivity) openHomeTile(startApp(), 4);
        AMap map = mapOf(search);
        Host.idle(200);
        // each category puts its own places on the map in place of the last ones
        Set<String> seen = new HashSet<>();
        // Tries five search categories one after another.
        for (int item : new int[]{R.id.item_park, R.id.item_addgas, R.id.item_police, R.id.item_fastdo, R.id.item_4s}) {
            search.findViewById(item).performClick();
            Host.idle(200);
            assertFalse(map.getMarkers().isEmpty());
            for (Marker marker : map.getMarkers()) {
                // seen.add returns false for a title already met, failing with that title as
                // message; so titles must differ across categories and the previous category's
                // markers must be gone.
                assertTrue(marker.getTitle(), seen.add(marker.getTitle()));
            }
        }
        Marker marker = map.getMarkers().get(0);
        // The marker click is sent straight to the map's listener, since no touch reaches the map
        // view here.
        map.getOnMarkerClickListener().onMarkerClick(marker);
        assertEquals(View.VISIBLE, search.findViewById(R.id.item_result_desc).getVisibility());
        assertEquals(marker.getTitle(), text(search, R.id.desc_title));
        // The address line shows the snippet of the PoiItem held as the marker's object.
        assertEquals(((PoiItem) marker.getObject()).getSnippet(), text(search, R.id.desc_address));
        assertTrue(text(search, R.id.desc_dist).matches(DIST));
        search.findViewById(R.id.btn_navigate).performClick();
        // No package is registered for the entry at position 1, so choosing it yields the
        // not-installed toast instead of an intent.
        chooseNaviApp(1);
        assertEquals("您尚未安装百度地图", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carWashListsWashesNearMeAndRefreshes() {
        // No user is stored; the car wash screen is launched directly and needs only the device
        // position.
        locateAt(31.2304, 121.4737);
        CarWashActivity wash = Host.launch(CarWashActivity.class, null);
        RecyclerView list = wash.findViewById(R.id.list_view);
        SwipeRefreshLayout refresh = wash.findViewById(R.id.swipe_refresh_widget);
        // Polls for up to 3 s until the list has items and the refresh spinner has stopped.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && !refresh.isRefreshing(), 3000);
        Host.idle(200);
        View row = list.getChildAt(0);
        assertTrue(text(row, R.id.txt_title).contains("洗车"));
        assertTrue(text(row, R.id.txt_dist).matches(DIST));
        assertFalse(text(row, R.id.txt_address).isEmpty());

        wash.onRefresh();   // what the pull calls
        // onRefresh turns the spinner on at once, and it is off again after the reload.
        assertTrue(refresh.isRefreshing());
        Host.idle(200);
        assertFalse(refresh.isRefreshing());
        // Every item of the adapter is bound to a row view, so child count equals item count.
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
    }

    // ---- helpers ----

    /** The device's position, as the location service reports it (permission granted). */
    private static void locateAt(double lat, double lng) {
        // Grants both location permissions so the app's location code can proceed, then sets a GPS
        // fix stamped with the current time as the last known location.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Taps a tile of the home function grid and launches the screen it opens. */
    private static Activity openHomeTile(MainActivity main, int position) {
        // Idles first so the grid is laid out; without it findViewHolderForAdapterPosition returns
        // null and the click throws.
        Host.idle(500);
        RecyclerView grid = main.findViewById(R.id.list_home_func);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Activity next = Host.next();
        assertNotNull(next);
        return next;
    }

    private static AMap mapOf(Activity activity) {
        return ((MapView) activity.findViewById(R.id.mapview)).getMap();
    }

    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The date or time picker the screen shows under tag. */
    private static Object picker(Activity activity, String tag) {
        // Runs pending fragment transactions so a picker just shown by a click can be found by its
        // tag.
        activity.getFragmentManager().executePendingTransactions();
        Host.idle(100);
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Picks an entry of the navigation app chooser. */
    private static void chooseNaviApp(int position) {
        ListView apps = find(dialogView(), ListView.class);
        // Builds the row view from the adapter and clicks it with the position also passed as the
        // item id.
        apps.performItemClick(apps.getAdapter().getView(position, null, apps), position, position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(View root, String label) {
        // Clicks every TextView whose text equals the label, idling 100 ms after each; after a
        // match the walk goes on through the siblings, so more than one view can be clicked.
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            root.performClick();
            Host.idle(100);
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }

    private static <T extends View> T find(View root, Class<T> cls) {
        // Depth-first search that returns the first view of the class, the root included, or null
        // if none matches.
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition, long ms) {
        // Stops early when the condition holds, and never fails on timeout; the asserts that
        // follow catch a condition that never came true.
        for (long waited = 0; waited < ms && !condition.getAsBoolean(); waited += 100) {
            Host.idle(100);
        }
    }

    private static <T> T last(List<T> list) {
        // Throws IndexOutOfBoundsException on an empty list.
        return list.get(list.size() - 1);
    }
}
