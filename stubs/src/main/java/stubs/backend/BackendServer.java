/*
 * Stand-in for the app's backend (the /rearmirror/* API and the pick-up API): a small working HTTP
 * server on the JDK's com.sun.net.httpserver, with in-memory state per access token (users and
 * profiles, bound devices with the current one, car info, collected addresses, sync flag, last
 * destination sent). What a car would upload (driving records, parking position and photo) and the
 * car brand catalogue come from a seed JSON file (stubs/backend-seed.json). Pictures it hands out
 * are served by itself under /files/ as small solid PNGs.
 * Run: java -cp <classes and Gson> stubs.backend.BackendServer <port> <seed file>
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubs.Replies;

import static stubs.Replies.send;

public class BackendServer {

    public static class Person {
        public String uuid, gender = "", birthday = "", drivingAge = "", createdTime, updatedTime, portrait = "";
    }

    public static class User {
        public final Person person = new Person();
        public final List<String> deviceIds = new ArrayList<>();   // bind order
        public String lastBoundDeviceId;
        public final List<Collect> collects = new ArrayList<>();
    }

    public static class Collect {
        public String id, remark, address;
        public double lnglatX, lnglatY;
    }

    /** Serialised as the app's DeviceInfo; transient fields stay on the server. */
    public static class Device {
        public String deviceId, sn, imei, deviceName, cuid = "", carBrand = "", carBrandType = "", carNumber = "",
                BrandImg = "", current = "0", syncCloud = "2";
        public transient String owner;
        public transient String latitude, longitude;
        public transient Map<String, Object> lastDestination;
    }

    /** What the car behind a device id uploads, kept whether or not the device is bound. */
    public static class Uploads {
        public final List<JsonObject> records = new ArrayList<>();
        public double lnglatX, lnglatY;
        public String picture, updatedTime;           // parking; picture is a file name under /files/
        public String cuid, accountId;
    }

    static class Brand {
        String brandName, img;
        List<String> types;
    }

    static class Reply {
        int errorCode;
        String errorMsg;
        Object data;
        Reply(int code, String msg, Object data) { errorCode = code; errorMsg = msg; this.data = data; }
    }

    private static final Gson GSON = new Gson();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Uploads> uploads = new HashMap<>();
    private final List<Brand> brands = new ArrayList<>();
    private HttpServer server;
    private int seq = 1000;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        File seed = new File(args.length > 1 ? args[1] : "stubs/backend-seed.json");
        System.out.println("backend stand-in at " + start(port, seed).baseUrl());
    }

    /** Starts on the given port (0: a free one) with the seed file (null: empty state). */
    public static BackendServer start(int port, File seed) throws IOException {
        BackendServer b = new BackendServer();
        if (seed != null) {
            try (Reader r = new InputStreamReader(Files.newInputStream(seed.toPath()), StandardCharsets.UTF_8)) {
                b.seed(JsonParser.parseReader(r).getAsJsonObject());
            }
        }
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- state for tests: read back, or seed ----

    public synchronized User seedUser(String token) {
        User u = users.get(token);
        if (u == null) {
            u = new User();
            u.person.uuid = String.valueOf(++seq);
            u.person.createdTime = u.person.updatedTime = now(0);
            users.put(token, u);
        }
        return u;
    }

    /** Binds the device to the user as a scan would. */
    public synchronized Device seedDevice(String token, String deviceId, String deviceName) {
        Map<String, String> in = new HashMap<>();
        in.put("imei", deviceId);
        in.put("deviceId", deviceId);
        in.put("deviceName", deviceName);
        bind(seedUser(token), token, in);
        return devices.get(deviceId);
    }

    public synchronized User user(String token) { return users.get(token); }

    public synchronized Device device(String deviceId) { return devices.get(deviceId); }

    public synchronized Device currentDevice(String token) { return current(users.get(token)); }

    public synchronized Uploads uploads(String deviceId) { return uploads.computeIfAbsent(deviceId, k -> new Uploads()); }

    private void seed(JsonObject s) {
        if (s.has("brands")) {
            brands.addAll(Arrays.asList(GSON.fromJson(s.get("brands"), Brand[].class)));
        }
        if (s.has("devices")) {
            for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("devices").entrySet()) {
                JsonObject d = e.getValue().getAsJsonObject();
                Uploads up = uploads(e.getKey());
                up.cuid = str(d, "cuid");
                up.accountId = str(d, "accountId");
                if (d.has("records")) {
                    for (JsonElement r : d.getAsJsonArray("records")) up.records.add(r.getAsJsonObject());
                }
                if (d.has("parking")) {
                    JsonObject p = d.getAsJsonObject("parking");
                    up.lnglatX = p.get("lnglatX").getAsDouble();
                    up.lnglatY = p.get("lnglatY").getAsDouble();
                    up.picture = str(p, "picture");
                    up.updatedTime = now(p.get("minutesAgo").getAsLong());
                }
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", Replies.picture(path, 16, 16, "png"));
                return;
            }
            Map<String, String> in = new HashMap<>();
            JsonElement body = JsonParser.parseString(new String(readAll(ex), StandardCharsets.UTF_8));
            if (body.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) in.put(e.getKey(), e.getValue().getAsString());
                }
            }
            Object reply;
            synchronized (this) {
                reply = route(path, in);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final List<String> API = Arrays.asList("userinfo_getuid", "userinfo_edit", "device_bind",
            "device_unbind", "device_set", "device_info", "device_setdefault", "device_setname", "device_all",
            "device_cuid", "car_search", "carbrand", "carbrand_info", "collectAddress_list", "collectaddress_add",
            "collectaddress_del", "navigation_send", "sync_cloud", "drivingrecord_list", "drivingrecord_get",
            "drivingrecord_delete");
    private static final String PICKUP = "/pickuprider/wechat/getregisterinfoext";

    private Object route(String path, Map<String, String> in) {
        String op = path.substring(path.lastIndexOf('/') + 1);
        if (!path.equals(PICKUP) && !(path.equals("/rearmirror/" + op) && API.contains(op))) return null;
        String token = in.get("access_token");
        User u = empty(token) ? null : users.get(token);
        if (u == null && op.equals("userinfo_getuid") && !empty(token)) u = seedUser(token);
        if (u == null) return new Reply(401, "access_token invalid", null);
        Device cur = current(u);
        String id = in.get("deviceId");
        Device given = id == null ? null : own(u, token, id);
        switch (op) {
            case "userinfo_getuid":
                return ok(u.person);
            case "userinfo_edit":
                if (in.containsKey("gender")) u.person.gender = in.get("gender");
                if (in.containsKey("birthDay")) u.person.birthday = in.get("birthDay");
                if (in.containsKey("drivingAge")) u.person.drivingAge = in.get("drivingAge");
                u.person.updatedTime = now(0);
                return ok(null);
            case "device_bind":
                return bind(u, token, in);
            case "device_unbind": {
                boolean force = "1".equals(in.get("force"));
                Device d = id == null && force && u.lastBoundDeviceId != null ? own(u, token, u.lastBoundDeviceId) : given;
                if (d == null) return new Reply(2221, "not your device", null);
                if (d == cur && u.deviceIds.size() > 1 && !force) return new Reply(2222, "current device has others", null);
                devices.remove(d.deviceId);
                u.deviceIds.remove(d.deviceId);
                if (d.deviceId.equals(u.lastBoundDeviceId)) u.lastBoundDeviceId = null;
                if (d == cur && !u.deviceIds.isEmpty()) devices.get(u.deviceIds.get(0)).current = "1";
                return ok(null);
            }
            case "device_set": {
                Device d = id == null ? cur : given;
                if (d == null) return new Reply(id == null ? 2220 : 2221, "no such device", null);
                d.carBrand = nz(in.get("carBrand"));
                d.carBrandType = nz(in.get("carType"));
                d.carNumber = nz(in.get("carNumber"));
                Brand b = brand(d.carBrand);
                d.BrandImg = b == null ? "" : file(b.img);
                return ok(null);
            }
            case "device_info":
                if (id != null && given == null) return new Reply(2221, "not your device", null);
                return ok(id == null ? cur : given);
            case "device_setdefault":
                if (given == null) return new Reply(2221, "not your device", null);
                for (String other : u.deviceIds) devices.get(other).current = "0";
                given.current = "1";
                return ok(null);
            case "device_setname":
                if (given == null) return new Reply(2221, "not your device", null);
                given.deviceName = nz(in.get("deviceName"));
                return ok(null);
            case "device_all": {
                int size = (int) num(in.get("page_size"), u.deviceIds.size());
                int from = Math.max(0, ((int) num(in.get("page_num"), 1) - 1) * size);
                List<Device> list = new ArrayList<>();
                for (int i = from; i < u.deviceIds.size() && i < from + size; i++) list.add(devices.get(u.deviceIds.get(i)));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("total", u.deviceIds.size());
                data.put("list", list);
                return ok(data);
            }
            case "device_cuid":
                if (cur == null) return new Reply(2220, "no current device", null);
                if (empty(cur.cuid)) cur.cuid = "cuid-" + cur.deviceId;
                return ok(map("cuid", cur.cuid));
            case "car_search": {
                Uploads up = cur == null ? null : uploads.get(cur.deviceId);
                if (up == null || up.updatedTime == null) return ok(null);
                Map<String, Object> data = map("lnglatX", up.lnglatX);
                data.put("lnglatY", up.lnglatY);
                data.put("picture", up.picture == null ? "" : file(up.picture));
                data.put("updatedTime", up.updatedTime);
                return ok(data);
            }
            case "carbrand": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Brand b : brands) {
                    Map<String, Object> m = map("brandName", b.brandName);
                    m.put("imgUrl", file(b.img));
                    list.add(m);
                }
                return ok(map("brands", list));
            }
            case "carbrand_info": {
                List<Map<String, Object>> list = new ArrayList<>();
                Brand b = brand(in.get("brand"));
                if (b != null) for (String t : b.types) list.add(map("carType", t));
                return ok(map("carTypes", list));
            }
            case "collectAddress_list":
                return ok(u.collects);
            case "collectaddress_add": {
                Collect c = new Collect();
                c.id = String.valueOf(++seq);
                c.lnglatX = num(in.get("lnglatX"), 0);
                c.lnglatY = num(in.get("lnglatY"), 0);
                c.address = in.get("address");
                c.remark = in.get("remark");
                u.collects.add(c);
                return ok(map("id", c.id));
            }
            case "collectaddress_del":
                return u.collects.removeIf(c -> c.id.equals(in.get("id"))) ? ok(null) : new Reply(202, "no such address", null);
            case "navigation_send": {
                if (cur == null) return new Reply(2220, "no current device", null);
                Map<String, Object> dest = map("lnglatX", num(in.get("lnglatX"), 0));
                dest.put("lnglatY", num(in.get("lnglatY"), 0));
                dest.put("address", in.get("address"));
                dest.put("destination", in.get("destination"));
                cur.lastDestination = dest;
                return ok(null);
            }
            case "sync_cloud":
                if (cur == null) return new Reply(2220, "no current device", null);
                if (!"1".equals(in.get("status")) && !"2".equals(in.get("status"))) return new Reply(202, "bad status", null);
                cur.syncCloud = in.get("status");
                return ok(null);
            case "drivingrecord_list": {
                List<JsonObject> all = new ArrayList<>(cur == null ? new ArrayList<>() : uploads(cur.deviceId).records);
                all.sort((a, b) -> str(b, "startTime").compareTo(str(a, "startTime")));
                int size = (int) num(in.get("pageSize"), all.size());
                int from = Math.max(0, ((int) num(in.get("pageNum"), 1) - 1) * size);
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = from; i < all.size() && i < from + size; i++) {
                    JsonObject r = all.get(i);
                    Map<String, Object> m = new LinkedHashMap<>();
                    for (String k : new String[]{"id", "startTime", "endTime", "distance", "drivingTime", "averageSpeed"}) {
                        m.put(k, str(r, k));
                    }
                    m.put("day", str(r, "startTime").split(" ")[0]);
                    list.add(m);
                }
                return ok(list);
            }
            case "drivingrecord_get":
                for (String dev : u.deviceIds) {
                    for (JsonObject r : uploads(dev).records) {
                        if (str(r, "id").equals(in.get("id"))) {
                            JsonObject data = r.deepCopy();
                            data.addProperty("deviceId", dev);
                            return ok(data);
                        }
                    }
                }
                return new Reply(202, "no such record", null);
            case "drivingrecord_delete": {
                List<String> ids = Arrays.asList(nz(in.get("ids")).split(","));
                boolean removed = false;
                for (String dev : u.deviceIds) removed |= uploads(dev).records.removeIf(r -> ids.contains(str(r, "id")));
                return removed ? ok(null) : new Reply(202, "no such record", null);
            }
            default: {
                // the pick-up API answers without the envelope
                String cuid = in.get("cuid");
                if (empty(cuid)) return new Reply(202, "cuid missing", null);
                if (!md5Sign(in).equals(in.get("sign"))) return new Reply(202, "sign mismatch", null);
                String account = "acct-" + cuid;
                for (Uploads up : uploads.values()) {
                    if (cuid.equals(up.cuid) && up.accountId != null) account = up.accountId;
                }
                return map("info", map("account_id", account));
            }
        }
    }

    private Reply bind(User u, String token, Map<String, String> in) {
        String id = in.get("deviceId");
        if (empty(in.get("imei")) || empty(id)) return new Reply(202, "imei or deviceId missing", null);
        Device d = devices.get(id);
        if (d != null && !token.equals(d.owner)) return new Reply(2211, "bound by another user", null);
        if (d != null) return new Reply(2210, "already bound", d);
        if (u.deviceIds.size() >= 5) return new Reply(2216, "at most 5 devices", null);
        d = new Device();
        d.deviceId = id;
        d.sn = in.get("sn") == null ? id : in.get("sn");
        d.imei = in.get("imei");
        d.deviceName = nz(in.get("deviceName"));
        d.cuid = nz(uploads(id).cuid);
        d.latitude = in.get("latitude");
        d.longitude = in.get("longitude");
        d.owner = token;
        d.current = u.deviceIds.isEmpty() ? "1" : "0";
        devices.put(id, d);
        u.deviceIds.add(id);
        u.lastBoundDeviceId = id;
        return ok(d);
    }

    private Device current(User u) {
        if (u == null) return null;
        for (String id : u.deviceIds) if ("1".equals(devices.get(id).current)) return devices.get(id);
        return null;
    }

    private Device own(User u, String token, String id) {
        Device d = devices.get(id);
        return d != null && token.equals(d.owner) && u.deviceIds.contains(id) ? d : null;
    }

    private Brand brand(String name) {
        for (Brand b : brands) if (b.brandName.equals(name)) return b;
        return null;
    }

    private String file(String name) {
        return baseUrl() + "/files/" + name;
    }

    // ---- helpers ----

    private static Reply ok(Object data) { return new Reply(200, "", data); }

    private static Map<String, Object> map(String k, Object v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private static String nz(String s) { return s == null ? "" : s; }

    private static double num(String s, double dflt) { return empty(s) ? dflt : Double.parseDouble(s); }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static String now(long minutesAgo) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutesAgo * 60000));
    }

    /** MD5 (lower-case hex) of "k1=v1&k2=v2..." over every field but sign, in key order. */
    private static String md5Sign(Map<String, String> in) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(in).entrySet()) {
            if (!e.getKey().equals("sign")) text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
