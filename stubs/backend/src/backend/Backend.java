/*
 * Backend stand-in for the Talbelor app.
 *
 * The app's real server can't be had, so this is a small working replacement for it: plain Java on
 * the JDK's com.sun.net.httpserver, with all state in memory, seeded from stubs/backend/data.json
 * (settings, users, operators, plans). It answers the app's form POSTs (AppConfig.DOMAIN + "api/...")
 * with the JSON shapes the app parses, and does the real work: it checks passwords, issues and
 * checks OTPs (its "SMS side" prints them on the console), and issues, checks and ends session tokens.
 *
 * Adding an endpoint = one method (Map<String,String> params -> reply map) + one line in routes().
 * A handler that throws Fail answers {"statuscode":"FAILED","status":<message>}.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {

    /** A handled request that fails: answered as {"statuscode":"FAILED","status":message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String message) { super(message, null, false, false); }
    }

    /** One endpoint: request parameters in, reply object out. */
    interface Endpoint { Map<String, Object> handle(Map<String, String> p); }

    /** An OTP that was sent; the hash handed to the client is the key it is stored under. */
    record Otp(String mobile, String code, String purpose, long expiresAt, int[] wrongTries) {}

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long OTP_VALID_MS = 10 * 60 * 1000;
    private static final int OTP_MAX_WRONG = 5;
    /** User-record keys that never go out in the login reply. */
    private static final Set<String> PRIVATE = Set.of("password", "pin", "otplogin", "deviceotp", "mobile");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    // state (guarded by this)
    private Map<String, Object> settings, defaults, plans;   // plans: opcode -> list (for the plan endpoints)
    private List<Object> operators;                           // {opname, opcode, type, icon}
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();      // token -> mobile
    private final Map<String, Otp> otps = new HashMap<>();             // hash -> otp
    private final Map<String, String> lastOtp = new HashMap<>();       // mobile -> code
    private final Map<String, String> lastOtpHash = new HashMap<>();   // mobile -> hash
    private final Map<String, String> lastSms = new HashMap<>();       // mobile -> text

    private Backend() {
        routes();
        reset();
    }

    private void routes() {
        routes.put("api/settings", this::settings);
        routes.put("api/otpval", this::otpval);
        routes.put("api/loginotp", this::loginotp);
        routes.put("api/loginotpverify", this::loginotpverify);
        routes.put("api/login", this::login);
        routes.put("api/verifytoken", this::verifytoken);
        routes.put("api/forgot", this::forgot);
        routes.put("api/logout", this::logout);
        routes.put("api/logoutall", this::logoutall);
        routes.put("api/deleteaccount", this::deleteaccount);
    }

    // ------------------------------------------------------------------ endpoints

    private Map<String, Object> settings(Map<String, String> p) {
        Map<String, Object> r = reply("SUCCESS", "Settings");
        r.putAll(settings);
        return r;
    }

    private Map<String, Object> otpval(Map<String, String> p) {
        Map<String, Object> u = users.get(req(p, "uid"));
        return reply("SUCCESS", u == null || bool(u.get("otplogin")) ? "1" : "0");
    }

    private Map<String, Object> loginotp(Map<String, String> p) {
        String mobile = mobile(p.get("mobile"));
        String hash = sendOtp(mobile, "login");
        Map<String, Object> r = reply("LOGINOTP", "OTP sent to " + mobile);
        r.put("isreg", String.valueOf(users.containsKey(mobile)));
        r.put("hash", hash);
        return r;
    }

    private Map<String, Object> loginotpverify(Map<String, String> p) {
        String mobile = mobile(p.get("mobile"));
        checkOtp(mobile, p.get("otp"), p.get("hash"), "login");
        Map<String, Object> u = users.get(mobile);
        if (u == null) u = register(mobile, p);
        trustDevice(u, p.get("ip"));
        return loginReply(u, "SUCCESS", "Login successful", newSession(mobile));
    }

    private Map<String, Object> login(Map<String, String> p) {
        Map<String, Object> u = users.get(p.getOrDefault("uid", "").trim());
        if (u == null || !str(u.get("password")).equals(p.get("pwd")) || str(u.get("password")).isEmpty())
            throw new Fail("Invalid username or password");
        String mobile = str(u.get("mobile")), device = p.getOrDefault("ip", "");
        if (bool(u.get("deviceotp")) && !list(u, "devices").contains(device)) {
            String otp = p.get("otp");
            if (otp == null || otp.isEmpty()) {
                String hash = sendOtp(mobile, "device");
                Map<String, Object> r = loginReply(u, "LOGINOTP", "OTP sent to " + mobile, null);
                r.put("hash", hash);
                return r;
            }
            checkOtp(mobile, otp, p.getOrDefault("hash", lastOtpHash.get(mobile)), "device");
            trustDevice(u, device);
        }
        return loginReply(u, "SUCCESS", "Login successful", newSession(mobile));
    }

    private Map<String, Object> verifytoken(Map<String, String> p) {
        Map<String, Object> u = sessionUser(p);
        u.put("lastactivity", now());
        return loginReply(u, "SUCCESS", "Session active", p.get("api_token"));
    }

    private Map<String, Object> forgot(Map<String, String> p) {
        Map<String, Object> u = users.get(p.getOrDefault("uid", "").trim());
        if (u == null) throw new Fail("User not found");
        String pwd = digits(8);
        u.put("password", pwd);
        sms(str(u.get("mobile")), "Your Talbelor password has been reset. New password: " + pwd);
        return reply("SUCCESS", "Password sent to your registered mobile");
    }

    private Map<String, Object> logout(Map<String, String> p) {
        sessions.remove(p.getOrDefault("api_token", ""));
        return reply("SUCCESS", "Logged out");
    }

    private Map<String, Object> logoutall(Map<String, String> p) {
        String mobile = str(sessionUser(p).get("mobile"));
        sessions.values().removeIf(mobile::equals);
        return reply("SUCCESS", "Logged out");
    }

    private Map<String, Object> deleteaccount(Map<String, String> p) {
        String mobile = str(sessionUser(p).get("mobile"));
        sessions.values().removeIf(mobile::equals);
        users.remove(mobile);
        return reply("SUCCESS", "Account deleted");
    }

    // ------------------------------------------------------------------ users, sessions, OTPs

    private Map<String, Object> register(String mobile, Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim();
        if (name.isEmpty()) throw new Fail("Please enter your name");
        int sp = name.indexOf(' ');
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("mobile", mobile);
        fields.put("role", "Vendor");
        fields.put("firstname", sp < 0 ? name : name.substring(0, sp));
        fields.put("lastname", sp < 0 ? "" : name.substring(sp + 1).trim());
        fields.put("outletname", name);
        fields.put("email", p.getOrDefault("email", "").trim());
        fields.put("pincode", p.getOrDefault("pincode", "").trim());
        fields.put("balance", "0");
        fields.put("dmrbalance", "0");
        fields.put("kycstatus", "PENDING");
        fields.put("otplogin", true);
        fields.put("referredby", p.getOrDefault("referralcode", "").trim());
        fields.put("referralcode", "TB" + digits(6));
        fields.put("registeredon", now());
        Map<String, Object> u = merge(defaults, fields);
        users.put(mobile, u);
        return u;
    }

    /** The user of the live token in p's api_token; Fail("Session expired") otherwise. */
    Map<String, Object> sessionUser(Map<String, String> p) {
        String mobile = sessions.get(p.getOrDefault("api_token", ""));
        Map<String, Object> u = mobile == null ? null : users.get(mobile);
        if (u == null) throw new Fail("Session expired");
        return u;
    }

    private String newSession(String mobile) {
        String token = hex(20);
        sessions.put(token, mobile);
        Map<String, Object> u = users.get(mobile);
        u.put("lastlogin", now());
        u.put("lastactivity", now());
        return token;
    }

    private void trustDevice(Map<String, Object> u, String device) {
        List<Object> devices = list(u, "devices");
        if (device != null && !device.isEmpty() && !devices.contains(device)) devices.add(device);
    }

    /** Sends a fresh OTP to mobile by "SMS" and returns the hash that identifies it. */
    String sendOtp(String mobile, String purpose) {
        int len = Math.max(4, Math.min(8, intOr(settings.get("otplength"), 6)));
        String code = digits(len), hash = hex(16);
        otps.values().removeIf(o -> o.mobile().equals(mobile) && o.purpose().equals(purpose));
        otps.put(hash, new Otp(mobile, code, purpose, System.currentTimeMillis() + OTP_VALID_MS, new int[1]));
        lastOtp.put(mobile, code);
        lastOtpHash.put(mobile, hash);
        System.out.println("SMS to " + mobile + ": OTP " + code);
        lastSms.put(mobile, "OTP " + code);
        return hash;
    }

    /** Checks code against the OTP sent under hash for mobile; it is used up when right or after 5 wrong tries. */
    void checkOtp(String mobile, String code, String hash, String purpose) {
        Otp o = hash == null ? null : otps.get(hash);
        if (o == null || !o.mobile().equals(mobile) || !o.purpose().equals(purpose) || o.expiresAt() < System.currentTimeMillis())
            throw new Fail("Invalid OTP");
        if (!o.code().equals(code == null ? "" : code.trim())) {
            if (++o.wrongTries()[0] >= OTP_MAX_WRONG) otps.remove(hash);
            throw new Fail("Invalid OTP");
        }
        otps.remove(hash);
    }

    private void sms(String mobile, String text) {
        System.out.println("SMS to " + mobile + ": " + text);
        lastSms.put(mobile, text);
    }

    // ------------------------------------------------------------------ replies

    static Map<String, Object> reply(String statuscode, String status) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("statuscode", statuscode);
        r.put("status", status);
        return r;
    }

    /** The login JSON: every key LoginRequest reads, as strings, plus notices, lastrecharge and kyc. */
    @SuppressWarnings("unchecked")
    Map<String, Object> loginReply(Map<String, Object> u, String statuscode, String status, String token) {
        Map<String, Object> r = reply(statuscode, status);
        for (Map.Entry<String, Object> e : u.entrySet()) {
            Object v = e.getValue();
            if (!PRIVATE.contains(e.getKey()) && !(v instanceof Map) && !(v instanceof List)) r.put(e.getKey(), str(v));
        }
        if (str(r.get("filesdomain")).isEmpty()) r.put("filesdomain", baseUrl().replaceAll("/$", ""));
        r.put("otpstatus", token == null ? "true" : "false");
        if (token != null) r.put("apiToken", token);
        r.put("notices", copy(u.get("notices")));
        List<Object> tx = list(u, "transactions");
        Map<String, Object> last = null;
        if (!tx.isEmpty()) {
            Map<String, Object> t = (Map<String, Object>) tx.get(tx.size() - 1);
            last = new LinkedHashMap<>();
            for (String k : new String[]{"providername", "mn", "amt", "timestamp", "status"}) last.put(k, str(t.get(k)));
        }
        r.put("lastrecharge", last);
        r.put("kyc", copy(u.get("kyc")));
        return r;
    }

    // ------------------------------------------------------------------ HTTP

    public static synchronized Backend start(int port) {
        Backend b = new Backend();
        try {
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot listen on port " + port, e);
        }
        b.executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::exchange);
        b.server.start();
        return b;
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Talbelor backend stand-in listening on " + b.baseUrl());
    }

    private void exchange(HttpExchange ex) throws IOException {
        int code = 200;
        Object body;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Endpoint ep = routes.get(path);
            if (ep == null) {
                code = 404;
                body = reply("FAILED", "Not found: /" + path);
            } else {
                Map<String, String> p = new LinkedHashMap<>();
                parse(ex.getRequestURI().getRawQuery(), p);
                try (InputStream in = ex.getRequestBody()) {
                    parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
                }
                synchronized (this) {
                    try {
                        body = ep.handle(p);
                    } catch (Fail f) {
                        body = reply("FAILED", f.getMessage());
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = reply("ERROR", String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isBlank()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ seed data

    /** Throws away all state (users, sessions, OTPs) and reloads data.json. */
    @SuppressWarnings("unchecked")
    public synchronized void reset() {
        Map<String, Object> data = (Map<String, Object>) toJava(loadData());
        settings = (Map<String, Object>) data.getOrDefault("settings", new LinkedHashMap<>());
        defaults = (Map<String, Object>) data.getOrDefault("defaults", new LinkedHashMap<>());
        operators = (List<Object>) data.getOrDefault("operators", new ArrayList<>());
        plans = (Map<String, Object>) data.getOrDefault("plans", new LinkedHashMap<>());
        users.clear(); sessions.clear(); otps.clear(); lastOtp.clear(); lastOtpHash.clear(); lastSms.clear();
        for (Object o : (List<Object>) data.getOrDefault("users", List.of())) {
            Map<String, Object> u = merge(defaults, (Map<String, Object>) o);
            users.put(str(u.get("mobile")), u);
        }
    }

    /** data.json from -Dbackend.data, else stubs/backend/data.json found from the working directory up, else the class path. */
    private static JsonObject loadData() {
        try {
            String prop = System.getProperty("backend.data");
            Path found = prop != null ? Paths.get(prop) : null;
            for (Path d = Paths.get("").toAbsolutePath(); found == null && d != null; d = d.getParent()) {
                Path c = d.resolve("stubs/backend/data.json");
                if (Files.isRegularFile(c)) found = c;
                else if (d.endsWith("backend") && Files.isRegularFile(d.resolve("data.json"))) found = d.resolve("data.json");
            }
            if (found != null) {
                try (Reader r = Files.newBufferedReader(found, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(r).getAsJsonObject();
                }
            }
            InputStream in = Backend.class.getResourceAsStream("/data.json");
            if (in == null) in = Backend.class.getResourceAsStream("data.json");
            if (in == null) throw new IllegalStateException("backend: data.json not found (set -Dbackend.data=PATH)");
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot read data.json", e);
        }
    }

    /** JSON to plain Java: objects to LinkedHashMap, arrays to ArrayList, numbers and strings to String, booleans to Boolean. */
    private static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) m.put(x.getKey(), toJava(x.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            e.getAsJsonArray().forEach(x -> l.add(toJava(x)));
            return l;
        }
        return e.getAsJsonPrimitive().isBoolean() ? (Object) e.getAsBoolean() : e.getAsString();
    }

    // ------------------------------------------------------------------ small helpers

    /** Deep copy of base with over's values laid on top (nested objects merged key by key). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> merge(Map<String, Object> base, Map<String, Object> over) {
        Map<String, Object> m = (Map<String, Object>) copy(base);
        for (Map.Entry<String, Object> e : over.entrySet()) {
            Object b = m.get(e.getKey()), v = e.getValue();
            m.put(e.getKey(), b instanceof Map && v instanceof Map
                    ? merge((Map<String, Object>) b, (Map<String, Object>) v) : copy(v));
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<String, Object>) o).forEach((k, v) -> m.put(k, copy(v)));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<Object>) o) l.add(copy(x));
            return l;
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (!(v instanceof List)) { v = new ArrayList<>(); m.put(key, v); }
        return (List<Object>) v;
    }

    static String str(Object o) { return o == null ? "" : String.valueOf(o); }

    static boolean bool(Object o) { return o != null && Boolean.parseBoolean(String.valueOf(o)); }

    static int intOr(Object o, int dflt) {
        try { return Integer.parseInt(str(o).trim()); } catch (NumberFormatException e) { return dflt; }
    }

    static String now() { return LocalDateTime.now().format(TIME); }

    static String req(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isBlank()) throw new Fail("Missing " + key);
        return v.trim();
    }

    static String mobile(String m) {
        if (m == null || !m.trim().matches("\\d{10}")) throw new Fail("Invalid mobile number");
        return m.trim();
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ------------------------------------------------------------------ for tests and users

    /** The last OTP sent to mobile (printed as "SMS to <mobile>: OTP <otp>"), or null. */
    public synchronized String lastOtp(String mobile) { return lastOtp.get(mobile); }

    /** The text of the last SMS sent to mobile (OTP or password reset), or null. */
    public synchronized String lastSms(String mobile) { return lastSms.get(mobile); }

    /**
     * The live record of a user (null if none): password, pin, role, balance, dmrbalance, kycstatus,
     * "kyc" (map), "transactions" (list of maps), "devices" (trusted device ids), every login field.
     */
    public synchronized Map<String, Object> user(String mobile) { return users.get(mobile); }

    /** The mobile whose session token this is, or null if the token is not live. */
    public synchronized String tokenUser(String token) { return sessions.get(token); }
}
