package com.QuariRia.SmartLife.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

/**
 * Stand-in for the app's backend (design.md "stubs/server"): the ZSJR API (POST zsjr/{ApiName}), the Retrofit
 * API (v2/...), uploaded files (GET files/...) and the door websocket (/door) on okhttp3 mockwebserver, with
 * in-memory state loaded from stubs/server/seed.json. The areas (AccountApi, ...) register their handlers here.
 */
public class StubServer extends Dispatcher {
    /** A handler: answers with an envelope (see ok/env) or throws Fail. */
    public interface Api { JsonObject call(Req r) throws Exception; }

    /** An error answer {"code":code,"msg":text,"data":text}. */
    public static class Fail extends RuntimeException {
        final int code;
        public Fail(int code, String msg) { super(msg); this.code = code; }
        public Fail(String msg) { this(400, msg); }
    }

    static final Gson GSON = new Gson();
    final MockWebServer web = new MockWebServer();
    final Map<String, Api> routes = new HashMap<>();            // "POST zsjr/Name", "GET v2/..." -> handler
    final Map<String, List<JsonObject>> db = new LinkedHashMap<>(); // table name -> rows
    final Map<String, Integer> tokens = new HashMap<>();        // token -> user id
    final Map<String, String> sms = new HashMap<>();            // phone -> last SMS code sent
    final Map<String, byte[]> files = new HashMap<>();          // "files/N.ext" -> bytes
    final Map<WebSocket, Integer> sockets = new HashMap<>();    // door sockets logged in -> user id
    final Random rnd = new Random();

    /** Starts a server on a free loopback port, loaded from the seed file. */
    public static StubServer start() {
        StubServer s = new StubServer();
        try {
            s.web.setDispatcher(s);
            s.web.start(InetAddress.getByName("127.0.0.1"), 0);
            s.load(new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        AccountApi.install(s);
        StartApi.install(s);
        ShopApi.install(s);
        MessageApi.install(s);
        ActivityApi.install(s);
        GateApi.install(s);
        CommunityApi.install(s);
        OrderApi.install(s);
        PropertyApi.install(s);
        return s;
    }

    /** seed.json: the system property server.seed, else stubs/server/seed.json under the working dir or a parent. */
    static File seedFile() {
        String p = System.getProperty("server.seed");
        if (p != null) return new File(p);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/seed.json");
            if (f.isFile()) return f;
        }
        throw new IllegalStateException("stubs/server/seed.json not found");
    }

    /** Each top-level key of the seed is a table (an array of row objects); "{base}" stands for url(). */
    synchronized void load(String seed) {
        JsonObject o = new JsonParser().parse(seed.replace("{base}", url())).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            for (JsonElement row : e.getValue().getAsJsonArray()) table(e.getKey()).add(row.getAsJsonObject());
    }

    public String url() { return "http://127.0.0.1:" + web.getPort() + "/"; }

    public String wsUrl() { return "ws://127.0.0.1:" + web.getPort() + "/door"; }


    // ---------------------------------------------------------------- state, for handlers and tests

    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> t = db.get(name);
        if (t == null) db.put(name, t = new ArrayList<>());
        return t;
    }

    /** Now in unix seconds. */
    public static long now() { return System.currentTimeMillis() / 1000; }

    /** The rows of the page (page from 1; none = 1) of the given size; past the end, none. */
    public static <T> List<T> page(List<T> rows, String page, int size) {
        int p = page == null ? 1 : Math.max(1, Integer.parseInt(page.trim()));
        return rows.subList(Math.min(rows.size(), (p - 1) * size), Math.min(rows.size(), p * size));
    }

    /** The first row of the table whose field equals value (compared as strings), or null. */
    public synchronized JsonObject find(String table, String field, Object value) {
        for (JsonObject r : table(table)) if (eq(r, field, value)) return r;
        return null;
    }

