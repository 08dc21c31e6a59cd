/*
 * Stand-in replacement of the app's backend: AppService endpoints (version record, service URLs,
 * third-party page URLs, SMS codes).
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class AppEndpoints {

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("App/GetAppServiceUrl", r -> version(r, r.need("appName")));
        routes.put("GetAPIVersion", r -> version(r, r.need("appname")));
        routes.put("Customer/GetThirdUrl", AppEndpoints::thirdUrl);
        routes.put("Customer/SendMobile", r -> sendSms(r, "reg", "bind"));
        routes.put("Customer/SendMobileExit", r -> sendSms(r, "login", "find", "unbind"));
    }

    /** {verCode, downUrl, remark, requestUrl} */
    private static Object version(Req r, String appName) throws ApiError {
        Store s = r.store;
        if (!s.app.appName.equals(appName)) {
            throw new ApiError("未知的应用 " + appName);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("verCode", s.app.verCode);
        m.put("downUrl", s.abs(s.app.downUrl));
        m.put("remark", s.app.remark);
        m.put("requestUrl", s.host + StubServer.API);
        return m;
    }

    /** {GasUrl, IllegalUrl, CarWashUrl, PaintUrl, RepairUrl, TermsServiceUrl} */
    private static Object thirdUrl(Req r) throws ApiError {
        r.user();
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : r.store.pages.entrySet()) {
            m.put(e.getKey(), r.store.abs(e.getValue()));
        }
        return m;
    }

    /** true；验证码由替身短信网关打印 */
    private static Object sendSms(Req r, String... modes) throws ApiError {
        String mobile = r.need("Mobile");
        String mode = r.need("Mode");
        if (!mobile.matches("^1[0-9]{10}$")) {
            throw new ApiError("请输入正确的手机号码");
        }
        boolean known = false;
        for (String m : modes) {
            known |= m.equals(mode);
        }
        if (!known) {
            throw new ApiError(3, "不支持的验证码类型 " + mode);
        }
        Store.User u = r.store.userByMobile(mobile);
        if ("reg".equals(mode) && u != null) {
            throw new ApiError("该手机号已注册");
        }
        if ("bind".equals(mode) && u != null) {
            throw new ApiError("该手机号已被其他账号使用");
        }
        if (!"reg".equals(mode) && !"bind".equals(mode) && u == null) {
            throw new ApiError("该手机号未注册");
        }
        if ("unbind".equals(mode) && !r.caller.isEmpty() && !u.gid.equals(r.caller)) {
            throw new ApiError("请输入当前绑定的手机号");
        }
        r.store.sendSms(mobile, mode);
        return true;
    }
}
