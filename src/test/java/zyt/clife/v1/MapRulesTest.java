/*
 * Checks the data rules under the map screens against the stub server: which coordinate pair a
 * replay point takes, that 0,0 counts as no position, and how MapUtils words a distance. The call
 * helper signs in the seed user, points the app at the stub server's base URL, sends a LatLngApi
 * request with a main-looper Handler and idles until the first posted Message arrives; replay
 * wraps it for the tracker number CAR.
 */
package zyt.clife.v1;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubhost.Host;
import zyt.clife.v1.api.v1.LatLngApi;
import zyt.clife.v1.api.v1.service.impl.VehicleServiceImpl;
import zyt.clife.v1.helper.DataHelper;
import zyt.clife.v1.utils.DateUtils;
import zyt.clife.v1.utils.MapUtils;
import zyt.clife.v1.utils.SecurityUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules under the map jobs: which pair of a replay point counts, 0,0 as no position, distance wording. */
public class MapRulesTest extends AppTestBase {

    /**
     * Tracker number sent as gprsnum by every request in this class.
     */
    private static final String CAR = "860000000000001";

    @Test
    @SuppressWarnings("unchecked")
    public void replayTakesLatLngWhenGpsAvIs1AndLat2Lng2Otherwise() {
        // The window runs from midnight two days back to the last second of today.
        String start = DateUtils.getCustomerDate(-2) + " 00:00:00";
        String end = DateUtils.getCurrentDate() + " 23:59:59";
        Message answer = replay(start, end);
        // The replay message code expected by the test, with the point list in obj.
        assertEquals(2788, answer.what);
        List<LatLng> points = (List<LatLng>) answer.obj;

        // the server's own answer, point by point
        HashMap<String, String> params = new HashMap<>();
        params.put("gprsnum", CAR);
        params.put("start", start);
        params.put("end", end);
        params.put("gpsav", "1");
        params.put("isstopover", "0");
        params.put("searchtype", "2");
        params.put("ignorelbs", "0");
        // Asks the vehicle service for the same window with the same parameters and signed
        // headers, blocking for its first answer, to compare point by point.
        List<Map<String, Object>> raw = (List<Map<String, Object>>) new VehicleServiceImpl().getReplayData(
                SecurityUtils.getHeaderList(params), CAR, start, end, "1", "0", "2", "0").toBlocking().first().getData();
        assertEquals(raw.size(), points.size());
        int lbs = 0;
        for (int i = 0; i < raw.size(); i++) {
            Map<String, Object> item = raw.get(i);
            // A point with GpsAv 1 must equal Lat/Lng and any other value must equal Lat2/Lng2;
            // e.g. an item with GpsAv 0 is expected at its Lat2, Lng2.
            boolean gps = ((Number) item.get("GpsAv")).intValue() == 1;
            lbs += gps ? 0 : 1;
            assertEquals(new LatLng((Double) item.get(gps ? "Lat" : "Lat2"), (Double) item.get(gps ? "Lng" : "Lng2")),
                    points.get(i));
        }
        // At least one non-GPS point must exist, otherwise the Lat2/Lng2 branch would go untested.
        assertTrue(lbs > 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void zeroZeroIsNoPosition() throws IOException {
        // the car's tracker reports 0,0 all the time
        JsonObject data;
        try (FileReader reader = new FileReader("stubs/server/data.json")) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        JsonArray zero = new Gson().fromJson("[[0,0],[0,0]]", JsonArray.class);
        // Replaces the first tracker's route waypoints with two 0,0 pairs in a copy of the stub
        // data.
        data.getAsJsonArray("trackers").get(0).getAsJsonObject().getAsJsonObject("route").add("waypoints", zero);
        File file = File.createTempFile("data-zero", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The stub server now serves the modified data until it is reloaded.
        server.reload(file.getPath());
        try {
            Message latest = call(handler -> LatLngApi.getTrackData(RuntimeEnvironment.getApplication(), handler, CAR));
            assertEquals(2776, latest.what);
            // The latest position comes back with a null object rather than a 0,0 point.
            assertNull(latest.obj);
            Message replay = replay(DateUtils.getCurrentDate() + " 00:00:00", DateUtils.getCurrentDate() + " 23:59:59");
            assertEquals(2788, replay.what);
            // Replay drops the 0,0 points and leaves an empty list.
            assertTrue(((List<LatLng>) replay.obj).isEmpty());
        } finally {
            server.reload("stubs/server/data.json");   // reload() keeps the last file
        }
    }

    @Test
    public void distanceIsWordedByItsSize() {
        assertEquals("不足100米", MapUtils.getDistance(new LatLng(30, 120), north(60)));
        assertEquals("999米", MapUtils.getDistance(new LatLng(30, 120), north(999.4)));
        assertEquals("12.3公里", MapUtils.getDistance(new LatLng(30, 120), north(12340)));
    }

    // ---- helpers ----

    /** The point the given metres north of 30,120. */
    private static LatLng north(double metres) {
        // Treats metres as an arc on a sphere of radius 6371000 m, e.g. 60 m is 60 / 6371000 rad,
        // about 0.00054 degrees of latitude.
        return new LatLng(30 + Math.toDegrees(metres / 6371000.0), 120);
    }

    private Message replay(String start, String end) {
        return call(handler -> LatLngApi.getReplayData(RuntimeEnvironment.getApplication(), handler, CAR, start, end));
    }

    private interface Request {
        void send(Handler handler);
    }

    /** Sends a request as the signed-in seed user and returns the first message it posts. */
    private static Message call(Request request) {
        storeUser();
        DataHelper.saveData("baseUrl", server.getBaseUrl());
        List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message, since the Looper recycles the original after handleMessage
                // returns.
                got.add(Message.obtain(msg));
            }
        };
        request.send(handler);
        // Idles in 100 ms steps for up to 5 s; if nothing was posted, get(0) throws
        // IndexOutOfBoundsException.
        for (int waited = 0; waited < 5000 && got.isEmpty(); waited += 100) {
            Host.idle(100);
        }
        return got.get(0);
    }
}
