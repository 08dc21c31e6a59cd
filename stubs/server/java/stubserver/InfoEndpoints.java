/*
 * Stand-in replacement of the app's backend: InfoService endpoints (about, terms, banners, rescue
 * phones, message centre counts, system messages and read marks, car brand / series / model catalogue).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class InfoEndpoints {

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("Customer/GetAbout", InfoEndpoints::about);
        routes.put("Customer/GetermsService", InfoEndpoints::terms);
        routes.put("Customer/GetAdvsList", InfoEndpoints::ads);
        routes.put("Customer/GetRescueTelList", InfoEndpoints::rescueTels);
        routes.put("Customer/GetMessageCenterCount", InfoEndpoints::counts);
        routes.put("Customer/GetMessageList", InfoEndpoints::messages);
        routes.put("Customer/ReadMessage", InfoEndpoints::readMessage);
        routes.put("Customer/GetVehicleBrandList", r -> brands(r, r.store.brands));
        routes.put("Customer/GetMyVehicleBrandList", r -> brands(r, r.store.brandsOf(r.user())));
        routes.put("Customer/GetVehicleSeriesList", InfoEndpoints::series);
        routes.put("Customer/GetVehicleModelList", InfoEndpoints::models);
    }

    /** UserGID 可为空（未登录），给了就须存在 */
    private static void optionalUser(Req r) throws ApiError {
        if (r.get("UserGID") != null && !r.get("UserGID").isEmpty()) {
            r.user();
        }
    }

    /** {Content, Tel, Url} */
    private static Object about(Req r) throws ApiError {
        optionalUser(r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Content", r.store.about.content);
        m.put("Tel", r.store.about.tel);
        m.put("Url", r.store.abs(r.store.about.url));
        return m;
    }

    /** {Title, Url} */
    private static Object terms(Req r) throws ApiError {
        optionalUser(r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Title", "服务条款");
        m.put("Url", r.store.abs(r.store.pages.get("TermsServiceUrl")));
        return m;
    }

    /** [{Image, Title, Url}] */
    private static Object ads(Req r) throws ApiError {
        optionalUser(r);
        List<Object> list = new ArrayList<>();
        for (Store.Ad a : r.store.ads) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Image", r.store.abs(a.image));
            m.put("Title", a.title);
            m.put("Url", r.store.abs(a.url));
            list.add(m);
        }
        return list;
    }

    /** 每辆绑定车辆一条：[{GPRSNum, Plate, BrandIco, BrandName, BrandTel}] */
    private static Object rescueTels(Req r) throws ApiError {
        Store.User u = r.user();
        List<Object> list = new ArrayList<>();
        for (Store.Tracker t : r.store.carsOf(u)) {
            Store.Brand b = r.store.brand(t.brand);
            if (b == null) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("GPRSNum", t.gprsNum);
            m.put("Plate", t.plate);
            m.put("BrandIco", r.store.abs(b.logo));
            m.put("BrandName", b.name);
            m.put("BrandTel", b.rescueTel);
            list.add(m);
        }
        return list;
    }

    /** {AlarmCount: 未读报警数, MessageCount: 未读系统消息数} */
    private static Object counts(Req r) throws ApiError {
        Store.User u = r.user();
        int unreadMsgs = 0;
        for (Store.Message m : r.store.messages) {
            if (!u.readMessages.contains(m.gid)) {
                unreadMsgs++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("AlarmCount", AlarmEndpoints.unread(r.store, u, -1));
        m.put("MessageCount", unreadMsgs);
        return m;
    }

    /** {Page, PageSize, Total, DataList: [{GID, Title, Infomation, UpTime, IsRead}]}，新的在前 */
    private static Object messages(Req r) throws ApiError {
        Store.User u = r.user();
        List<Store.Message> all = new ArrayList<>(r.store.messages);
        all.sort((a, b) -> b.time.compareTo(a.time));
        List<Object> rows = new ArrayList<>();
        for (Store.Message msg : all) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("GID", msg.gid);
            m.put("Title", msg.title);
            m.put("Infomation", msg.content);
            m.put("UpTime", msg.time.format(Store.DATE_TIME));
            m.put("IsRead", u.readMessages.contains(msg.gid));
            rows.add(m);
        }
        return page(r, rows);
    }

    /** 分页：Page 从 1 开始 */
    static Map<String, Object> page(Req r, List<Object> rows) throws ApiError {
        int page = Math.max(1, r.num("Page", 1));
        int size = Math.max(1, r.num("PageSize", 30));
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Page", page);
        m.put("PageSize", size);
        m.put("Total", rows.size());
        m.put("DataList", new ArrayList<>(rows.subList(from, to)));
        return m;
    }

    private static Object readMessage(Req r) throws ApiError {
        Store.User u = r.user();
        String gid = r.need("MessageGID");
        boolean found = false;
        for (Store.Message m : r.store.messages) {
            found |= m.gid.equals(gid);
        }
        if (!found) {
            throw new ApiError("消息不存在");
        }
        if (!u.readMessages.contains(gid)) {
            u.readMessages.add(gid);
        }
        return true;
    }

    /** [{GID, BrandName, BrandIco, BrandTel}] */
    private static Object brands(Req r, List<Store.Brand> brands) throws ApiError {
        optionalUser(r);
        List<Object> list = new ArrayList<>();
        for (Store.Brand b : brands) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("GID", b.gid);
            m.put("BrandName", b.name);
            m.put("BrandIco", r.store.abs(b.logo));
            m.put("BrandTel", b.rescueTel);
            list.add(m);
        }
        return list;
    }

    /** [{GID, SeriesName, BrandGID}] */
    private static Object series(Req r) throws ApiError {
        Store.Brand b = r.store.brand(r.need("BrandGID"));
        if (b == null) {
            throw new ApiError("品牌不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Store.Series s : b.series) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("GID", s.gid);
            m.put("SeriesName", s.name);
            m.put("BrandGID", b.gid);
            list.add(m);
        }
        return list;
    }

    /** [{GID, ModelName, SeriesGID}] */
    private static Object models(Req r) throws ApiError {
        Store.Series s = r.store.series(r.need("SeriesGID"));
        if (s == null) {
            throw new ApiError("车系不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Store.Model md : s.models) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("GID", md.gid);
            m.put("ModelName", md.name);
            m.put("SeriesGID", s.gid);
            list.add(m);
        }
        return list;
    }
}
