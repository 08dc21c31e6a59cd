/*
 * Stand-in replacement of the app's backend: track points made at load time relative to now
 * (trips along a loop of waypoints on each of the last days, plus a trip running around now)
 * and the distance / average speed computed from them.
 */
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

final class Track {

    /** data.json: 路线 */
    static final class Route {
        /** 环线途经点 [lat, lng] */
        double[][] waypoints;
        int days = 35;
        int intervalSeconds = 60;
        double speedKmh = 40;
        List<Trip> trips;
    }

    static final class Trip {
        /** "08:00" */
        String start;
        int minutes;
    }

    static final class Point {
        final long time;
        final double lat;
        final double lng;
        final int speed;
        final int direct;
        /** 基站定位点：Lat/Lng 为 0，位置在 Lat2/Lng2 */
        final boolean lbs;

        Point(long time, double lat, double lng, int speed, int direct, boolean lbs) {
            this.time = time;
            this.lat = lat;
            this.lng = lng;
            this.speed = speed;
            this.direct = direct;
            this.lbs = lbs;
        }
    }

    /** 同一段行程里相邻两点的最大间隔（秒） */
    static final long TRIP_GAP = 300;

    /** 最近 days 天每天的行程，另加一段从 now-30 分钟到 now+2 小时的行程（保证今天有数据、实时位置在动） */
    static List<Point> generate(Route r, LocalDateTime now, ZoneId zone) {
        LocalDate today = now.toLocalDate();
        long liveStart = Math.max(today.atStartOfDay(zone).toEpochSecond(), now.minusMinutes(30).atZone(zone).toEpochSecond());
        long liveEnd = now.plusHours(2).atZone(zone).toEpochSecond();
        List<long[]> windows = new ArrayList<>();
        for (int d = r.days - 1; d >= 0; d--) {
            for (Trip trip : r.trips) {
                long s = today.minusDays(d).atTime(LocalTime.parse(trip.start)).atZone(zone).toEpochSecond();
                long e = s + trip.minutes * 60L;
                if (e < liveStart || s > liveEnd) {
                    windows.add(new long[]{s, e});
                }
            }
        }
        windows.add(new long[]{liveStart, liveEnd});
        windows.sort((a, b) -> Long.compare(a[0], b[0]));

        double[] seg = new double[r.waypoints.length];
        double loop = 0;
        for (int i = 0; i < seg.length; i++) {
            double[] a = r.waypoints[i];
            double[] b = r.waypoints[(i + 1) % seg.length];
            seg[i] = distanceKm(a[0], a[1], b[0], b[1]);
            loop += seg[i];
        }
        List<Point> points = new ArrayList<>();
        double along = 0;
        int n = 0;
        for (long[] w : windows) {
            for (long t = w[0]; t <= w[1]; t += r.intervalSeconds, n++) {
                double speed = t == w[0] ? 0 : r.speedKmh * (0.8 + 0.35 * Math.sin(n / 4.0));
                along = (along + speed * r.intervalSeconds / 3600.0) % loop;
                double[] p = at(r.waypoints, seg, along);
                double[] q = at(r.waypoints, seg, (along + 0.05) % loop);
                points.add(new Point(t, p[0], p[1], (int) Math.round(speed), bearing(p, q), n % 20 == 19));
            }
        }
        return points;
    }

    private static double[] at(double[][] wp, double[] seg, double along) {
        for (int i = 0; i < seg.length; i++) {
            if (along <= seg[i] || i == seg.length - 1) {
                double f = seg[i] == 0 ? 0 : Math.min(1, along / seg[i]);
                double[] a = wp[i];
                double[] b = wp[(i + 1) % wp.length];
                return new double[]{a[0] + (b[0] - a[0]) * f, a[1] + (b[1] - a[1]) * f};
            }
            along -= seg[i];
        }
        return wp[0];
    }

    private static int bearing(double[] p, double[] q) {
        double la1 = Math.toRadians(p[0]);
        double la2 = Math.toRadians(q[0]);
        double dl = Math.toRadians(q[1] - p[1]);
        double y = Math.sin(dl) * Math.cos(la2);
        double x = Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dl);
        return (int) Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    /** 大圆距离 km */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** [from, to] 内的行驶里程 km 与行驶时长 h（同一行程内相邻点之间累加） */
    static double[] mileage(List<Point> points, long from, long to) {
        double km = 0;
        double hours = 0;
        Point prev = null;
        for (Point p : points) {
            if (p.time < from || p.time > to) {
                continue;
            }
            if (prev != null && p.time - prev.time <= TRIP_GAP) {
                km += distanceKm(prev.lat, prev.lng, p.lat, p.lng);
                hours += (p.time - prev.time) / 3600.0;
            }
            prev = p;
        }
        return new double[]{km, hours};
    }

    /** now 之前最后一个 GPS 定位点 */
    static Point latest(List<Point> points, long now) {
        Point last = null;
        for (Point p : points) {
            if (p.time > now) {
                break;
            }
            if (!p.lbs) {
                last = p;
            }
        }
        return last;
    }
}