    public synchronized List<JsonObject> findAll(String table, String field, Object value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : table(table)) if (eq(r, field, value)) l.add(r);
        return l;
    }

    public synchronized int nextId(String table) {
        int max = 0;
        for (JsonObject r : table(table)) if (r.has("id")) max = Math.max(max, r.get("id").getAsInt());
        return max + 1;
    }

    /** The SMS code last sent to the phone (stand-in for the SMS gateway), or null. */
    public synchronized String smsCode(String phone) { return sms.get(phone); }

    synchronized String sendSms(String phone) {
        String code = String.format("%06d", rnd.nextInt(1000000));
        sms.put(phone, code);
        return code;
    }

    /** A new session token for the user with this phone (what a login hands out). */
    public synchronized String login(String phone) {
        JsonObject u = find("users", "username", phone);
        if (u == null) throw new Fail("用户不存在");
        return login(u);
    }

    synchronized String login(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.get("id").getAsInt());
        return t;
    }

    /** A disabled account (status 0) is refused with 405. */
    static void checkActive(JsonObject u) {
        if ("0".equals(str(u, "status"))) throw new Fail(405, "该账号已停用");
    }

    /** The user's approved room memberships. */
    synchronized List<JsonObject> approvedRooms(int userId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : findAll("members", "user_id", userId)) if (eq(m, "examine_status", 1)) l.add(m);
        return l;
    }

    /** The user row that the token belongs to, or null. */
    public synchronized JsonObject userOf(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    /** Stores an uploaded file and answers its URL on this server. */
    public synchronized String store(byte[] data, String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String path = "files/" + (files.size() + 1) + (dot < 0 ? ".jpg" : fileName.substring(dot));
        files.put(path, data);
        return url() + path;
    }

    /** 1x1 PNGs served at the seed's image URLs. */
    static final String[] PNG = {
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN4FmADAAOSAXNBn3h4AAAAAElFTkSuQmCC",
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOwaXoGAAKiAaVX9P0zAAAAAElFTkSuQmCC"};

    /** A seed image: a URL of this server without a file yet gets a small PNG (other values are left alone). */
    public synchronized void placeholder(String url) {
        if (url == null || !url.startsWith(url()) || files.containsKey(url.substring(url().length()))) return;
        files.put(url.substring(url().length()), Base64.getDecoder().decode(PNG[files.size() % PNG.length]));
    }

    // ---------------------------------------------------------------- routing

    /** Registers a ZSJR API: POST zsjr/{name}. */
    public void zsjr(String name, Api api) { routes.put("POST zsjr/" + name, api); }

    /** Registers a Retrofit route, e.g. on("GET", "v2/activity/shop-cart/cart-num", api). */
    public void on(String method, String path, Api api) { routes.put(method + " " + path, api); }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest rq) {
        String path = rq.getRequestUrl().encodedPath().substring(1);
        if (path.equals("door")) return new MockResponse().withWebSocketUpgrade(new Door());
        if (path.startsWith("files/") && rq.getMethod().equals("GET")) {
            byte[] b = files.get(path);
            if (b == null) return new MockResponse().setResponseCode(404);
            String range = rq.getHeader("Range"); // "bytes=N-": a download resumed at byte N
            int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
            if (from >= b.length && from > 0) return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + b.length);
            MockResponse res = new MockResponse().setHeader("Content-Type", URLConnection.guessContentTypeFromName(path))
                    .setHeader("Accept-Ranges", "bytes").setBody(new Buffer().write(b, from, b.length - from));
            return from == 0 ? res : res.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
        }
        Api api = routes.get(rq.getMethod() + " " + path);
        int http = 200;
        JsonObject out;
        if (api == null) {
            http = 404;
            out = env(404, "no such API: " + rq.getMethod() + " " + path, null);
        } else try {
            out = api.call(new Req(rq));
        } catch (Fail e) {
            out = env(e.code, e.getMessage(), e.getMessage());
        } catch (Exception e) {
            http = 500;
            out = env(500, String.valueOf(e), null);
        }
        return new MockResponse().setResponseCode(http)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(out.toString());
    }

    /** A request: query and form fields (urlencoded or multipart; an uploaded file arrives as its URL). */
    public class Req {
        public final Map<String, List<String>> fields = new LinkedHashMap<>();
        public String body; // the body of other types (e.g. a JSON body)
        final String token;

        Req(RecordedRequest rq) throws IOException {
            String auth = rq.getHeader("Authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
            HttpUrl u = rq.getRequestUrl();
            for (String n : u.queryParameterNames()) for (String v : u.queryParameterValues(n)) add(n, v);
            String type = String.valueOf(rq.getHeader("Content-Type"));
            if (type.startsWith("multipart/")) multipart(rq.getBody(), type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else {
                body = rq.getBody().readUtf8();
                if (type.startsWith("application/x-www-form-urlencoded"))
                    for (String kv : body.split("&")) {
                        if (kv.isEmpty()) continue;
                        int i = kv.indexOf('=');
                        add(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                                i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    }
            }
        }

        void add(String k, String v) {
            List<String> l = fields.get(k);
            if (l == null) fields.put(k, l = new ArrayList<>());
            l.add(v);
        }

        void multipart(Buffer b, String boundary) throws IOException {
            ByteString delim = ByteString.encodeUtf8("\r\n--" + boundary), crlf2 = ByteString.encodeUtf8("\r\n\r\n");
            Buffer in = new Buffer().writeUtf8("\r\n");
            in.writeAll(b);
            for (long i; (i = in.indexOf(delim)) >= 0; ) {
                in.skip(i + delim.size());
                if (in.size() < 2 || in.readUtf8(2).equals("--")) break; // "--" ends the body, else "\r\n"
                long h = in.indexOf(crlf2), end;
                if (h < 0) break;
                String head = in.readUtf8(h);
                in.skip(4);
                if ((end = in.indexOf(delim)) < 0) break;
                byte[] data = in.readByteArray(end);
                String name = head.replaceAll("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
                boolean file = head.matches("(?s).*filename=\".*");
                add(name, file ? store(data, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"))
                        : new String(data, StandardCharsets.UTF_8));
            }
        }

        /** The first value of the field, or null. */
        public String s(String k) {
            List<String> l = fields.get(k);
            return l == null || l.isEmpty() ? null : l.get(0);
        }

        /** The field's trimmed value; a missing or empty one fails. */
        public String need(String k) {
            String v = s(k);
            if (v == null || v.trim().isEmpty()) throw new Fail("缺少参数" + k);
            return v.trim();
        }

        /** The user of the Bearer token; without a valid token the call fails. */
        public JsonObject user() {
            JsonObject u = userOf(token);
            if (u == null) throw new Fail("请先登录");
            return u;
        }

        public String token() { return token; }
    }

    // ---------------------------------------------------------------- door websocket (api.md §5 "OpenDoor")

    class Door extends WebSocketListener {
        @Override
        public void onMessage(WebSocket ws, String text) {
            JsonObject m = new JsonParser().parse(text).getAsJsonObject();
            String type = str(m, "type");
            synchronized (StubServer.this) {
                if ("login".equals(type)) {
                    JsonObject u = userOf(str(m, "token"));
                    if (u != null) sockets.put(ws, u.get("id").getAsInt());
                    else sockets.remove(ws);
                    ws.send(obj("code", u != null ? 200 : 400, "type", "login").toString());
                } else if ("opendoor".equals(type)) { // 门禁设备须属于该房屋所在单元且在线
                    Integer uid = sockets.get(ws);
                    JsonObject member = null, room = find("rooms", "id", str(m, "door_id"));
                    if (uid != null) for (JsonObject r : approvedRooms(uid))
                        if (eq(r, "door_id", str(m, "door_id"))) member = r;
                    JsonObject device = find("door_devices", "device_sn", str(m, "device_sn"));
                    int code = uid == null ? 400 : member == null || room == null || device == null || !eq(device, "unit_id", str(room, "unit_id")) ? 403
                            : eq(device, "online", 0) ? 503 : 200;
                    table("door_opens").add(obj("user_id", uid, "door_id", str(m, "door_id"), "device_sn", str(m, "device_sn"),
                            "call_type", str(m, "call_type"), "code", code, "time", System.currentTimeMillis() / 1000));
                    ws.send(obj("code", code, "type", "opendoor").toString());
                }
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            synchronized (StubServer.this) { sockets.remove(ws); }
            ws.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response r) {
            synchronized (StubServer.this) { sockets.remove(ws); }
        }
    }

    /** Sends the message on the door sockets of these users; answers how many it was sent on. */
    synchronized int sendDoor(List<Integer> userIds, JsonObject msg) {
        int n = 0;
        for (Map.Entry<WebSocket, Integer> e : sockets.entrySet()) if (userIds.contains(e.getValue()) && e.getKey().send(msg.toString())) n++;
        return n;
    }

    /** The approved members (user ids) of a room. */
    synchronized List<Integer> roomMembers(Object doorId) {
        List<Integer> l = new ArrayList<>();
        for (JsonObject m : findAll("members", "door_id", doorId)) if (eq(m, "examine_status", 1)) l.add(m.get("user_id").getAsInt());
        return l;
    }

    /** The property office pushes a notice to the user with this phone (on the door socket); answers the sockets reached. */
    public synchronized int push(String phone, String title, String content) {
        JsonObject u = find("users", "username", phone);
        return u == null ? 0 : sendDoor(Collections.singletonList(u.get("id").getAsInt()), obj("type", "push", "title", title, "content", content));
    }

    /** A visitor calls the room from the door device: the call (with the device's snapshot of the caller) goes to the room's members. */
    public synchronized int videoCall(String deviceSn, int doorId) {
        JsonObject d = find("door_devices", "device_sn", deviceSn);
        if (d == null) return 0;
        String face = store(Base64.getDecoder().decode(PNG[1]), "call.png");
        return sendDoor(roomMembers(doorId), obj("type", "video_call", "token", UUID.randomUUID().toString(), "channelName", rnd.nextInt(100000),
                "user_number", doorId, "device_sn", deviceSn, "door_id", doorId, "call_type", "1", "face_url", face,
                "message", str(d, "position") + "有访客呼叫", "is_talking", 0));
    }

    /** The visitor hangs up at the door device. */
    public synchronized int stopVideoCall(int doorId) {
        return sendDoor(roomMembers(doorId), obj("type", "stop_video_call"));
    }

    // ---------------------------------------------------------------- JSON helpers

    public static JsonObject env(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    public static JsonObject ok(Object data, String msg) { return env(200, msg, data); }

    /** {k1: v1, k2: v2, ...} */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    public static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return GSON.toJsonTree(v);
    }

    /** The field as a string, or null when absent/null. */
    public static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean eq(JsonObject r, String k, Object v) {
        String s = str(r, k);
        return s == null ? v == null : v != null && s.equals(String.valueOf(v));
    }

    /** The table rows, copied without the given fields (e.g. a user without its password). */
    public static JsonObject without(JsonObject r, String... keys) {
        JsonObject c = r.deepCopy();
        for (String k : keys) c.remove(k);
        return c;
    }
}
