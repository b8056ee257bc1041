// Stand-in for the app's forum server, which cannot be had here: a small working replacement on the JDK's
// com.sun.net.httpserver that answers the module's endpoints from in-memory state loaded from a JSON seed.
//
// URL scheme (as the lib's URL builders produce it; {base} = http://127.0.0.1:<port>):
//   {base}/mobile/{controller}/{action}?k=v...&sid=..&maskId=..  forum endpoints (Forum.java); controller names
//       are case-insensitive. Reply {"code":1,"desc":"","result":<data>}; errors have code 0 and a desc.
//       When result is an object its fields are repeated at the top level, since callers read both forms.
//   {base}/paper/{controller}/{action}, {base}/video/{controller}/{action}  paper and video endpoints, routed by
//       action (PaperVideo.java).
//   {base}/svc/search, /svc/subscribes, /svc/history  service-account server (Services.java).
//   {base}/im/send (POST JSON {"cmdType":n,"cmdParams":{..}}), {base}/im/poll?sid=  IM transport (Services.java).
//   {base}/files/<name>  seeded and uploaded files; POST multipart to /mobile/attach/uploadAttach stores one.
//   {base}/h5/...  plain HTML pages.
//   POST {base}/login (form user=<name>) signs a seed user in; {base}/logout?sid= signs out.
// The session is read from the sid parameter or from a "xs_sid" cookie. A parameter given twice keeps its first
// value (the callers' own parameters come before the ones the URL builders append).
//
// Usage: java server.Server <seed.json> <port>   (binds 127.0.0.1 only)
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Server {

    /** One endpoint: returns the result data, or throws {@link Fail} for an error reply. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** An error reply: {"code":code,"desc":desc}. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(String desc) {
            this(0, desc);
        }

        public Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** A reply whose top level is written as given (for callers that read fields beside "result"). */
    public static class Raw {
        final JSONObject body;

        public Raw(JSONObject body) {
            this.body = body;
        }
    }

    /** A plain (non-JSON) reply. */
    public static class Content {
        final String type;
        final byte[] bytes;

        public Content(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** The picture an album without photos shows as its cover. */
    static final String ALBUM_COVER = "album_cover.png";

    private static Server running;

    final JSONObject db;
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Content> files = new HashMap<>();
    final Map<String, List<JSONObject>> imQueues = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private long nextId;

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: server.Server <seed.json> <port>");
            System.exit(2);
        }
        start(args[0], Integer.parseInt(args[1]));
        System.out.println("server stand-in on http://127.0.0.1:" + running.port());
    }

    /** Starts the stand-in (stopping one already running in this process). */
    public static synchronized Server start(String seedPath, int port) throws IOException {
        stop();
        String seed = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        running = new Server(JSON.parseObject(seed), port);
        running.http.start();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public static Server get() {
        return running;
    }

    Server(JSONObject seed, int port) throws IOException {
        db = seed;
        nextId = db.getLongValue("nextId") > 0 ? db.getLongValue("nextId") : 10000;
        JSONObject seedFiles = db.getJSONObject("files");
        if (seedFiles != null) {
            for (String name : seedFiles.keySet()) {
                files.put(name, seedFile(name, seedFiles.getJSONObject(name)));
            }
        }
        files.putIfAbsent(ALBUM_COVER, seedFile(ALBUM_COVER, new JSONObject()));
        route("login", this::login);
        route("logout", this::logout);
        Forum.register(this);
        PaperVideo.register(this);
        Services.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Adds an endpoint; key is "mobile/controller/action", "paper/action", "video/action" or a plain path. */
    public void route(String key, Handler handler) {
        routes.put(key.toLowerCase(Locale.ROOT), handler);
    }

    // ---------------------------------------------------------------- state helpers

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    public JSONArray table(String name) {
        JSONArray t = db.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            db.put(name, t);
        }
        return t;
    }

    public static JSONObject find(JSONArray table, String key, Object value) {
        if (value == null) {
            return null;
        }
        for (int i = 0; i < table.size(); i++) {
            JSONObject row = table.getJSONObject(i);
            if (value.toString().equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    public JSONObject userById(String uid) {
        return find(table("users"), "uid", uid);
    }

    public JSONObject userByName(String name) {
        return find(table("users"), "userName", name);
    }

    /** The mask (nick) with this id, from any user. */
    public JSONObject mask(String maskId) {
        if (maskId == null) {
            return null;
        }
        JSONArray users = table("users");
        for (int i = 0; i < users.size(); i++) {
            JSONObject m = find(users.getJSONObject(i).getJSONArray("masks"), "maskId", maskId);
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    public JSONObject ownerOfMask(String maskId) {
        JSONArray users = table("users");
        for (int i = 0; i < users.size(); i++) {
            if (find(users.getJSONObject(i).getJSONArray("masks"), "maskId", maskId) != null) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    public static JSONObject currentMask(JSONObject user) {
        JSONObject m = find(user.getJSONArray("masks"), "maskId", user.getString("currentMask"));
        return m != null ? m : user.getJSONArray("masks").getJSONObject(0);
    }

    public static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** A stored time (epoch seconds) as the lists of topics and replies show it: yyyy-MM-dd HH:mm:ss. */
    public static String date(String seconds) {
        return seconds == null || !seconds.matches("\\d+") ? seconds
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(seconds) * 1000));
    }

    /** One page of a list: p counts from 1. */
    public static JSONArray page(JSONArray all, int p, int size) {
        JSONArray out = new JSONArray();
        if (size <= 0) {
            size = all.size();
        }
        int from = Math.max(0, (Math.max(p, 1) - 1) * size);
        for (int i = from; i < all.size() && i < from + size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    // ---------------------------------------------------------------- sign-in

    private Object login(Req req) {
        String name = req.param("user");
        JSONObject user = userByName(name);
        if (user == null) {
            throw new Fail("Unknown user");
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        synchronized (sessions) {
            sessions.put(sid, user.getString("uid"));
        }
        JSONObject mask = currentMask(user);
        JSONObject s = new JSONObject(true);
        s.put("sid", sid);
        s.put("uid", user.getString("uid"));
        s.put("userName", user.getString("userName"));
        s.put("trueName", user.getString("trueName"));
        s.put("userType", user.getIntValue("userType"));
        s.put("isAdmin", user.getBooleanValue("isAdmin"));
        s.put("openAdminSwitch", user.getBooleanValue("openAdminSwitch"));
        s.put("gid", user.getString("gid"));
        s.put("maskId", mask.getString("maskId"));
        s.put("maskName", mask.getString("maskName"));
        s.put("faceUrl", req.abs(mask.getString("faceUrl")));
        s.put("isTrueName", mask.getString("isTrueName"));
        s.put("creditScore", mask.getString("creditScore"));
        s.put("friendlyScore", mask.getString("friendlyScore"));
        s.put("mModel", mask.getString("mModel"));
        s.put("isPubUser", mask.getString("isPubUser"));
        JSONObject cfg = db.getJSONObject("config");
        s.put("nickNum", cfg != null && cfg.getIntValue("nickNum") > 0 ? cfg.getIntValue("nickNum") : 3);
        s.put("nickCharNum", cfg != null && cfg.getIntValue("nickCharNum") > 0 ? cfg.getIntValue("nickCharNum") : 8);
        return s;
    }

    private Object logout(Req req) {
        synchronized (sessions) {
            sessions.remove(req.sid());
        }
        return "";
    }

    // ---------------------------------------------------------------- files

    /** Stores bytes under a new name and returns that name. */
    public String storeFile(String fileName, String type, byte[] bytes) {
        String ext = "";
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0) {
            ext = fileName.substring(dot);
        }
        String name = "up" + newId() + ext;
        synchronized (files) {
            files.put(name, new Content(type == null ? "application/octet-stream" : type, bytes));
        }
        return name;
    }

    private static Content seedFile(String name, JSONObject spec) throws IOException {
        if (spec.containsKey("text")) {
            return new Content("text/plain; charset=UTF-8", spec.getString("text").getBytes(StandardCharsets.UTF_8));
        }
        int w = spec.getIntValue("width") > 0 ? spec.getIntValue("width") : 96;
        int h = spec.getIntValue("height") > 0 ? spec.getIntValue("height") : 96;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(spec.getString("color") != null ? spec.getString("color") : "#808080").getRGB();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Content("image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        Object reply;
        int status = 200;
        try {
            Req req = new Req(this, ex);
            String path = req.path;
            String[] parts = path.split("/");
            if (parts.length >= 2 && "files".equals(parts[0])) {
                Content c;
                synchronized (files) {
                    c = files.get(URLDecoder.decode(path.substring("files/".length()), "UTF-8"));
                }
                if (c == null) {
                    status = 404;
                    c = new Content("text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                reply = c;
            } else if ("h5".equals(parts[0])) {
                reply = Services.h5Page(this, req);
            } else {
                String key;
                if (parts.length >= 3 && "mobile".equals(parts[0])) {
                    key = "mobile/" + parts[1] + "/" + parts[2];
                } else if (parts.length >= 2 && ("paper".equals(parts[0]) || "video".equals(parts[0]))) {
                    key = parts[0] + "/" + parts[parts.length - 1];
                } else {
                    key = path;
                }
                Handler h = routes.get(key.toLowerCase(Locale.ROOT));
                if (h == null) {
                    status = 404;
                    reply = error(0, "No such endpoint: " + path);
                } else {
                    Object result;
                    synchronized (this) {
                        result = h.handle(req);
                    }
                    reply = result instanceof Raw || result instanceof Content ? result : ok(result);
                }
            }
        } catch (Fail f) {
            reply = error(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = error(0, String.valueOf(e));
        }
        byte[] bytes;
        String type;
        if (reply instanceof Content) {
            bytes = ((Content) reply).bytes;
            type = ((Content) reply).type;
        } else {
            JSONObject body = reply instanceof Raw ? ((Raw) reply).body : (JSONObject) reply;
            bytes = JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect)
                    .getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        String range = reply instanceof Content && status == 200 ? ex.getRequestHeaders().getFirst("Range") : null;
        if (range != null && range.matches("bytes=\\d{1,9}-")) {
            // A download picking up where it stopped gets the rest of the file.
            int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            if (from > 0 && from < bytes.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
                bytes = java.util.Arrays.copyOfRange(bytes, from, bytes.length);
                status = 206;
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
        ex.close();
    }

    public static JSONObject ok(Object result) {
        JSONObject body = new JSONObject(true);
        body.put("code", 1);
        body.put("desc", "");
        body.put("result", result == null ? "" : result);
        if (result instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) result).entrySet()) {
                if (!body.containsKey(e.getKey())) {
                    body.put(e.getKey(), e.getValue());
                }
            }
        }
        return body;
    }

    public static JSONObject error(int code, String desc) {
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("desc", desc);
        body.put("result", "");
        return body;
    }

    // ---------------------------------------------------------------- request

    /** One request: parameters from the query, a form or JSON body, and multipart files. */
    public static class Req {
        final Server server;
        final HttpExchange ex;
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Content> parts = new LinkedHashMap<>();
        public final Map<String, String> partNames = new HashMap<>();
        public JSONObject json;
        public byte[] body;

        Req(Server server, HttpExchange ex) throws IOException {
            this.server = server;
            this.ex = ex;
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getRawPath();
            while (p.startsWith("/")) {
                p = p.substring(1);
            }
            path = p;
            parseQuery(ex.getRequestURI().getRawQuery());
            body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && type != null) {
                String lower = type.toLowerCase(Locale.ROOT);
                if (lower.startsWith("multipart/")) {
                    Multipart.parse(this, type);
                } else if (lower.contains("json")) {
                    Object o = JSON.parse(new String(body, StandardCharsets.UTF_8));
                    if (o instanceof JSONObject) {
                        json = (JSONObject) o;
                        for (String k : json.keySet()) {
                            if (!params.containsKey(k) && json.get(k) != null && !(json.get(k) instanceof JSONObject)) {
                                params.put(k, json.getString(k));
                            }
                        }
                    }
                } else if (lower.contains("x-www-form-urlencoded")) {
                    parseQuery(new String(body, StandardCharsets.UTF_8));
                }
            }
        }

        private void parseQuery(String q) throws IOException {
            if (q == null || q.isEmpty()) {
                return;
            }
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (!params.containsKey(k)) {
                    params.put(k, v);
                }
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                // Values sent unencoded (e.g. a bare '%') are kept as they came.
                return s;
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

        public String param(String key) {
            return params.get(key);
        }

        public String param(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (Exception e) {
                return def;
            }
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        public String sid() {
            String sid = params.get("sid");
            if (sid != null && !sid.isEmpty()) {
                return sid;
            }
            String cookie = header("Cookie");
            if (cookie != null) {
                for (String c : cookie.split(";")) {
                    String t = c.trim();
                    if (t.startsWith("xs_sid=")) {
                        return t.substring("xs_sid=".length());
                    }
                }
            }
            return null;
        }

        /** The signed-in user, or null for a visitor. */
        public JSONObject user() {
            String uid;
            synchronized (server.sessions) {
                uid = server.sessions.get(sid());
            }
            return uid == null ? null : server.userById(uid);
        }

        public JSONObject requireUser() {
            JSONObject u = user();
            if (u == null) {
                throw new Fail(-1, "Please sign in first");
            }
            return u;
        }

        public JSONObject requireAdmin() {
            JSONObject u = requireUser();
            if (!u.getBooleanValue("isAdmin")) {
                throw new Fail("No permission");
            }
            return u;
        }

        public String base() {
            String host = header("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + server.port());
        }

        /** Makes a stored relative address ("/files/x.png") absolute for this request's host. */
        public String abs(String url) {
            if (url == null || url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")) {
                return url == null ? "" : url;
            }
            return base() + (url.startsWith("/") ? url : "/" + url);
        }
    }
}
