package com.jalrarix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend servers (cfapi/xqbmp/app.portal.example, mbbs.forum.example, ...), reached
 * through the JVM proxy setting ({@link #useAsProxy()}); answers from in-memory state loaded from a JSON data file.
 *
 * To add a call: in the class of its area (UserApi, ForumApi, HomeApi, MessageApi; a new area is a new class with
 * a static register(StubServer) called from the constructor below) write a method {@code Object name(Req r)} and
 * register it with {@code s.on("module.action", api::name)} for cfapi/xqb calls (dispatched on the `method`
 * parameter) or {@code s.page("host/path/prefix", api::name)} for other URLs. Answer a String (raw text), a
 * JSONObject/JSONArray, byte[], or a URI (a 302 redirect to it); {@link #ok}, {@link #fail} and {@link #notLoggedIn} build the
 * {"result","msg","data"} shape. State lives in {@link #tables} (one list of JSON objects per name) and
 * {@link #settings}; {@link #sessionUser(Req)} and {@link #tokenOk(Req, String)} check the caller.
 */
public class StubServer {
    public static final Charset GBK = Charset.forName("GBK");
    public static final String UPLOAD_URL = "http://img.portal.example/upload/";
    static final String[] API_ENDPOINTS = {"cfapi.portal.example/cf/index.php", "xqbmp.portal.example/api/"};

    public interface Call {
        Object answer(Req r) throws Exception;
    }

    /** Admin-made values of the data file that are not lists (version, csPhone, cityName, homeUpdateTime ...). */
    public final JSONObject settings = new JSONObject();
    /** Every list of the data file by its name (users, forums, threads, posts, adverts, templates, goods ...), and the lists the calls create. */
    public final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
    /** session_key -> uid of the logged-in users. */
    public final Map<String, String> sessions = new HashMap<String, String>();
    /** Files served back by URL without scheme ("img.portal.example/upload/1.jpg") -> bytes. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();

    final Map<String, Call> methods = new HashMap<String, Call>();
    final Map<String, Call> pages = new LinkedHashMap<String, Call>();
    private final Random random = new Random();
    private HttpServer http;
    private HttpsTunnel https;

    public StubServer(String data) throws IOException, JSONException {
        load(data);
        UserApi.register(this);
        ForumApi.register(this);
        HomeApi.register(this);
        MessageApi.register(this);
        ShopApi.register(this);
        OAuthApi.register(this);
        MallApi.register(this);
        PhotoApi.register(this);
    }

    public static StubServer start(String data) throws IOException, JSONException {
        return start(data, 0);
    }

    public static StubServer start(String data, int port) throws IOException, JSONException {
        StubServer s = new StubServer(data);
        s.listen(port);
        return s;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        https = new HttpsTunnel(this::handle);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points this JVM's HTTP proxy at the server. */
    public StubServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        https.useAsProxy();
        return this;
    }

    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        http.stop(0);
        https.stop();
    }

    public void on(String method, Call call) {
        methods.put(method, call);
    }

    public void page(String hostAndPathPrefix, Call call) {
        pages.put(hostAndPathPrefix, call);
    }

    // ---- data ----

    void load(String data) throws IOException, JSONException {
        String text = data.trim();
        if (!text.startsWith("{")) {
            File f = new File(data);
            if (f.exists()) {
                text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            } else {
                InputStream in = StubServer.class.getClassLoader().getResourceAsStream(data);
                if (in == null) throw new IOException("no data file " + data);
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        JSONObject json = new JSONObject(text);
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            JSONArray list = json.optJSONArray(key);
            if (list == null) {
                settings.put(key, json.get(key));
                continue;
            }
            List<JSONObject> t = table(key);
            for (int i = 0; i < list.length(); i++) t.add(list.getJSONObject(i));
        }
        JSONObject v = settings.optJSONObject("version");
        if (v != null && v.has("apkBase64")) {
            files.put(noScheme(v.getString("apkFileUrl")), Base64.getDecoder().decode(v.getString("apkBase64")));
        }
        JSONObject named = settings.has("files") ? settings.getJSONObject("files") : new JSONObject();
        for (Iterator<String> it = named.keys(); it.hasNext(); ) {
            String url = it.next();
            files.put(noScheme(url), Base64.getDecoder().decode(named.getString(url)));
        }
    }

    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<JSONObject>());
    }

    /** The rows of the table whose keys (compared as text) equal the values: key, value, key2, value2 ... */
    public List<JSONObject> findAll(String table, String... keysAndValues) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        rows:
        for (JSONObject o : table(table)) {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                if (!o.has(keysAndValues[i]) || !o.optString(keysAndValues[i]).equals(keysAndValues[i + 1])) continue rows;
            }
            found.add(o);
        }
        return found;
    }

    /** The first of {@link #findAll}, or null. */
    public JSONObject find(String table, String... keysAndValues) {
        List<JSONObject> found = findAll(table, keysAndValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The rows of table (by key, e.g. fid, tid, g_id) that the user has in the favourites table. */
    public List<JSONObject> favourites(JSONObject user, String favTable, String table, String key) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject fav : findAll(favTable, "uid", user.optString("uid"))) {
            JSONObject o = find(table, key, fav.optString(key));
            if (o != null) rows.add(o);
        }
        return rows;
    }

    /** Next free numeric id of the table's key, as text. */
    public String nextId(String table, String key) {
        long max = 0;
        for (JSONObject o : table(table)) max = Math.max(max, o.optLong(key));
        return String.valueOf(max + 1);
    }

    public JSONObject user(String uid) {
        return find("users", "uid", uid);
    }

    public JSONObject userByName(String username) {
        return find("users", "username", username);
    }

    /** Makes and records an SMS code for the mobile (table smsCodes). */
    public String sendSms(String mobile) throws JSONException {
        String code = String.valueOf(100000 + random.nextInt(900000));
        table("smsCodes").add(new JSONObject().put("mobile", mobile).put("code", code).put("dateline", now()));
        return code;
    }

    /** The last SMS code sent to the mobile, or null. */
    public String smsCodeFor(String mobile) {
        List<JSONObject> sent = findAll("smsCodes", "mobile", mobile);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).optString("code");
    }

    /** Stores an uploaded file and returns the URL it is served at. */
    public String saveFile(String filename, byte[] data) {
        String ext = filename != null && filename.lastIndexOf('.') > 0 ? filename.substring(filename.lastIndexOf('.')) : "";
        String url = UPLOAD_URL + (files.size() + 1) + "_" + Long.toHexString(random.nextLong() & 0xffffffL) + ext;
        files.put(noScheme(url), data);
        return url;
    }

    // ---- sessions and tokens ----

    public String newSession(String uid) {
        String key = String.format("%016x%016x", random.nextLong(), random.nextLong());
        sessions.put(key, uid);
        return key;
    }

    /** The logged-in user of the request (session_key known and its uid among the uid params), or null. */
    public JSONObject sessionUser(Req r) {
        String uid = sessions.get(r.get("session_key"));
        return uid != null && r.all("uid").contains(uid) ? user(uid) : null;
    }

    /**
     * The BBS token: md5(md5(U + CITYNAME + part of method after the '.')), U = the session's uid, else uidArg.
     * The app's city name is settings.cityName (or the `city` param, which carries it on Map-style calls);
     * without settings.cityName the server cannot recompute it and does not check it.
     */
    public boolean tokenOk(Req r, String uidArg) {
        JSONObject u = sessionUser(r);
        String uid = u != null ? u.optString("uid") : (uidArg == null ? "" : uidArg);
        String[] parts = r.method.split("\\.");
        String sub = parts.length > 1 ? parts[1] : r.method;
        List<String> cities = new ArrayList<String>(r.all("city"));
        if (settings.has("cityName")) cities.add(settings.optString("cityName"));
        for (String city : cities) {
            if (md5(md5(uid + city.toUpperCase() + sub)).equals(r.get("token"))) return true;
        }
        return !settings.has("cityName");
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- answers ----

    /** The answer of a call that needs a login when the session does not match. */
    public static JSONObject notLoggedIn() {
        return fail("请先登录");
    }

    /** {"result":1,"msg":"","data":data}; data a JSONArray/JSONObject/String. */
    public static JSONObject ok(Object data) {
        return ok("", data);
    }

    public static JSONObject ok(String msg, Object data) {
        return result(1, msg, data);
    }

    public static JSONObject fail(String msg) {
        return result(0, msg, "");
    }

    private static JSONObject result(int result, String msg, Object data) {
        try {
            return new JSONObject().put("result", result).put("msg", msg).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of one page: `page` is 0-based, size from `count` or `perpage` (default 20). */
    public static JSONArray page(List<JSONObject> rows, Req r) {
        int size = r.intParam("count", r.intParam("perpage", 20));
        int from = r.intParam("page", 0) * size;
        JSONArray a = new JSONArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) a.put(rows.get(i));
        return a;
    }

    /** Sorts the rows newest first by the first key's number, then by the next key's among equals. */
    public static List<JSONObject> newestFirst(List<JSONObject> rows, String... keys) {
        rows.sort((a, b) -> {
            for (String k : keys) {
                int c = Long.compare(b.optLong(k), a.optLong(k));
                if (c != 0) return c;
            }
            return 0;
        });
        return rows;
    }

    public static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A time in seconds as the pattern (SimpleDateFormat) writes it. */
    public static String date(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    /** Text made safe inside HTML and inside a quoted script string. */
    public static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    static String noScheme(String url) {
        return url.replaceFirst("^https?://", "");
    }

    // ---- plumbing ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host != null ? host.replaceFirst(":\\d+$", "") : uri.getHost();
            Req r = new Req(this, host, uri.getPath(), uri.getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
            send(ex, r, route(r));
        } catch (Exception e) {
            System.err.println("[stub] error on " + ex.getRequestURI());
            e.printStackTrace();
            send(ex, null, e);
        } finally {
            ex.close();
        }
    }

    private Object route(Req r) throws Exception {
        String where = r.host + r.path;
        for (String api : API_ENDPOINTS) {
            if (api.equals(where)) {
                Call c = methods.get(r.method);
                if (c != null) return c.answer(r);
                System.err.println("[stub] unknown method " + r.method + " at " + where + " " + r.params + " " + r.files);
                return fail("unknown method " + r.method);
            }
        }
        String best = null;
        for (String prefix : pages.keySet()) {
            if (where.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        if (best != null) return pages.get(best).answer(r);
        if (files.containsKey(where)) return files.get(where);
        System.err.println("[stub] no route for http://" + where);
        return null;
    }

    private void send(HttpExchange ex, Req r, Object answer) throws IOException {
        int status = 200;
        String type = "text/html; charset=GBK";
        byte[] body;
        if (answer instanceof byte[]) {
            body = (byte[]) answer;
            String guess = URLConnection.guessContentTypeFromName(r.path);
            type = guess != null ? guess : "application/octet-stream";
        } else if (answer instanceof JSONObject || answer instanceof JSONArray) {
            body = answer.toString().getBytes(GBK);
            type = "application/json; charset=GBK";
        } else if (answer instanceof URI) {
            status = 302;
            body = new byte[0];
            ex.getResponseHeaders().set("Location", answer.toString());
        } else if (answer instanceof Exception) {
            status = 500;
            body = String.valueOf(answer).getBytes(GBK);
        } else if (answer == null) {
            status = 404;
            body = "not found".getBytes(GBK);
        } else {
            body = answer.toString().getBytes(GBK);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
