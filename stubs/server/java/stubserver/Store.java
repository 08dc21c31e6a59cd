/*
 * Stand-in replacement of the app's backend: the in-memory state, seeded from data.json
 * (users, car catalogue, trackers with their records and generated track points, alarm events,
 * system messages, banners, page URLs, version record) plus the stand-in SMS gateway.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Store {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    // ---- data.json 的结构 ----
    static final class Seed {
        String appKey;
        AppInfo app;
        Map<String, String> pages;
        About about;
        List<User> users;
        List<Brand> brands;
        List<Tracker> trackers;
        List<AlarmSeed> alarms;
        List<Message> messages;
        List<Ad> ads;
    }

    static final class AppInfo {
        String appName;
        int verCode;
        String remark;
        String downUrl;
    }

    static final class About {
        String content;
        String tel;
        String url;
    }

    static final class User {
        String gid;
        String mobile;
        /** 小写 MD5 */
        String pwd;
        String nickName;
        String realName;
        String sex;
        String weChat;
        String avatar;
        int point;
        int states;
        String defaultCar;
        List<String> readMessages;
        transient String token;
        /** 已通过原手机验证，可换绑 */
        transient boolean unbindVerified;
    }

    static final class Brand {
        String gid;
        String name;
        String logo;
        String rescueTel;
        List<Series> series;
    }

    static final class Series {
        String gid;
        String name;
        List<Model> models;
    }

    static final class Model {
        String gid;
        String name;
    }

    static final class Tracker {
        String gprsNum;
        String ownerMobile;
        String brand;
        String series;
        String model;
        String plate;
        String frameNo;
        String engineNo;
        /** 轨迹开始前的里程表读数 km */
        double odometer;
        Track.Route route;
        Maintain maintain;
        Insurance insurance;
        Limited limited;
        List<AlarmSetting> alarmSettings;
        transient String userGid;
        transient List<Track.Point> points;
    }

    static final class Maintain {
        double startMileage;
        double maintainMileage;
        double remindMileage;
    }

    static final class Insurance {
        String startDate;
        String endDate;
        String remindDate;
    }

    static final class Limited {
        String lastDate;
        String nextDate;
    }

    static final class AlarmSetting {
        int type;
        /** 0 = 开启, 1 = 关闭（与 app 的读法一致） */
        int state;
        String parameter1;
    }

    static final class AlarmSeed {
        String gprsNum;
        int type;
        String describe;
        int minutesAgo;
        int count = 1;
        int everyMinutes = 60;
        /** 最早的几条已读 */
        int read;
    }

    static final class Alarm {
        String gid;
        String gprsNum;
        int type;
        String describe;
        LocalDateTime time;
        /** 0 = 未读, 1 = 已读 */
        int state;
    }

    static final class Message {
        String gid;
        String title;
        String content;
        int minutesAgo;
        transient LocalDateTime time;
    }

    static final class Ad {
        String image;
        String title;
        String url;
    }

    // ---- 状态 ----
    final String dataPath;
    /** http://127.0.0.1:port */
    final String host;
    final ZoneId zone = ZoneId.systemDefault();
    final String appKey;
    final AppInfo app;
    final Map<String, String> pages;
    final About about;
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Brand> brands;
    final Map<String, Tracker> trackers = new LinkedHashMap<>();
    final List<Alarm> alarms = new ArrayList<>();
    final List<Message> messages;
    final List<Ad> ads;
    /** mobile + " " + mode -> code */
    final Map<String, String> smsCodes = new HashMap<>();
    /** mobile -> 最后一次发出的验证码 */
    final Map<String, String> lastSms = new HashMap<>();
    /** 访问日志: 每个请求一行, 方法与到达时的 URL */
    final List<String> accessLog = new ArrayList<>();
    /** user gid -> 头像图片 */
    final Map<String, byte[]> avatars = new HashMap<>();
    final Random random = new Random();
    int avatarVersion;

    Store(String dataPath, String host) throws IOException {
        this.dataPath = dataPath;
        this.host = host;
        Seed seed;
        try (Reader in = Files.newBufferedReader(Paths.get(dataPath), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        }
        LocalDateTime now = now();
        appKey = seed.appKey;
        app = seed.app;
        pages = seed.pages;
        about = seed.about;
        brands = seed.brands;
        messages = seed.messages;
        ads = seed.ads;
        for (User u : seed.users) {
            if (u.readMessages == null) {
                u.readMessages = new ArrayList<>();
            }
            users.put(u.gid, u);
        }
        for (Tracker t : seed.trackers) {
            User owner = userByMobile(t.ownerMobile);
            t.userGid = owner == null ? null : owner.gid;
            t.points = t.route == null ? new ArrayList<Track.Point>() : Track.generate(t.route, now, zone);
            if (t.alarmSettings == null) {
                t.alarmSettings = new ArrayList<>();
            }
            if (t.insurance != null) {
                t.insurance.startDate = seedDate(t.insurance.startDate, now);
                t.insurance.endDate = seedDate(t.insurance.endDate, now);
                t.insurance.remindDate = seedDate(t.insurance.remindDate, now);
            }
            if (t.limited != null) {
                t.limited.lastDate = seedDate(t.limited.lastDate, now);
                t.limited.nextDate = seedDate(t.limited.nextDate, now);
            }
            trackers.put(t.gprsNum, t);
        }
        int n = 0;
        for (AlarmSeed a : seed.alarms) {
            for (int i = 0; i < a.count; i++) {
                Alarm al = new Alarm();
                al.gid = String.format("alarm-%04d", ++n);
                al.gprsNum = a.gprsNum;
                al.type = a.type;
                al.describe = a.describe;
                al.time = now.minusMinutes(a.minutesAgo + (long) i * a.everyMinutes).withNano(0);
                al.state = i >= a.count - a.read ? 1 : 0;
                alarms.add(al);
            }
        }
        for (Message m : messages) {
            m.time = now.minusMinutes(m.minutesAgo).withNano(0);
        }
    }

    LocalDateTime now() {
        return LocalDateTime.now(zone);
    }

    long epoch(LocalDateTime t) {
        return t.atZone(zone).toEpochSecond();
    }

    /** "/img/x.png" -> http://127.0.0.1:port/img/x.png */
    String abs(String path) {
        return path == null || path.isEmpty() || !path.startsWith("/") ? (path == null ? "" : path) : host + path;
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    List<Tracker> carsOf(User u) {
        List<Tracker> list = new ArrayList<>();
        for (Tracker t : trackers.values()) {
            if (u.gid.equals(t.userGid)) {
                list.add(t);
            }
        }
        return list;
    }

    Brand brand(String gid) {
        for (Brand b : brands) {
            if (b.gid.equals(gid)) {
                return b;
            }
        }
        return null;
    }

    Series series(String gid) {
        for (Brand b : brands) {
            for (Series s : b.series) {
                if (s.gid.equals(gid)) {
                    return s;
                }
            }
        }
        return null;
    }

    Model model(String gid) {
        for (Brand b : brands) {
            for (Series s : b.series) {
                for (Model m : s.models) {
                    if (m.gid.equals(gid)) {
                        return m;
                    }
                }
            }
        }
        return null;
    }

    /** 用户车辆所属的品牌（去重，按车辆顺序） */
    List<Brand> brandsOf(User u) {
        Set<Brand> set = new LinkedHashSet<>();
        for (Tracker t : carsOf(u)) {
            Brand b = brand(t.brand);
            if (b != null) {
                set.add(b);
            }
        }
        return new ArrayList<>(set);
    }

    // ---- 短信网关（替身）：打印并记住验证码 ----
    void sendSms(String mobile, String mode) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + " " + mode, code);
        lastSms.put(mobile, code);
        System.out.println("SMS " + mobile + " " + code);
    }

    /** 核对并用掉验证码 */
    void checkSms(String mobile, String mode, String code) throws ApiError {
        String key = mobile + " " + mode;
        String sent = smsCodes.get(key);
        if (sent == null) {
            throw new ApiError("请先获取验证码");
        }
        if (!sent.equals(code.trim())) {
            throw new ApiError("验证码错误");
        }
        smsCodes.remove(key);
    }

    // ---- 日期 ----
    /** data.json 里的日期："yyyy-MM-dd" 或相对今天的 "+65d" / "-300d" */
    private static String seedDate(String v, LocalDateTime now) {
        if (v == null) {
            return null;
        }
        if (v.matches("[+-]\\d+d")) {
            return now.toLocalDate().plusDays(Long.parseLong(v.substring(0, v.length() - 1).replace("+", ""))).format(DATE);
        }
        return v;
    }

    /** "2024-05-01" 或 "2024-5-1"；不合法返回 null */
    static LocalDate parseDate(String v) {
        try {
            return LocalDate.parse(v.trim(), DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (Exception e) {
            return null;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd HH:mm" / "yyyy-MM-dd"；不合法返回 null */
    static LocalDateTime parseDateTime(String v) {
        String s = v.trim();
        for (String p : new String[]{"yyyy-M-d H:m:s", "yyyy-M-d H:m"}) {
            try {
                return LocalDateTime.parse(s, DateTimeFormatter.ofPattern(p));
            } catch (Exception e) {
                // 试下一个格式
            }
        }
        LocalDate d = parseDate(s);
        return d == null ? null : d.atStartOfDay();
    }
}
