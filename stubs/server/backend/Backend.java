// Stand-in for the app's backend, which cannot be had: a small working replacement on the JDK's
// HTTP server, state in memory, seeded from the JSON files beside it.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/**
 * The server. Every answer is HTTP 200 with a JSON envelope {"code":..,"message":..,"data":..}
 * (code 20000 = OK); paths under /auth/ need a userToken header of a logged-in session, else they
 * get 20401. Requests are handled one at a time, so routes need no locking.
 * <p>
 * Areas: each app area is one class implementing {@link Area}, listed once in {@link #AREAS}.
 * In register() it adds its routes ({@link #route}, {@link #routePrefix}) and loads its seed
 * ({@link #seed}); a route answers with {@link #ok} or {@link #fail} (or throws {@link Failure}).
 * The core keeps users, device tokens, login sessions, SMS codes and the config.
 */
public class Backend {

    /** One app area's endpoints and state. */
    public interface Area {
        void register(Backend b);
    }

    /** Answers one request with a whole envelope, made by ok() or fail(). */
    public interface Route {
        JSONObject handle(Req r) throws Exception;
    }

    /** Thrown anywhere in a route to answer with this code and message. */
    public static class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The areas, one line each; each Backend makes its own instances. */
    private static final Class<?>[] AREAS = {
            CoreApi.class,
            HomeApi.class,
            ShopApi.class,
            FeeApi.class,
            RepairApi.class,
            UserApi.class,
    };

    public static final int OK = 20000;
    public static final int RELOGIN = 20401;

    private static final SecureRandom RANDOM = new SecureRandom();

    private HttpServer server;
    private final Map<String, Route> exact = new HashMap<>();
    private final Map<String, Route> prefixes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Area> areas = new ArrayList<>();
    private long lastId = 1000000;

    // Core state.
    private final Map<String, String> config = new LinkedHashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** token -> {uuid of the device that asked for it, customerId of its login or null}. */
    private final Map<String, String[]> tokens = new HashMap<>();
    /** device uuid -> customerId logged in on it; a new device token carries that login on. */
    private final Map<String, String> deviceLogins = new HashMap<>();

    public static Backend start() {
        try {
            Backend b = new Backend();
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            b.server.createContext("/", b::handle);
            b.server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "backend");
                    thread.setDaemon(true);
                    return thread;
                }
            }));
            b.config.put("public_url_prefix", b.url(""));
            JSONObject seed = seed("seed-core");
            for (Map.Entry<String, Object> entry : seed.getJSONObject("config").entrySet()) {
                b.config.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            for (JSONObject user : seed.getJSONArray("users").toJavaList(JSONObject.class)) {
                b.users.put(user.getString("customerId"), user);
            }
            for (Class<?> type : AREAS) {
                Area area = (Area) type.getDeclaredConstructor().newInstance();
                b.areas.add(area);
                area.register(b);
            }
            b.server.start();
            return b;
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** This server's instance of an area, for state that another area or a test reads. */
    public <T extends Area> T area(Class<T> type) {
        for (Area area : areas) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        throw new IllegalArgumentException(type.getName());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** "http://127.0.0.1:port/" + path (a leading "/" of path is dropped). */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + "/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    // ---- routes and replies

    /** Answers requests to exactly this path. */
    public void route(String path, Route route) {
        exact.put(path, route);
    }

    /** Answers requests under this prefix; Req.rest() is the part after it. Longest prefix wins. */
    public void routePrefix(String prefix, Route route) {
        prefixes.put(prefix, route);
    }

    /** Serves these bytes as a plain file (not an envelope) at the path; returns its URL. */
    public synchronized String putFile(String path, byte[] data) {
        String clean = ("/" + path).replaceAll("/{2,}", "/");
        files.put(clean, data);
        return url(clean);
    }

    public static JSONObject ok(Object data) {
        return envelope(OK, "", data);
    }

    public static JSONObject fail(int code, String message) {
        return envelope(code, message, null);
    }

    private static JSONObject envelope(int code, String message, Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }

    /** A copy of these keys of the object, in this order. */
    static JSONObject pick(JSONObject from, String... keys) {
        JSONObject to = new JSONObject(true);
        for (String key : keys) {
            to.put(key, from.get(key));
        }
        return to;
    }

    /** A plain UTF-8 web page. */
    static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A plain one-colour PNG (placeholder picture). */
    static byte[] png(String rgb, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int colour = Integer.parseInt(rgb, 16);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, colour);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new unique id, as text. */
    public synchronized String newId() {
        return String.valueOf(++lastId);
    }

    /**
     * Cursor paging: the items after the one whose idKey equals cursor (from the first when cursor
     * is empty), at most size; an empty list ends the paging.
     */
    public static List<JSONObject> pageAfter(List<JSONObject> items, String idKey, String cursor, int size) {
        int from = 0;
        if (cursor != null && !cursor.isEmpty()) {
            from = items.size();
            for (int i = 0; i < items.size(); i++) {
                if (cursor.equals(items.get(i).getString(idKey))) {
                    from = i + 1;
                }
            }
        }
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }

    /** The seed file "name.json": from the class path (/backend/), else from stubs/server/backend/. */
    public static JSONObject seed(String name) {
        try {
            InputStream in = Backend.class.getResourceAsStream("/backend/" + name + ".json");
            if (in == null) {
                in = new FileInputStream(new File("stubs/server/backend/" + name + ".json"));
            }
            return JSON.parseObject(new String(Req.readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("No seed " + name, e);
        }
    }

    // ---- core state: config, users, tokens, SMS codes

    /** Sets a config entry (e.g. "apk_download_url") for the following config answers. */
    public synchronized void setConfig(String key, String value) {
        config.put(key, value);
    }

    public synchronized String config(String key) {
        return config.get(key);
    }

    /** The config as the app reads it: a list of {key, value}. */
    synchronized JSONArray configList() {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> entry : config.entrySet()) {
            JSONObject item = new JSONObject(true);
            item.put("key", entry.getKey());
            item.put("value", entry.getValue());
            list.add(item);
        }
        return list;
    }

    public synchronized JSONObject user(String customerId) {
        return users.get(customerId);
    }

    public synchronized JSONObject userByPhone(String phone) {
        for (JSONObject user : users.values()) {
            if (phone.equals(user.getString("phone"))) {
                return user;
            }
        }
        return null;
    }

    public synchronized Collection<JSONObject> users() {
        return new ArrayList<>(users.values());
    }

    /** Registers a new user with this phone and an empty profile. */
    public synchronized JSONObject addUser(String phone) {
        JSONObject user = new JSONObject(true);
        user.put("customerId", newId());
        user.put("phone", phone);
        user.put("nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.put("trueName", "");
        user.put("sex", "0");
        user.put("occupation", "");
        user.put("constellation", "0");
        user.put("maritalStatus", "0");
        user.put("hobby", "");
        user.put("photoUrl", "");
        user.put("isHouseOwner", 0);
        users.put(user.getString("customerId"), user);
        return user;
    }

    /** A new token for this device; it carries the login the device has, if any. */
    public synchronized String issueToken(String uuid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new String[]{uuid, uuid.isEmpty() ? null : deviceLogins.get(uuid)});
        return token;
    }

    /**
     * Logs the user in: a new token for them, on the device of the token the request carried (so
     * the device's next token keeps the login).
     */
    public synchronized String login(String customerId, String requestToken) {
        String[] old = requestToken == null ? null : tokens.get(requestToken);
        String uuid = old == null ? "" : old[0];
        if (!uuid.isEmpty()) {
            deviceLogins.put(uuid, customerId);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new String[]{uuid, customerId});
        return token;
    }

    /** Ends the login of the request's token and of its device. */
    public synchronized void logout(Req r) {
        String[] session = r.token() == null ? null : tokens.get(r.token());
        if (session != null) {
            String uuid = session[0];
            session[1] = null;
            if (!uuid.isEmpty()) {
                deviceLogins.remove(uuid);
                for (String[] other : tokens.values()) {
                    if (uuid.equals(other[0])) {
                        other[1] = null;
                    }
                }
            }
        }
    }

    /** The user logged in with this token, or null. */
    public synchronized JSONObject userOfToken(String token) {
        String[] session = token == null ? null : tokens.get(token);
        return session == null || session[1] == null ? null : users.get(session[1]);
    }

    /** Makes and keeps a new 6-digit login code for the phone (the stand-in for sending an SMS). */
    public synchronized String newSmsCode(String phone) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        smsCodes.put(phone, code);
        return code;
    }

    /** The code last "sent" to this phone and not yet used, or null. For tests. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Whether the code is the one sent to the phone; a right code is used up. */
    public synchronized boolean useSmsCode(String phone, String code) {
        if (code != null && code.equals(smsCodes.get(phone))) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    // ---- serving

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body;
            String type;
            Req r = null;
            try {
                r = Req.parse(exchange);
            } catch (Exception e) {
                e.printStackTrace();
            }
            byte[] file = r == null ? null : fileAt(r.path());
            if (file != null) {
                body = file;
                String guess = URLConnection.guessContentTypeFromName(r.path());
                type = guess != null ? guess : r.path().endsWith(".apk")
                        ? "application/vnd.android.package-archive" : "application/octet-stream";
            } else {
                JSONObject reply = r == null ? fail(20400, "请求格式错误") : dispatch(r);
                body = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
                type = "application/json;charset=utf-8";
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized byte[] fileAt(String path) {
        return files.get(path);
    }

    private synchronized JSONObject dispatch(Req r) {
        try {
            if (r.path().startsWith("/auth/")) {
                r.user = userOfToken(r.token());
                if (r.user == null) {
                    return fail(RELOGIN, "登录已失效，请重新登录");
                }
            }
            Route route = exact.get(r.path());
            if (route == null) {
                String best = null;
                for (String prefix : prefixes.keySet()) {
                    if (r.path().startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                        best = prefix;
                    }
                }
                if (best == null) {
                    return fail(20404, "接口不存在：" + r.path());
                }
                route = prefixes.get(best);
                r.rest = r.path().substring(best.length());
            }
            return route.handle(r);
        } catch (Failure f) {
            return fail(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return fail(20500, "服务器繁忙，请稍后重试");
        }
    }
}
