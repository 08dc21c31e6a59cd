/*
 * Stand-in replacement of the app's backend: AlarmService endpoints (alarm settings per car,
 * alarm events by type with paging, unread counts, read marks).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AlarmEndpoints {

    /** 0 = 原地设防（位移）报警, 1 = 断电报警 */
    private static final int[] TYPES = {0, 1};

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("Customer/GetVehicleAlarm", AlarmEndpoints::settings);
        routes.put("Customer/SettingVehicleAlarm", AlarmEndpoints::set);
        routes.put("Customer/CancelSettingVehicleAlarm", AlarmEndpoints::cancel);
        routes.put("Customer/GetAlarmTypeDataCount", AlarmEndpoints::counts);
        routes.put("Customer/GetAlaramDataByType", AlarmEndpoints::byType);
        routes.put("Customer/ReadAlaramData", AlarmEndpoints::read);
        routes.put("Customer/ReadAlaramListData", AlarmEndpoints::readAll);
    }

    /** 用户车辆的报警（type < 0 为全部类型），新的在前 */
    static List<Store.Alarm> alarmsOf(Store s, Store.User u, int type) {
        List<Store.Alarm> list = new ArrayList<>();
        for (Store.Alarm a : s.alarms) {
            Store.Tracker t = s.trackers.get(a.gprsNum);
            if (t != null && u.gid.equals(t.userGid) && (type < 0 || a.type == type)) {
                list.add(a);
            }
        }
        list.sort((a, b) -> b.time.compareTo(a.time));
        return list;
    }

    static int unread(Store s, Store.User u, int type) {
        int n = 0;
        for (Store.Alarm a : alarmsOf(s, u, type)) {
            if (a.state == 0) {
                n++;
            }
        }
        return n;
    }

    private static int type(Req r) throws ApiError {
        int type = r.num("AlarmType", -1);
        if (type != 0 && type != 1) {
            throw new ApiError(3, "不支持的报警类型");
        }
        return type;
    }

    /** [{AlarmType, State (0 = 开启, 1 = 关闭), Parameter1}] */
    private static Object settings(Req r) throws ApiError {
        Store.Tracker t = r.car();
        List<Object> list = new ArrayList<>();
        for (Store.AlarmSetting a : t.alarmSettings) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("AlarmType", a.type);
            m.put("State", a.state);
            m.put("Parameter1", a.parameter1 == null ? "" : a.parameter1);
            list.add(m);
        }
        return list;
    }

    private static Store.AlarmSetting setting(Store.Tracker t, int type) {
        for (Store.AlarmSetting a : t.alarmSettings) {
            if (a.type == type) {
                return a;
            }
        }
        Store.AlarmSetting a = new Store.AlarmSetting();
        a.type = type;
        a.state = 1;
        a.parameter1 = "";
        t.alarmSettings.add(a);
        return a;
    }

    /** 设防；位移报警须给出距离 Parameter1（正整数） */
    private static Object set(Req r) throws ApiError {
        Store.Tracker t = r.car();
        int type = type(r);
        String p1 = r.get("Parameter1") == null ? "" : r.get("Parameter1").trim();
        if (type == 0) {
            try {
                if (Integer.parseInt(p1) <= 0) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                throw new ApiError("请输入正确的设防距离");
            }
        }
        Store.AlarmSetting a = setting(t, type);
        a.state = 0;
        if (type == 0) {
            a.parameter1 = p1;
        }
        return true;
    }

    private static Object cancel(Req r) throws ApiError {
        Store.Tracker t = r.car();
        setting(t, type(r)).state = 1;
        return true;
    }

    /** [{AlarmType, AlarmCount}]：每种类型的未读数 */
    private static Object counts(Req r) throws ApiError {
        Store.User u = r.user();
        List<Object> list = new ArrayList<>();
        for (int type : TYPES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("AlarmType", type);
            m.put("AlarmCount", unread(r.store, u, type));
            list.add(m);
        }
        return list;
    }

    /** {Page, PageSize, Total, DataList: [{GID, GPRSNum, Plate, AlarmType, Describe, StarTime, State (0 = 未读, 1 = 已读)}]} */
    private static Object byType(Req r) throws ApiError {
        Store.User u = r.user();
        List<Object> rows = new ArrayList<>();
        for (Store.Alarm a : alarmsOf(r.store, u, type(r))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("GID", a.gid);
            m.put("GPRSNum", a.gprsNum);
            m.put("Plate", r.store.trackers.get(a.gprsNum).plate);
            m.put("AlarmType", a.type);
            m.put("Describe", a.describe);
            m.put("StarTime", a.time.format(Store.DATE_TIME));
            m.put("State", a.state);
            rows.add(m);
        }
        return InfoEndpoints.page(r, rows);
    }

    private static Object read(Req r) throws ApiError {
        Store.User u = r.user();
        String gid = r.need("GID");
        for (Store.Alarm a : alarmsOf(r.store, u, -1)) {
            if (a.gid.equals(gid)) {
                a.state = 1;
                return true;
            }
        }
        throw new ApiError("报警消息不存在");
    }

    /** 某类型全部已读，返回标记的条数 */
    private static Object readAll(Req r) throws ApiError {
        Store.User u = r.user();
        int n = 0;
        for (Store.Alarm a : alarmsOf(r.store, u, type(r))) {
            if (a.state == 0) {
                a.state = 1;
                n++;
            }
        }
        return n;
    }
}
