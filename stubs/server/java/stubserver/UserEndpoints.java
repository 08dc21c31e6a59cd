/*
 * Stand-in replacement of the app's backend: UserService endpoints (register, login by password or
 * SMS code, password reset and change, phone change, WeChat, profile, avatar).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class UserEndpoints {

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("Customer/Register", UserEndpoints::registerUser);
        routes.put("Customer/LoginEx", UserEndpoints::login);
        routes.put("Customer/CodeLoginEx", UserEndpoints::loginByCode);
        routes.put("Customer/FindPwd", UserEndpoints::findPwd);
        routes.put("Customer/ChangePwd", UserEndpoints::changePwd);
        routes.put("Customer/GetUserInfo", r -> userMap(r.store, r.user(), false));
        routes.put("Customer/GetUserIsUnBind", UserEndpoints::unbind);
        routes.put("Customer/ReBundUserMobile", UserEndpoints::rebind);
        routes.put("Customer/BindUserWechat", UserEndpoints::bindWechat);
        routes.put("Customer/UpdateUserInfo", UserEndpoints::updateInfo);
        routes.put("Customer/UpdateUserAvatar", UserEndpoints::updateAvatar);
    }

    /** {GID, Mobile, [Pwd], Avatar, RealName, NickName, Sex, WeChat, Point, States} */
    static Map<String, Object> userMap(Store s, Store.User u, boolean withPwd) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("GID", u.gid);
        m.put("Mobile", u.mobile);
        if (withPwd) {
            m.put("Pwd", u.pwd);
        }
        m.put("Avatar", s.abs(u.avatar));
        m.put("RealName", u.realName);
        m.put("NickName", u.nickName);
        m.put("Sex", u.sex);
        m.put("WeChat", u.weChat);
        m.put("Point", u.point);
        m.put("States", u.states);
        return m;
    }

    /** 密码以小写 MD5 传输 */
    private static String md5Param(Req r, String name) throws ApiError {
        String v = r.need(name);
        if (!v.matches("[0-9a-fA-F]{32}")) {
            throw new ApiError(3, "密码格式不正确（应为 MD5）");
        }
        return v.toLowerCase();
    }

    private static Store.User byMobile(Req r) throws ApiError {
        Store.User u = r.store.userByMobile(r.need("Mobile"));
        if (u == null) {
            throw new ApiError("该手机号未注册");
        }
        return u;
    }

    private static Object registerUser(Req r) throws ApiError {
        String mobile = r.need("Mobile");
        if (!mobile.matches("^1[0-9]{10}$")) {
            throw new ApiError("请输入正确的手机号码");
        }
        if (r.store.userByMobile(mobile) != null) {
            throw new ApiError("该手机号已注册");
        }
        String pwd = md5Param(r, "Pwd");
        r.store.checkSms(mobile, "reg", r.need("Code"));
        Store.User u = new Store.User();
        u.gid = UUID.randomUUID().toString();
        u.mobile = mobile;
        u.pwd = pwd;
        u.nickName = "用户" + mobile.substring(7);
        u.realName = "";
        u.sex = "";
        u.weChat = "";
        u.avatar = "";
        u.states = 1;
        u.readMessages = new ArrayList<>();
        r.store.users.put(u.gid, u);
        return true;
    }

    private static Object login(Req r) throws ApiError {
        Store.User u = byMobile(r);
        if (!u.pwd.equalsIgnoreCase(r.need("Pwd"))) {
            throw new ApiError("密码错误");
        }
        u.token = r.get("Token");
        return userMap(r.store, u, true);
    }

    private static Object loginByCode(Req r) throws ApiError {
        Store.User u = byMobile(r);
        r.store.checkSms(u.mobile, "login", r.need("Code"));
        u.token = r.get("Token");
        return userMap(r.store, u, true);
    }

    private static Object findPwd(Req r) throws ApiError {
        Store.User u = byMobile(r);
        String pwd = md5Param(r, "Pwd");
        r.store.checkSms(u.mobile, "find", r.need("Code"));
        u.pwd = pwd;
        return true;
    }

    /** app 在这里发的是明文原密码和新密码：按小写 MD5 比对和保存 */
    private static Object changePwd(Req r) throws ApiError {
        Store.User u = r.user();
        r.need("OldPwd");
        r.need("NewPwd");
        String oldPwd = StubServer.md5(r.get("OldPwd"));
        String newPwd = StubServer.md5(r.get("NewPwd"));
        if (!u.pwd.equals(oldPwd)) {
            throw new ApiError("原密码错误");
        }
        u.pwd = newPwd;
        return true;
    }

    /** 验证原手机号的验证码，通过后可换绑 */
    private static Object unbind(Req r) throws ApiError {
        Store.User u = r.user();
        r.store.checkSms(u.mobile, "unbind", r.need("Code"));
        u.unbindVerified = true;
        return true;
    }

    private static Object rebind(Req r) throws ApiError {
        Store.User u = r.user();
        String mobile = r.need("ReBundMobile");
        if (!u.unbindVerified) {
            throw new ApiError("请先验证原手机号");
        }
        if (!mobile.matches("^1[0-9]{10}$")) {
            throw new ApiError("请输入正确的手机号码");
        }
        if (r.store.userByMobile(mobile) != null) {
            throw new ApiError("该手机号已被其他账号使用");
        }
        r.store.checkSms(mobile, "bind", r.need("Code"));
        u.mobile = mobile;
        u.unbindVerified = false;
        return true;
    }

    private static Object bindWechat(Req r) throws ApiError {
        Store.User u = r.user();
        u.weChat = r.need("WeChat");
        return true;
    }

    /** 只改传来的字段 */
    private static Object updateInfo(Req r) throws ApiError {
        Store.User u = r.user();
        if (r.get("RealName") != null) {
            u.realName = r.get("RealName").trim();
        }
        if (r.get("NickName") != null) {
            u.nickName = r.get("NickName").trim();
        }
        if (r.get("Sex") != null) {
            u.sex = r.get("Sex").trim();
        }
        return true;
    }

    /** 表单字段 UserGID、Avatar（图片的 Base64）；返回新头像地址 */
    private static Object updateAvatar(Req r) throws ApiError {
        Store.User u = r.user();
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(r.need("Avatar"));
        } catch (IllegalArgumentException e) {
            throw new ApiError(3, "头像数据不是 Base64");
        }
        boolean jpeg = img.length > 3 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8;
        boolean png = img.length > 8 && (img[0] & 0xff) == 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
        if (!jpeg && !png) {
            throw new ApiError(3, "头像不是 JPEG/PNG 图片");
        }
        r.store.avatars.put(u.gid, img);
        u.avatar = "/img/avatar/" + u.gid + (png ? ".png" : ".jpg") + "?v=" + (++r.store.avatarVersion);
        return r.store.abs(u.avatar);
    }
}
