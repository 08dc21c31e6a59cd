/*
 * Stand-in replacement of the app's backend (not the real service): a small HTTP server on 127.0.0.1
 * answering the app's api/v1/service/* endpoints from in-memory state seeded by stubs/server/data.json,
 * and serving its own web pages, images and app file from stubs/server/www.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

/**
 * Start in-process with {@link #start(int)} (idempotent per port in one JVM, also across class
 * loaders such as Robolectric's sandboxes), or alone:
 * {@code java -cp <test-classes>:<gson jar> stubserver.StubServer [port] [data.json]}.
 * Paths: data file = system property stubserver.data (default stubs/server/data.json),
 * web root = stubserver.www (default stubs/server/www), both relative to the working directory.
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 18188;
    public static final String API = "/api/v1/service/";

    /** 一个接口：读参数，返回 data（出错抛 ApiError） */
    interface Endpoint {
        Object handle(Req r) throws ApiError;
    }

    /** 不带签名头的接口 */
    private static final Set<String> UNSIGNED = new HashSet<>(Arrays.asList("App/GetAppServiceUrl", "GetAPIVersion"));

    private static final String PROP = "stubserver.control.";

    private final int port;
    // 控制入口放在 System 属性里，别的类加载器里的 StubServer 也能拿到同一个服务
    private final BiFunction<String, Object, Object> control;

    private StubServer(int port, BiFunction<String, Object, Object> control) {
        this.port = port;
        this.control = control;
    }

    /** Starts the server on 127.0.0.1:port with the default data file, or returns the running one. */
    public static StubServer start(int port) {
        return start(port, System.getProperty("stubserver.data", "stubs/server/data.json"));
    }

    @SuppressWarnings("unchecked")
    public static synchronized StubServer start(int port, String dataPath) {
        Object running = System.getProperties().get(PROP + port);
        if (running != null) {
            return new StubServer(port, (BiFunction<String, Object, Object>) running);
        }
        for (int waited = 0; ; waited++) {
            try {
                Impl impl = new Impl(port, dataPath, System.getProperty("stubserver.www", "stubs/server/www"));
                System.getProperties().put(PROP + port, impl.control);
                return new StubServer(port, impl.control);
            } catch (BindException e) {
                // 端口被另一个进程(另一次测试运行)占用: 等它结束, 最多 10 分钟
                if (waited == 600) {
                    throw new IllegalStateException("stub server: port " + port + " stays in use", e);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            } catch (IOException e) {
                throw new IllegalStateException("stub server: " + e.getMessage(), e);
            }
        }
    }

    public void stop() {
        control.apply("stop", null);
    }

    /** Back to the seed state (data file read again, track points made again relative to now). */
    public void reload() {
        control.apply("reload", null);
    }

    /** Same, from another data file. */
    public void reload(String dataPath) {
        control.apply("reload", dataPath);
    }

    /** The last SMS code the stand-in gateway sent to this mobile (any mode), or null. */
    public String lastSmsCode(String mobile) {
        return (String) control.apply("sms", mobile);
    }

    /** The access log since the last reload: a line a request, method and URL as they arrived. */
    public String accessLog() {
        return (String) control.apply("log", null);
    }

    /** Changes the version record's verCode (e.g. higher than the app's to get the update offer). */
    public void setVerCode(int verCode) {
        control.apply("verCode", verCode);
    }

    public int getPort() {
        return port;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + port + API;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer s = args.length > 1 ? start(port, args[1]) : start(port);
        System.out.println("stub server on " + s.getBaseUrl());
        Thread.currentThread().join();
    }

    /** The running server: HTTP, dispatch, signature check, envelope. */
    private static final class Impl {
        private final int port;
        private final Path www;
        private final HttpServer http;
        private final ExecutorService pool;
        private final Map<String, Endpoint> routes = new HashMap<>();
        private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
        private Store store;
        final BiFunction<String, Object, Object> control;

        Impl(int port, String dataPath, String wwwDir) throws IOException {
            this.port = port;
            this.www = Paths.get(wwwDir).toAbsolutePath().normalize();
            this.store = new Store(dataPath, "http://127.0.0.1:" + port);
            AppEndpoints.register(routes);
            UserEndpoints.register(routes);
            VehicleEndpoints.register(routes);
            InfoEndpoints.register(routes);
            AlarmEndpoints.register(routes);
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.setExecutor(pool);
            http.createContext("/", this::serve);
            http.start();
            control = this::control;
        }

        private synchronized Object control(String what, Object arg) {
            switch (what) {
                case "stop":
                    http.stop(0);
                    pool.shutdownNow();
                    System.getProperties().remove(PROP + port);
                    return null;
                case "reload":
                    try {
                        store = new Store(arg != null ? (String) arg : store.dataPath, store.host);
                    } catch (IOException e) {
                        throw new IllegalStateException("stub server: " + e.getMessage(), e);
                    }
                    return null;
                case "sms":
                    return store.lastSms.get((String) arg);
                case "log":
                    synchronized (store) {
                        return String.join("\n", store.accessLog);
                    }
                case "verCode":
                    store.app.verCode = (Integer) arg;
                    return null;
                default:
                    throw new IllegalArgumentException(what);
            }
        }

        private synchronized Store store() {
            return store;
        }

        private void serve(HttpExchange ex) throws IOException {
            try {
                String path = ex.getRequestURI().getPath();
                synchronized (store()) {
                    store().accessLog.add(ex.getRequestMethod() + " " + ex.getRequestURI());
                }
                if (path.startsWith(API)) {
                    api(ex, path.substring(API.length()));
                } else if (path.startsWith("/img/avatar/")) {
                    avatar(ex, path.substring("/img/avatar/".length()));
                } else {
                    file(ex, path);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        }

        private void api(HttpExchange ex, String name) throws IOException {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            String caller = ex.getRequestHeaders().getFirst("e");
            caller = caller == null ? "" : caller;
            Map<String, Object> env = new LinkedHashMap<>();
            Endpoint endpoint = routes.get(name);
            Store s = store();
            try {
                if (endpoint == null) {
                    throw new ApiError(404, "接口不存在: " + name);
                }
                Object data;
                synchronized (s) {
                    if (!UNSIGNED.contains(name)) {
                        checkSign(s, ex, params, caller);
                    }
                    data = endpoint.handle(new Req(s, params, caller));
                }
                env.put("code", 0);
                env.put("msg", "成功");
                env.put("data", data);
            } catch (ApiError e) {
                env.put("code", e.code);
                env.put("msg", e.getMessage());
                env.put("data", null);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
        }

        /** n = md5(k1=v1&k2=v2...&key=<password hash or "">) over params + appkey, d, e sorted ignoring case */
        private static void checkSign(Store s, HttpExchange ex, Map<String, String> params, String caller) throws ApiError {
            String appkey = ex.getRequestHeaders().getFirst("appkey");
            String d = ex.getRequestHeaders().getFirst("d");
            String n = ex.getRequestHeaders().getFirst("n");
            if (appkey == null || d == null || n == null) {
                throw new ApiError(2, "缺少签名信息");
            }
            if (!appkey.equals(s.appKey)) {
                throw new ApiError(2, "appkey 无效");
            }
            String key = "";
            if (!caller.isEmpty()) {
                Store.User u = s.users.get(caller);
                if (u == null) {
                    throw new ApiError(2, "用户不存在，请重新登录");
                }
                key = u.pwd.toLowerCase();
            }
            TreeMap<String, String> all = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            all.putAll(params);
            all.put("appkey", appkey);
            all.put("d", d);
            all.put("e", caller);
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> en : all.entrySet()) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(en.getKey()).append('=').append(en.getValue());
            }
            text.append("&key=").append(key);
            if (!md5(text.toString()).equalsIgnoreCase(n)) {
                throw new ApiError(2, "签名错误");
            }
        }

        private void avatar(HttpExchange ex, String file) throws IOException {
            byte[] img = null;
            synchronized (store()) {
                String gid = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
                img = store().avatars.get(gid);
            }
            if (img == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, img[0] == (byte) 0x89 ? "image/png" : "image/jpeg", img);
            }
        }

        private void file(HttpExchange ex, String path) throws IOException {
            Path f = www.resolve(path.replaceFirst("^/+", "")).normalize();
            if (!f.startsWith(www) || !Files.isRegularFile(f)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = f.getFileName().toString();
            String type = name.endsWith(".html") ? "text/html; charset=utf-8"
                    : name.endsWith(".png") ? "image/png"
                    : name.endsWith(".jpg") ? "image/jpeg"
                    : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(f));
        }

        private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }

        private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** lower-case hex MD5 of the UTF-8 text */
    static String md5(String text) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
