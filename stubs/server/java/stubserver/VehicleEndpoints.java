/*
 * Stand-in replacement of the app's backend: VehicleService endpoints (bound cars, default car,
 * maintenance / insurance / inspection records, statistics, latest position, replay).
 */
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class VehicleEndpoints {

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("Customer/GetBindingVehicelListEx", VehicleEndpoints::list);
        routes.put("Customer/DefaultBindingVehicle", VehicleEndpoints::setDefault);
        routes.put("Customer/UpdateBindingVehicleEx", VehicleEndpoints::bind);
        routes.put("Customer/GetVehicleStatistics", VehicleEndpoints::statistics);
        routes.put("Customer/GetVehicleMaintain", VehicleEndpoints::maintain);
        routes.put("Customer/UpdateVehicleMaintain", VehicleEndpoints::updateMaintain);
        routes.put("Customer/GetVehicleInsurance", VehicleEndpoints::insurance);
        routes.put("Customer/UpdateVehicleInsurance", VehicleEndpoints::updateInsurance);
        routes.put("Customer/GetVehicleLimited", VehicleEndpoints::limited);
        routes.put("Customer/UpdateVehicleLimited", VehicleEndpoints::updateLimited);
        routes.put("Customer/GetTrackDataByGprsNum", VehicleEndpoints::latest);
        routes.put("Customer/GetReplayData", VehicleEndpoints::replay);
    }

    /** [{BrandIco, BrandGID, BrandName, SeriesGID, SeriesName, ModelGID, ModelName, FrameNo, EngineNo, Plate, GPRSNum, IsDefault}] */
    private static Object list(Req r) throws ApiError {
        Store.User u = r.user();
        List<Store.Tracker> cars = r.store.carsOf(u);
        List<Object> list = new ArrayList<>();
        for (Store.Tracker t : cars) {
            Store.Brand b = r.store.brand(t.brand);
            Store.Series s = r.store.series(t.series);
            Store.Model m = r.store.model(t.model);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("BrandIco", b == null ? "" : r.store.abs(b.logo));
            c.put("BrandGID", t.brand);
            c.put("BrandName", b == null ? "" : b.name);
            c.put("SeriesGID", t.series);
            c.put("SeriesName", s == null ? "" : s.name);
            c.put("ModelGID", t.model);
            c.put("ModelName", m == null ? "" : m.name);
            c.put("FrameNo", t.frameNo);
            c.put("EngineNo", t.engineNo);
            c.put("Plate", t.plate);
            c.put("GPRSNum", t.gprsNum);
            c.put("IsDefault", t.gprsNum.equals(defaultCar(r.store, u)));
            list.add(c);
        }
        return list;
    }

    /** 用户的默认车辆：设置过且仍绑定的那辆，否则第一辆 */
    static String defaultCar(Store s, Store.User u) {
        List<Store.Tracker> cars = s.carsOf(u);
        for (Store.Tracker t : cars) {
            if (t.gprsNum.equals(u.defaultCar)) {
                return t.gprsNum;
            }
        }
        return cars.isEmpty() ? null : cars.get(0).gprsNum;
    }

    private static Object setDefault(Req r) throws ApiError {
        Store.Tracker t = r.car();
        r.store.users.get(t.userGid).defaultCar = t.gprsNum;
        return true;
    }

    /** 绑定设备（新设备）或修改已绑定车辆的信息 */
    private static Object bind(Req r) throws ApiError {
        Store.User u = r.user();
        Store.Tracker t = r.store.trackers.get(r.need("GPRSNum"));
        if (t == null) {
            throw new ApiError("设备号不存在，请核对");
        }
        if (t.userGid != null && !t.userGid.equals(u.gid)) {
            throw new ApiError("该设备已被其他用户绑定");
        }
        Store.Brand b = r.store.brand(r.need("BrandGID"));
        Store.Series s = r.store.series(r.need("SeriesGID"));
        Store.Model m = r.store.model(r.need("ModelGID"));
        if (b == null || s == null || m == null || !b.series.contains(s) || !s.models.contains(m)) {
            throw new ApiError("请选择您的车辆型号");
        }
        t.plate = r.need("Plate");
        t.brand = b.gid;
        t.series = s.gid;
        t.model = m.gid;
        t.frameNo = r.get("FrameNo") == null ? "" : r.get("FrameNo").trim();
        t.engineNo = r.get("EngineNo") == null ? "" : r.get("EngineNo").trim();
        if (t.userGid == null) {
            // 第一辆车成为默认车辆
            if (defaultCar(r.store, u) == null) {
                u.defaultCar = t.gprsNum;
            }
            t.userGid = u.gid;
        }
        return true;
    }

    /** [{Format (the period, written as VehicleApi compares it), TotalMileage, FormatMileage, FormatAverageSpeed, StartTime, EndTime}]，由轨迹点算出 */
    private static Object statistics(Req r) throws ApiError {
        Store.Tracker t = r.car();
        Store s = r.store;
        LocalDateTime now = s.now();
        LocalDate today = now.toLocalDate();
        long to = s.epoch(now);
        double total = t.odometer + Track.mileage(t.points, Long.MIN_VALUE, to)[0];
        List<Object> list = new ArrayList<>();
        list.add(period("\u6708", total, today.withDayOfMonth(1), now, t, s));
        list.add(period("\u5468", total, today.with(DayOfWeek.MONDAY), now, t, s));
        list.add(period("\u65e5", total, today, now, t, s));
        return list;
    }

    private static Map<String, Object> period(String format, double total, LocalDate from, LocalDateTime now, Store.Tracker t, Store s) {
        double[] km = Track.mileage(t.points, s.epoch(from.atStartOfDay()), s.epoch(now));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Format", format);
        m.put("TotalMileage", round1(total));
        m.put("FormatMileage", round1(km[0]));
        m.put("FormatAverageSpeed", km[1] > 0 ? round1(km[0] / km[1]) : 0.0);
        m.put("StartTime", from.atStartOfDay().format(Store.DATE_TIME));
        m.put("EndTime", now.withNano(0).format(Store.DATE_TIME));
        return m;
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** {StartMileage, MaintainMileage, RemindMileage, Info} 或 null（未设置） */
    private static Object maintain(Req r) throws ApiError {
        Store.Tracker t = r.car();
        if (t.maintain == null) {
            return null;
        }
        double total = t.odometer + Track.mileage(t.points, Long.MIN_VALUE, r.store.epoch(r.store.now()))[0];
        double left = t.maintain.startMileage + t.maintain.maintainMileage - total;
        String info;
        if (left <= 0) {
            info = "已超过保养里程 " + Math.round(-left) + " 公里，请尽快保养";
        } else if (left <= t.maintain.remindMileage) {
            info = "距离下次保养还有 " + Math.round(left) + " 公里，请及时保养";
        } else {
            info = "距离下次保养还有 " + Math.round(left) + " 公里";
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("StartMileage", t.maintain.startMileage);
        m.put("MaintainMileage", t.maintain.maintainMileage);
        m.put("RemindMileage", t.maintain.remindMileage);
        m.put("Info", info);
        return m;
    }

    private static Object updateMaintain(Req r) throws ApiError {
        Store.Tracker t = r.car();
        Store.Maintain m = new Store.Maintain();
        m.startMileage = mileage(r, "StartMileage");
        m.maintainMileage = mileage(r, "MaintainMileage");
        m.remindMileage = mileage(r, "RemindMileage");
        if (m.maintainMileage <= 0) {
            throw new ApiError("保养间隔里程须大于 0");
        }
        t.maintain = m;
        return true;
    }

    private static double mileage(Req r, String name) throws ApiError {
        try {
            double v = Double.parseDouble(r.need(name));
            if (v >= 0) {
                return v;
            }
        } catch (NumberFormatException e) {
            // 下面报错
        }
        throw new ApiError("请输入正确的里程数");
    }

    /** {StartDate, EndDate, RemindDate}（yyyy-MM-dd）或 null */
    private static Object insurance(Req r) throws ApiError {
        Store.Tracker t = r.car();
        if (t.insurance == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("StartDate", t.insurance.startDate);
        m.put("EndDate", t.insurance.endDate);
        m.put("RemindDate", t.insurance.remindDate);
        return m;
    }

    private static Object updateInsurance(Req r) throws ApiError {
        Store.Tracker t = r.car();
        LocalDate start = date(r, "StartDate");
        LocalDate end = date(r, "EndDate");
        LocalDate remind = date(r, "RemindDate");
        if (end.isBefore(start)) {
            throw new ApiError("结束日期不能早于开始日期");
        }
        Store.Insurance i = new Store.Insurance();
        i.startDate = start.format(Store.DATE);
        i.endDate = end.format(Store.DATE);
        i.remindDate = remind.format(Store.DATE);
        t.insurance = i;
        return true;
    }

    /** {LastDate, NextDate}（yyyy-MM-dd）或 null */
    private static Object limited(Req r) throws ApiError {
        Store.Tracker t = r.car();
        if (t.limited == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("LastDate", t.limited.lastDate);
        m.put("NextDate", t.limited.nextDate);
        return m;
    }

    private static Object updateLimited(Req r) throws ApiError {
        Store.Tracker t = r.car();
        LocalDate last = date(r, "LastDate");
        LocalDate next = date(r, "NextDate");
        if (!next.isAfter(last)) {
            throw new ApiError("下次年检日期须晚于上次年检日期");
        }
        Store.Limited l = new Store.Limited();
        l.lastDate = last.format(Store.DATE);
        l.nextDate = next.format(Store.DATE);
        t.limited = l;
        return true;
    }

    private static LocalDate date(Req r, String name) throws ApiError {
        LocalDate d = Store.parseDate(r.need(name));
        if (d == null) {
            throw new ApiError("请选择正确的日期");
        }
        return d;
    }

    /** {GPRSNum, Lat, Lng, Direct, Speed, GpsTime}；没有定位时 Lat/Lng 为 0 */
    private static Object latest(Req r) throws ApiError {
        Store.Tracker t = r.callerCar("gprsnum");
        Track.Point p = Track.latest(t.points, r.store.epoch(r.store.now()));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("GPRSNum", t.gprsNum);
        m.put("Lat", p == null ? 0.0 : p.lat);
        m.put("Lng", p == null ? 0.0 : p.lng);
        m.put("Direct", p == null ? 0 : p.direct);
        m.put("Speed", p == null ? 0 : p.speed);
        m.put("GpsTime", p == null ? "" : time(r.store, p.time));
        return m;
    }

    /** [{Lat, Lng, Lat2, Lng2, GpsAv, Direct, Speed, GpsTime}]：start..end 内、不晚于现在的点，按时间排序；一个点也没有时答错误 */
    private static Object replay(Req r) throws ApiError {
        Store.Tracker t = r.callerCar("gprsnum");
        LocalDateTime start = Store.parseDateTime(r.need("start"));
        LocalDateTime end = Store.parseDateTime(r.need("end"));
        if (start == null || end == null) {
            throw new ApiError("时间格式不正确");
        }
        if (end.isBefore(start)) {
            throw new ApiError("结束时间不能早于开始时间");
        }
        boolean ignoreLbs = "1".equals(r.get("ignorelbs"));
        long from = r.store.epoch(start);
        long to = Math.min(r.store.epoch(end), r.store.epoch(r.store.now()));
        List<Object> list = new ArrayList<>();
        for (Track.Point p : t.points) {
            if (p.time < from || p.time > to || (p.lbs && ignoreLbs)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Lat", p.lbs ? 0.0 : p.lat);
            m.put("Lng", p.lbs ? 0.0 : p.lng);
            m.put("Lat2", p.lbs ? p.lat : 0.0);
            m.put("Lng2", p.lbs ? p.lng : 0.0);
            m.put("GpsAv", p.lbs ? 0 : 1);
            m.put("Direct", p.direct);
            m.put("Speed", p.speed);
            m.put("GpsTime", time(r.store, p.time));
            list.add(m);
        }
        // 回放页拿到空列表画不出东西：没有点时答错误，由 App 提示
        if (list.isEmpty()) {
            throw new ApiError("该时间段内没有轨迹数据");
        }
        return list;
    }

    private static String time(Store s, long epoch) {
        return java.time.Instant.ofEpochSecond(epoch).atZone(s.zone).toLocalDateTime().format(Store.DATE_TIME);
    }
}
