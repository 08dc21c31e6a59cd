/*
 * Stand-in replacement of the app's backend: one request's params, its caller (header e) and the state.
 */
package stubserver;

import java.util.Map;

final class Req {
    final Store store;
    final Map<String, String> params;
    /** header e: the signed-in user's GID, "" before login */
    final String caller;

    Req(Store store, Map<String, String> params, String caller) {
        this.store = store;
        this.params = params;
        this.caller = caller;
    }

    String get(String name) {
        return params.get(name);
    }

    String need(String name) throws ApiError {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError(3, "缺少参数 " + name);
        }
        return v.trim();
    }

    int num(String name, int def) throws ApiError {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(3, "参数 " + name + " 不是整数");
        }
    }

    /** UserGID 指定的用户，且须是签名的调用者 */
    Store.User user() throws ApiError {
        Store.User u = store.users.get(need("UserGID"));
        if (u == null) {
            throw new ApiError(2, "用户不存在");
        }
        if (!caller.isEmpty() && !caller.equals(u.gid)) {
            throw new ApiError(2, "无权操作其他用户");
        }
        return u;
    }

    /** GPRSNum 指定的、绑定在该用户名下的设备 */
    Store.Tracker car() throws ApiError {
        Store.User u = user();
        Store.Tracker t = store.trackers.get(need("GPRSNum"));
        if (t == null || !u.gid.equals(t.userGid)) {
            throw new ApiError("您没有绑定该车辆");
        }
        return t;
    }

    /** 只带设备号的接口（gprsnum）：设备须绑定在调用者名下 */
    Store.Tracker callerCar(String param) throws ApiError {
        Store.Tracker t = store.trackers.get(need(param));
        if (t == null) {
            throw new ApiError("设备不存在");
        }
        if (caller.isEmpty() || !caller.equals(t.userGid)) {
            throw new ApiError("您没有绑定该车辆");
        }
        return t;
    }
}
