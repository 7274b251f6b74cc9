/*
 * Backend stand-in for the Talbelor app.
 *
 * The app's real server can't be had, so this is a small working replacement for it: plain Java on
 * the JDK's com.sun.net.httpserver, with all state in memory, seeded from stubs/backend/data.json
 * (settings, users, operators, plans). It answers the app's form POSTs (AppConfig.DOMAIN + "api/...")
 * with the JSON shapes the app parses, and does the real work: it checks passwords, issues and
 * checks OTPs (its "SMS side" prints them on the console), and issues, checks and ends session tokens;
 * it keeps PINs, KYC steps, wallets, transactions and notifications. GET /files/<name>.png answers a
 * generated solid-colour PNG (banners, provider icons); /privacy-policy and the like tiny HTML pages.
 * startHttps() adds an HTTPS listener (self-signed for 127.0.0.1) for the AEPS module's https:// URL.
 *
 * Adding an endpoint = one method (Map<String,String> params -> reply map) + one line in routes().
 * A handler that throws Fail answers {"statuscode":"FAILED","status":<message>} (or Fail's own code).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {

    /** A handled request that fails: answered as {"statuscode":code ("FAILED" unless given),"status":message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        Fail(String message) { this("FAILED", message); }
        Fail(String code, String message) { super(message, null, false, false); this.code = code; }
    }

    /** One endpoint: request parameters in, reply object out. */
    interface Endpoint { Map<String, Object> handle(Map<String, String> p); }

    /** An OTP that was sent; the hash handed to the client is the key it is stored under. */
    record Otp(String mobile, String code, String purpose, long expiresAt, int[] wrongTries) {}

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long OTP_VALID_MS = 10 * 60 * 1000;
    private static final int OTP_MAX_WRONG = 5;
    private static final long ORDER_VALID_MS = 30 * 60 * 1000;   // an unpaid payment order turns FAILED after this
    /** User-record keys that never go out in the login reply. */
    private static final Set<String> PRIVATE = Set.of("password", "pin", "otplogin", "deviceotp", "mobile", "fcmtoken");
    /** Static pages under the files domain: path -> title. */
    private static final Map<String, String> PAGES = Map.of("privacy-policy", "Privacy Policy",
            "terms-conditions", "Terms and Conditions", "refund-policy", "Refund Policy", "deletemyaccount", "Delete My Account");
    private static final Map<String, String> BANKS = Map.of("SBIN", "State Bank of India", "HDFC", "HDFC Bank",
            "ICIC", "ICICI Bank", "UTIB", "Axis Bank", "PUNB", "Punjab National Bank", "BARB", "Bank of Baroda", "KKBK", "Kotak Mahindra Bank");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    // state (guarded by this)
    private Map<String, Object> settings, defaults, plans;   // plans: opcode -> list (for the plan endpoints)
    private Map<String, Object> banners;                      // slider key -> list of file names under /files/
    private List<Object> providertypes;                       // {providertype, usemainwallet}
    private List<Object> operators;                           // {opname, opcode, type, icon}
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();      // token -> mobile
    private final Map<String, Otp> otps = new HashMap<>();             // hash -> otp
    private final Map<String, String> lastOtp = new HashMap<>();       // mobile -> code
    private final Map<String, String> lastOtpHash = new HashMap<>();   // mobile -> hash
    private final Map<String, String> lastSms = new HashMap<>();       // mobile -> text
    private final Map<String, String[]> aadhaarRefs = new HashMap<>(); // otpreference -> {mobile, aadhaar}
    private final Set<String> usedReqids = new HashSet<>();            // withdraw request ids seen
    private final List<String> callbacks = new ArrayList<>();          // "mobile time" callback requests
    private Map<String, Object> operatorforms, roffers;                // service type -> form keys; opcode -> special offers
    private List<Object> numberseries, dthcustomers;                   // {prefix, opcode, circle}; {opcode, mn, customerName, ...}
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>(); // orderid -> payment order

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
        routes.put("api/pin/verify", this::pinVerify);
        routes.put("api/pin/enable", this::pinOtp);
        routes.put("api/pin/disable", this::pinOtp);
        routes.put("api/pin/forgot", this::pinOtp);
        routes.put("api/pin/enableverify", p -> pinSwitch(p, true));
        routes.put("api/pin/disableverify", p -> pinSwitch(p, false));
        routes.put("api/pin/forgotverify", this::pinForgotVerify);
        routes.put("api/kyc/aadhaarotp", this::kycAadhaarOtp);
        routes.put("api/kyc/aadhaarverify", this::kycAadhaarVerify);
        routes.put("api/kyc/pan", this::kycPan);
        routes.put("api/kyc/bank", this::kycBank);
        routes.put("api/lastten", this::lastten);
        routes.put("api/slider", p -> banners(p, "slider"));
        routes.put("api/slider2", p -> banners(p, "slider2"));
        routes.put("api/slider3", p -> banners(p, "slider3"));
        routes.put("api/offers", this::offers);
        routes.put("api/notifications", this::notifications);
        routes.put("api/parents", this::parents);
        routes.put("api/providertypes", this::providertypes);
        routes.put("api/movewallet", p -> move(p, "dmrbalance", "balance", "main wallet"));
        routes.put("api/movewalletmaindmr", p -> move(p, "balance", "dmrbalance", "DMR wallet"));
        routes.put("api/callme", this::callme);
        routes.put("api/ekyc/requestotp", this::ekycRequestOtp);
        routes.put("api/ekyc/verifyotp", this::ekycVerifyOtp);
        routes.put("api/balance", this::balance);
        routes.put("api/withdraw", this::withdraw);
        routes.put("api/idpurchase", this::idpurchase);
        routes.put("api/userlist", this::userlist);
        routes.put("ws/mobile/v5/aeps2fa", this::aeps2fa);
        routes.put("api/operators", this::operatorsList);
        routes.put("api/autoloadoperator", this::autoloadoperator);
        routes.put("api/plans/mobile", p -> planRecords(p, "Prepaid"));
        routes.put("api/plans/dth", p -> planRecords(p, "DTH"));
        routes.put("api/plans/roffer", this::roffer);
        routes.put("api/plans/dthinfo", this::dthinfo);
        routes.put("api/discount", this::discount);
        routes.put("api/recharge", this::recharge);
        routes.put("api/upi/order", p -> createOrder(p, "ICICI UPI", false));
        routes.put("api/upi/payuorder", p -> createOrder(p, "PayU UPI", false));
        routes.put("api/upi/tezorder", p -> createOrder(p, "Google Pay", false));
        routes.put("api/upi/payumoneyorder", p -> createOrder(p, "PayUmoney", false));
        routes.put("api/cashfree/order", p -> createOrder(p, "Cashfree", true));
        routes.put("api/upi/status", this::orderStatus);
    }

    // ------------------------------------------------------------------ endpoints

    private Map<String, Object> settings(Map<String, String> p) {
        Map<String, Object> r = reply("SUCCESS", "Settings");
        r.putAll(settings);
        Map<String, Object> u = liveUser(p);
        // the user's own PIN switch (pin/enableverify, pin/disableverify) over the server's default
        for (String k : new String[]{"enablepin", "enablepinforlogin"}) if (u != null && u.containsKey(k)) r.put(k, str(u.get(k)));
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
        if (!p.getOrDefault("reg", "").isEmpty()) u.put("fcmtoken", p.get("reg"));   // the device's FCM token (REG), where pushes go
        return loginReply(u, "SUCCESS", "Login successful", newSession(mobile));
    }

    private Map<String, Object> verifytoken(Map<String, String> p) {
        Map<String, Object> u = sessionUser(p);
        u.put("lastactivity", now());
        if (!p.getOrDefault("reg", "").isEmpty()) u.put("fcmtoken", p.get("reg"));   // a renewed FCM token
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

    // ------------------------------------------------------------------ PIN / app lock (OTP purpose "pin")

    /** status "1" right PIN, "0" wrong, "2" dead session (the app goes back to login). */
    private Map<String, Object> pinVerify(Map<String, String> p) {
        Map<String, Object> u = liveUser(p);
        if (u == null) return reply("SUCCESS", "2");
        String pin = str(u.get("pin"));
        return reply("SUCCESS", !pin.isEmpty() && pin.equals(p.getOrDefault("pin", "").trim()) ? "1" : "0");
    }

    /** pin/enable, pin/disable and pin/forgot: an OTP (purpose "pin") to the user's mobile. */
    private Map<String, Object> pinOtp(Map<String, String> p) {
        sendOtp(str(sessionUser(p).get("mobile")), "pin");
        return reply("SUCCESS", "OTP sent to your registered mobile");
    }

    private Map<String, Object> pinSwitch(Map<String, String> p, boolean on) {
        Map<String, Object> u = sessionUser(p);
        checkOtp(str(u.get("mobile")), p.get("otp"), "pin");
        u.put("enablepin", String.valueOf(on));
        u.put("enablepinforlogin", String.valueOf(on));
        return reply("SUCCESS", on ? "PIN enabled" : "PIN disabled");
    }

    /** The user's PIN switch, else the server's default. */
    private boolean pinOn(Map<String, Object> u) { return bool(u.getOrDefault("enablepin", settings.get("enablepin"))); }

    private Map<String, Object> pinForgotVerify(Map<String, String> p) {
        Map<String, Object> u = sessionUser(p);
        String pin = p.getOrDefault("pin", "").trim();
        if (!pin.matches("\\d{4}")) throw new Fail("PIN must be 4 digits");
        checkOtp(str(u.get("mobile")), p.get("otp"), "pin");
        u.put("pin", pin);
        u.put("createpin", "false");
        return reply("SUCCESS", "PIN set successfully");
    }

    // ------------------------------------------------------------------ KYC (OTP purpose "aadhaar")

    private Map<String, Object> kycAadhaarOtp(Map<String, String> p) {
        Map<String, Object> u = sessionUser(p);
        String aadhaar = p.getOrDefault("aadhaar_number", "").replace(" ", "").trim();
        if (!aadhaar.matches("[2-9]\\d{11}")) throw new Fail("Invalid Aadhaar number");
        String mobile = str(u.get("mobile")), hash = sendOtp(mobile, "aadhaar"), ref = "AR" + digits(10);
        aadhaarRefs.values().removeIf(a -> a[0].equals(mobile));
        aadhaarRefs.put(ref, new String[]{mobile, aadhaar});
        Map<String, Object> r = reply("SUCCESS", "OTP sent to the mobile linked with Aadhaar");
        r.put("data", Map.of("otpreference", ref, "hash", hash));
        return r;
    }

    private Map<String, Object> kycAadhaarVerify(Map<String, String> p) {
        Map<String, Object> u = sessionUser(p);
        String mobile = str(u.get("mobile"));
        String[] ref = aadhaarRefs.get(p.getOrDefault("otpreference", ""));
        if (ref == null || !ref[0].equals(mobile)) throw new Fail("Invalid OTP");
        checkOtp(mobile, p.get("otp"), p.get("hash"), "aadhaar");
        aadhaarRefs.remove(p.get("otpreference"));
        kycStep(u, "Aadhaarverify").put("Value", ref[1]);
        map(u, "kyc").put("aadhaarnumber", ref[1]);
        u.put("aadhaarnumber", ref[1]);
        u.put("isaadharverified", "true");
        return kycDone(u, "Aadhaarverify", "Aadhaar verified");
    }

    private Map<String, Object> kycPan(Map<String, String> p) {
        Map<String, Object> u = sessionUser(p);
        if (!bool(kycStep(u, "Aadhaarverify").get("Isverified"))) throw new Fail("Verify your Aadhaar first");
        String pan = p.getOrDefault("pancard_no", "").trim().toUpperCase();
        if (!pan.matches("[A-Z]{5}\\d{4}[A-Z]")) throw new Fail("Invalid PAN");
        kycStep(u, "Pancardverify").put("Value", pan);
        map(u, "kyc").put("pancard", pan);
        u.put("pancard", pan);
        u.put("ispancardverified", "true");
        return kycDone(u, "Pancardverify", "PAN verified");
    }

    private Map<String, Object> kycBank(Map<String, String> p) {
        Map<String, Object> u = sessionUser(p);
        if (!bool(kycStep(u, "Pancardverify").get("Isverified"))) throw new Fail("Verify your PAN first");
        String ac = p.getOrDefault("acnumber", "").trim(), ifsc = p.getOrDefault("ifsc_code", "").trim().toUpperCase();
        if (!ac.matches("\\d{9,18}")) throw new Fail("Invalid account number");
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) throw new Fail("Invalid IFSC code");
        Map<String, Object> step = kycStep(u, "Bankacverify");
        step.put("Number", ac);
        step.put("Ifsc", ifsc);
        u.put("BankAccountNumber", ac);
        u.put("IFSCODE", ifsc);
        u.put("BankName", BANKS.getOrDefault(ifsc.substring(0, 4), ifsc.substring(0, 4) + " Bank"));
        return kycDone(u, "Bankacverify", "Bank account verified");
    }

    /** Marks a KYC step verified; all three verified -> kycstatus APPROVED. */
    private Map<String, Object> kycDone(Map<String, Object> u, String step, String status) {
        kycStep(u, step).put("Isverified", true);
        if (List.of("Aadhaarverify", "Pancardverify", "Bankacverify").stream().allMatch(s -> bool(kycStep(u, s).get("Isverified"))))
            u.put("kycstatus", "APPROVED");
        return reply("SUCCESS", status);
    }

    private Map<String, Object> kycStep(Map<String, Object> u, String step) { return map(map(u, "kyc"), step); }

    // ------------------------------------------------------------------ home

    @SuppressWarnings("unchecked")
    private Map<String, Object> lastten(Map<String, String> p) {
        List<Object> tx = list(sessionUser(p), "transactions"), data = new ArrayList<>();
        for (int i = tx.size() - 1; i >= 0 && data.size() < 10; i--) {
            Map<String, Object> t = (Map<String, Object>) tx.get(i), row = new LinkedHashMap<>();
            for (String k : new String[]{"providername", "mn", "amt", "status", "timestamp"}) row.put(k, str(t.get(k)));
            data.add(row);
        }
        return withData(data);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> banners(Map<String, String> p, String key) {
        sessionUser(p);
        List<Object> data = new ArrayList<>();
        for (Object name : (List<Object>) banners.getOrDefault(key, List.of())) data.add(Map.of("bannerurl", baseUrl() + "files/" + name));
        return withData(data);
    }

    private Map<String, Object> offers(Map<String, String> p) {
        sessionUser(p);
        Map<String, Object> r = reply("SUCCESS", "Offers");
        for (String k : new String[]{"enableoffers", "offertitle", "offercontent"}) r.put(k, str(settings.get(k)));
        return r;
    }

    /** The unread count and the list, newest first; type "list" (the notifications screen) marks them read. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> notifications(Map<String, String> p) {
        List<Object> data = new ArrayList<>();
        long unread = 0;
        for (Object o : list(sessionUser(p), "notifications")) {
            Map<String, Object> n = (Map<String, Object>) o;
            if (!bool(n.get("read"))) unread++;
            data.add(0, Map.of("title", str(n.get("title")), "body", str(n.get("body")), "time", str(n.get("time"))));
            if ("list".equals(p.get("type"))) n.put("read", true);
        }
        Map<String, Object> r = reply("SUCCESS", "Notifications");
        r.put("unreadcount", String.valueOf(unread));
        r.put("data", data);
        return r;
    }

    private Map<String, Object> parents(Map<String, String> p) {
        List<Object> data = new ArrayList<>();
        for (Object name : list(sessionUser(p), "parents")) data.add(Map.of("name", str(name)));
        return withData(data);
    }

    private Map<String, Object> providertypes(Map<String, String> p) {
        sessionUser(p);
        return withData(copy(providertypes));
    }

    /** Moves amt between the user's wallets; a bad amount is statuscode "ERROR" (the home screen takes FAILED as a dead session). */
    private Map<String, Object> move(Map<String, String> p, String from, String to, String toName) {
        Map<String, Object> u = sessionUser(p);
        BigDecimal amt;
        try { amt = new BigDecimal(p.getOrDefault("amt", "").trim()); } catch (NumberFormatException e) { return reply("ERROR", "Enter a valid amount"); }
        if (amt.signum() <= 0) return reply("ERROR", "Amount must be more than zero");
        if (amt.compareTo(money(u.get(from))) > 0) return reply("ERROR", "Amount is more than the available balance");
        u.put(from, fmt(money(u.get(from)).subtract(amt)));
        credit(u, to, amt);
        return reply("SUCCESS", "₹" + fmt(amt) + " moved to " + toName);
    }

    private Map<String, Object> callme(Map<String, String> p) {
        String mobile = str(sessionUser(p).get("mobile"));
        callbacks.add(mobile + " " + now());
        System.out.println("Callback requested by " + mobile);
        return reply("SUCCESS", "We will call you shortly");
    }

    /** eKYC (OTP purpose "ekyc"): statuscodes 876 no Aadhaar, 101 already approved, 1282 OTP sent, 1317 approved, 302 wrong OTP. */
    private Map<String, Object> ekycRequestOtp(Map<String, String> p) {
        Map<String, Object> u = sessionUser(p);
        if (str(kycStep(u, "Aadhaarverify").get("Value")).isEmpty() && str(u.get("aadhaarnumber")).isEmpty())
            return reply("876", "Complete your KYC first");
        if (bool(u.get("isekokycapproved"))) return reply("101", "Your eKYC is already approved");
        sendOtp(str(u.get("mobile")), "ekyc");
        return reply("1282", "OTP sent");
    }

    private Map<String, Object> ekycVerifyOtp(Map<String, String> p) {
        Map<String, Object> u = sessionUser(p);
        try { checkOtp(str(u.get("mobile")), p.get("otp"), "ekyc"); } catch (Fail f) { return reply("302", "Invalid OTP, try again"); }
        u.put("isekokycapproved", "true");
        return reply("1317", "eKYC approved");
    }

    // ------------------------------------------------------------------ wallet, withdraw, IDs

    private Map<String, Object> balance(Map<String, String> p) {
        Map<String, Object> u = sessionUser(p), r = reply("SUCCESS", "Balance");
        r.put("balance", fmt(money(u.get("balance"))));
        r.put("dmrbalance", fmt(money(u.get("dmrbalance"))));
        return r;
    }

    /** Sends the whole main balance to the verified bank account; PIN and reqid are needed while the user's PIN is on. */
    private Map<String, Object> withdraw(Map<String, String> p) {
        Map<String, Object> u = sessionUser(p);
        if (pinOn(u) && (str(u.get("pin")).isEmpty() || !str(u.get("pin")).equals(p.getOrDefault("pin", "").trim())))
            throw new Fail("Invalid PIN");
        String reqid = pinOn(u) ? req(p, "reqid") : p.getOrDefault("reqid", "").trim();
        if (!reqid.isEmpty() && !usedReqids.add(reqid)) throw new Fail("Duplicate request");
        Map<String, Object> bank = kycStep(u, "Bankacverify");
        String ac = str(bank.get("Number"));
        if (!bool(bank.get("Isverified")) || ac.isEmpty()) throw new Fail("Verify your bank account first");
        BigDecimal amt = money(u.get("balance"));
        if (amt.compareTo(new BigDecimal(99)) <= 0) throw new Fail("Balance must be more than ₹99 to withdraw");
        u.put("balance", "0.00");
        String masked = "X".repeat(Math.max(0, ac.length() - 4)) + ac.substring(Math.max(0, ac.length() - 4));
        addTransaction(u, "Withdraw", "Withdraw", masked, fmt(amt), "SUCCESS", "Withdrawal successful");
        return reply("SUCCESS", "₹" + fmt(amt) + " sent to your bank account");
    }

    /** The buyer needs enableidpurchase; the IDs go to one of its own downline users. */
    private Map<String, Object> idpurchase(Map<String, String> p) {
        Map<String, Object> u = sessionUser(p);
        if (!bool(u.get("enableidpurchase"))) throw new Fail("ID purchase is not enabled for your account");
        BigDecimal charge;
        int ids;
        try { charge = new BigDecimal(req(p, "idcharge")); ids = Integer.parseInt(req(p, "ids")); }
        catch (NumberFormatException e) { throw new Fail("Enter valid numbers"); }
        BigDecimal max = money(settings.get("newidpurchasechargemax"));
        int maxIds = intOr(settings.get("newidpurchasemaxids"), 10);
        if (charge.signum() <= 0 || charge.compareTo(max) > 0) throw new Fail("ID charge must be between ₹1 and ₹" + fmt(max));
        if (ids < 1 || ids > maxIds) throw new Fail("IDs must be between 1 and " + maxIds);
        String uid = req(p, "uid");
        Map<String, Object> target = users.get(uid);
        if (target == null || !str(u.get("mobile")).equals(str(target.get("parent")))) throw new Fail("User not found");
        BigDecimal total = charge.multiply(BigDecimal.valueOf(ids));
        debit(u, "balance", total);
        target.put("newreglimit", String.valueOf(intOr(target.get("newreglimit"), 0) + ids));
        addTransaction(u, "IDPurchase", "ID Purchase", uid, fmt(total), "SUCCESS", "ID purchase successful");
        return reply("SUCCESS", ids + " IDs purchased for " + uid);
    }

    private Map<String, Object> userlist(Map<String, String> p) {
        String mobile = str(sessionUser(p).get("mobile"));
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> x : users.values()) if (mobile.equals(str(x.get("parent")))) data.add(Map.of("username", str(x.get("mobile"))));
        return withData(data);
    }

    // ------------------------------------------------------------------ operators, plans, recharge

    /** The OperatorBean keys besides id/provider*: ints and booleans go out as such, the rest as strings. */
    private static final String[] OP_KEYS = {"isenabled", "enablesimpleplan", "enableroffer", "enabledthinfo", "enabledthplan",
            "mnlabel", "mnlengthmin", "mnlengthmax", "mndatatype", "amtlabel", "minamt", "maxamt",
            "showfield1", "field1type", "field1label", "field1datatype", "field1ismandatory",
            "showfield2", "field2type", "field2label", "field2datatype", "field2ismandatory", "enablefetchbill"};
    private static final Set<String> OP_INTS = Set.of("mnlengthmin", "mnlengthmax", "minamt", "maxamt");
    private static final Set<String> OP_BOOLS = Set.of("field1ismandatory", "field2ismandatory", "enablefetchbill");

    /** An ordered map of key, value pairs. */
    static Map<String, Object> kv(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) m.put(String.valueOf(pairs[i]), pairs[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> findOperator(String code) {
        for (Object o : operators) if (str(((Map<String, Object>) o).get("opcode")).equals(code)) return (Map<String, Object>) o;
        throw new Fail("Invalid operator");
    }

    /** The operator's form: operatorforms "default", then its type's form, then its own keys. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> opForm(Map<String, Object> op) {
        Map<String, Object> base = merge((Map<String, Object>) operatorforms.getOrDefault("default", Map.of()),
                (Map<String, Object>) operatorforms.getOrDefault(str(op.get("type")), Map.of()));
        return merge(base, op);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> operatorsList(Map<String, String> p) {
        sessionUser(p);
        List<Object> ops = new ArrayList<>(), one = new ArrayList<>(), two = new ArrayList<>();
        for (Object o : operators) {
            Map<String, Object> op = (Map<String, Object>) o, f = opForm(op);
            String code = str(op.get("opcode")), icon = str(op.get("icon")).isEmpty() ? code : str(op.get("icon"));
            Map<String, Object> b = kv("id", String.valueOf(ops.size() + 1), "providername", str(op.get("opname")), "providercode", code,
                    "providertype", str(op.get("type")), "providericon", baseUrl() + "files/" + icon + ".png");
            for (String k : OP_KEYS) b.put(k, OP_INTS.contains(k) ? (Object) intOr(f.get(k), 0) : OP_BOOLS.contains(k) ? (Object) bool(f.get(k)) : str(f.get(k)));
            ops.add(b);
            for (Object v : (List<Object>) op.getOrDefault("field1values", List.of()))
                one.add(kv("id", code, "name", str(((Map<String, Object>) v).get("name")), "value", str(((Map<String, Object>) v).get("value"))));
            for (Object v : (List<Object>) op.getOrDefault("field2values", List.of()))
                two.add(kv("id", code, "name", str(((Map<String, Object>) v).get("name")), "value", str(((Map<String, Object>) v).get("value"))));
        }
        Map<String, Object> r = reply("SUCCESS", "Operators");
        r.put("operators", ops);
        r.put("field1values", one);
        r.put("field2values", two);
        return r;
    }

    /** The number series (longest matching prefix) of a 10-digit mobile, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> numberSeries(String mn) {
        Map<String, Object> best = null;
        if (mn != null && mn.trim().matches("\\d{10}"))
            for (Object o : numberseries) {
                Map<String, Object> s = (Map<String, Object>) o;
                String prefix = str(s.get("prefix"));
                if (mn.trim().startsWith(prefix) && (best == null || prefix.length() > str(best.get("prefix")).length())) best = s;
            }
        return best;
    }

    private Map<String, Object> autoloadoperator(Map<String, String> p) {
        sessionUser(p);
        Map<String, Object> s = numberSeries(p.get("mn")), r = reply("SUCCESS", s == null ? "Operator not found" : "Operator found");
        r.put("opid", s == null ? "" : str(s.get("opcode")));
        r.put("cname", s == null ? "" : str(s.get("circle")));
        return r;
    }

    /** plans/mobile (Prepaid; query api_token, circle, op) and plans/dth (query api_token, op): records [{type, amount, validity, desc}]. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> planRecords(Map<String, String> p, String type) {
        sessionUser(p);
        Map<String, Object> op = findOperator(req(p, "op"));
        if (!type.equals(str(op.get("type")))) throw new Fail("No " + type + " plans for " + op.get("opname"));
        String circle = p.getOrDefault("circle", "").trim();
        List<Object> records = new ArrayList<>();
        for (Object o : (List<Object>) plans.getOrDefault(str(op.get("opcode")), List.of())) {
            Map<String, Object> pl = (Map<String, Object>) o;
            if (str(pl.get("circle")).isEmpty() || str(pl.get("circle")).equalsIgnoreCase(circle))
                records.add(kv("type", str(pl.get("type")), "amount", str(pl.get("amount")), "validity", str(pl.get("validity")), "desc", str(pl.get("desc"))));
        }
        Map<String, Object> r = reply("SUCCESS", records.isEmpty() ? "No plans found" : "Plans");
        r.put("records", records);
        return r;
    }

    /** plans/roffer (query api_token, mn, op): the special offers of the number's operator (op, else its number series); may be empty. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> roffer(Map<String, String> p) {
        sessionUser(p);
        String mn = mobile(p.get("mn")), code = p.getOrDefault("op", "").trim();
        if (code.isEmpty() && numberSeries(mn) != null) code = str(numberSeries(mn).get("opcode"));
        findOperator(code);
        List<Object> records = new ArrayList<>();
        for (Object o : (List<Object>) roffers.getOrDefault(code, List.of())) {
            Map<String, Object> x = (Map<String, Object>) o;
            records.add(kv("amount", str(x.get("amount")), "validity", str(x.get("validity")), "desc", str(x.get("desc"))));
        }
        Map<String, Object> r = reply("SUCCESS", records.isEmpty() ? "No offers for " + mn : "Offers for " + mn);
        r.put("records", records);
        return r;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> dthCustomer(String code, String mn) {
        for (Object o : dthcustomers) {
            Map<String, Object> c = (Map<String, Object>) o;
            if (str(c.get("opcode")).equals(code) && str(c.get("mn")).equals(mn)) return c;
        }
        return null;
    }

    /** plans/dthinfo (query api_token, mn, op): status "1" with the customer's record, or FAILED "Customer not found". */
    private Map<String, Object> dthinfo(Map<String, String> p) {
        sessionUser(p);
        String mn = req(p, "mn"), code = req(p, "op");
        Map<String, Object> c = dthCustomer(code, mn), rec = new LinkedHashMap<>();
        if (c == null) throw new Fail("Customer not found");
        for (String k : new String[]{"customerName", "MonthlyRecharge", "Balance", "NextRechargeDate", "planname"}) rec.put(k, str(c.get(k)));
        Map<String, Object> r = reply("SUCCESS", "1");
        r.put("tel", mn);
        r.put("operator", code);
        r.put("records", List.of(rec));
        return r;
    }

    /** The operator's commission (its "commission" percent of amt), 2 decimals. */
    static BigDecimal opCommission(Map<String, Object> op, BigDecimal amt) {
        return amt.multiply(money(op.get("commission"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    static BigDecimal posAmount(String s) {
        try {
            BigDecimal a = new BigDecimal(s.trim());
            if (a.signum() > 0) return a;
        } catch (RuntimeException e) { /* not a number */ }
        throw new Fail("Enter a valid amount");
    }

    private Map<String, Object> discount(Map<String, String> p) {
        sessionUser(p);
        BigDecimal amt = posAmount(p.get("amt")), c = opCommission(findOperator(req(p, "op")), amt);
        Map<String, Object> r = reply("SUCCESS", "Discount");
        r.put("ddiscount", fmt(c));
        r.put("dtotal", fmt(amt.subtract(c)));
        return r;
    }

    /**
     * Recharges mn: checks the operator, the number and amount against its form, mandatory fields and the PIN (when sent),
     * debits amt less commission (the "dtotal" of api/discount) from the wallet its provider type uses (main for every
     * seeded type). Test triggers: an amount of exactly 13 FAILS at the operator and is refunded; else a number ending
     * in "0000" stays PENDING; anything else is SUCCESS.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> recharge(Map<String, String> p) {
        Map<String, Object> u = sessionUser(p), op = findOperator(req(p, "op")), f = opForm(op);
        String name = str(op.get("opname")), type = str(op.get("type")), mn = req(p, "mn");
        if (!bool(f.get("isenabled"))) throw new Fail(name + " is not available right now");
        int min = intOr(f.get("mnlengthmin"), 1), max = intOr(f.get("mnlengthmax"), 20);
        if (mn.length() < min || mn.length() > max || ("NUMERIC".equals(f.get("mndatatype")) && !mn.matches("\\d+")))
            throw new Fail("Invalid " + f.get("mnlabel") + ": enter " + (min == max ? min : min + " to " + max) + " digits");
        BigDecimal amt = posAmount(p.get("amt"));
        if (amt.compareTo(BigDecimal.valueOf(intOr(f.get("minamt"), 1))) < 0 || amt.compareTo(BigDecimal.valueOf(intOr(f.get("maxamt"), 100000))) > 0)
            throw new Fail("Amount must be between ₹" + f.get("minamt") + " and ₹" + f.get("maxamt"));
        for (String n : new String[]{"1", "2"})
            if (bool(f.get("showfield" + n)) && bool(f.get("field" + n + "ismandatory")) && p.getOrDefault("field" + n, "").isBlank())
                throw new Fail("Enter " + f.get("field" + n + "label"));
        String pin = p.getOrDefault("pin", "").trim();
        if ((pinOn(u) || !pin.isEmpty()) && (pin.isEmpty() || !pin.equals(str(u.get("pin")))))
            throw new Fail("Wrong PIN");   // with the PIN on, a recharge needs the user's PIN (as withdraw does)
        String wallet = "balance";
        for (Object o : providertypes)
            if (type.equals(str(((Map<String, Object>) o).get("providertype"))) && !bool(((Map<String, Object>) o).get("usemainwallet"))) wallet = "dmrbalance";
        BigDecimal commission = opCommission(op, amt), cost = amt.subtract(commission);
        debit(u, wallet, cost);
        String status = amt.compareTo(BigDecimal.valueOf(13)) == 0 ? "FAILED" : mn.endsWith("0000") ? "PENDING" : "SUCCESS", remark;
        if (status.equals("FAILED")) {
            credit(u, wallet, cost);
            remark = name + " declined the recharge of ₹" + fmt(amt) + " for " + mn + "; ₹" + fmt(cost) + " refunded";
        } else if (status.equals("PENDING")) {
            remark = "Recharge of ₹" + fmt(amt) + " for " + mn + " is pending with " + name;
        } else {
            remark = "Recharge of ₹" + fmt(amt) + " for " + mn + " successful (commission ₹" + fmt(commission) + ")";
            Map<String, Object> c = dthCustomer(str(op.get("opcode")), mn);
            if (c != null) c.put("Balance", fmt(money(c.get("Balance")).add(amt)));
        }
        Map<String, Object> t = addTransaction(u, type, name, mn, fmt(amt), status, name + " recharge " + status.toLowerCase());
        t.put("opcode", str(op.get("opcode")));
        t.put("commission", fmt(commission));
        t.put("remark", remark);
        for (String k : new String[]{"circleid", "custmn", "field1", "field2"}) if (!p.getOrDefault(k, "").isBlank()) t.put(k, p.get(k).trim());
        Map<String, Object> r = reply("SUCCESS", status);
        r.put("remark", remark);
        r.put("txnid", t.get("id"));
        r.put("balance", fmt(money(u.get("balance"))));
        r.put("dmrbalance", fmt(money(u.get("dmrbalance"))));
        return r;
    }

    // ------------------------------------------------------------------ payment orders (UPI, Cashfree)

    /** upi/order, upi/payuorder, upi/tezorder, upi/payumoneyorder and cashfree/order (type "main"/"dmr", amt): a PENDING order. */
    private Map<String, Object> createOrder(Map<String, String> p, String gateway, boolean cashfree) {
        Map<String, Object> u = sessionUser(p);
        String type = p.getOrDefault("type", "main").trim().toLowerCase(), id;
        if (!type.equals("main") && !type.equals("dmr")) throw new Fail("Invalid wallet type");
        BigDecimal amt = posAmount(p.get("amt"));
        do id = "TBO" + digits(12); while (orders.containsKey(id));
        Map<String, Object> o = kv("orderid", id, "user", str(u.get("mobile")), "amt", fmt(amt), "type", type, "gateway", gateway,
                "status", "PENDING", "created", now(), "createdms", System.currentTimeMillis());
        orders.put(id, o);
        Map<String, Object> r = reply("SUCCESS", "Order created");
        r.put("orderid", id);
        r.put("amt", fmt(amt));
        r.put("callback", baseUrl() + "api/upi/status");
        if (cashfree) {
            o.put("cf_order_id", digits(10));
            r.put("cf_order_id", o.get("cf_order_id"));
            r.put("order_token", "session_" + hex(24));
            return r;
        }
        String q = "pa=talbelor@upi&pn=Talbelor&am=" + fmt(amt) + "&tr=" + id + "&cu=INR";
        r.put("deeplink", "upi://pay?" + q);
        r.put("data", kv("intPermit", "true", "paytm_link", "paytmmp://pay?" + q, "gpay_link", "tez://upi/pay?" + q,
                "phonepe_link", "phonepe://pay?" + q, "bhim_link", "bhim://upi/pay?" + q, "amazonpay_link", "amazonpay://upi/pay?" + q,
                "cred_link", "credpay://upi/pay?" + q, "qr_image", baseUrl() + "files/qr_" + id + ".png"));
        return r;
    }

    /** upi/status (raw JSON {"orderId": ...}): statuscode = the order's state; PENDING turns FAILED after ORDER_VALID_MS unpaid. */
    private Map<String, Object> orderStatus(Map<String, String> p) {
        Map<String, Object> o = orders.get(p.getOrDefault("orderId", p.getOrDefault("orderid", "")).trim());
        if (o == null) throw new Fail("Order not found");
        if ("PENDING".equals(o.get("status")) && System.currentTimeMillis() - (long) o.get("createdms") > ORDER_VALID_MS) o.put("status", "FAILED");
        String s = str(o.get("status"));
        Map<String, Object> r = reply(s, s.equals("SUCCESS") ? "₹" + o.get("amt") + " added to your " + ("dmr".equals(o.get("type")) ? "DMR" : "main") + " wallet"
                : s.equals("PENDING") ? "Payment not received yet" : "Payment not received; the order has expired");
        r.put("orderid", o.get("orderid"));
        r.put("amt", o.get("amt"));
        return r;
    }

    // ------------------------------------------------------------------ money, transactions, notifications

    static BigDecimal money(Object o) {
        try { return new BigDecimal(str(o).trim()); } catch (NumberFormatException e) { return BigDecimal.ZERO; }
    }

    static String fmt(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** Takes amt from the user's wallet ("balance" or "dmrbalance"); Fail("Insufficient balance") if short. */
    void debit(Map<String, Object> u, String wallet, BigDecimal amt) {
        BigDecimal have = money(u.get(wallet));
        if (have.compareTo(amt) < 0) throw new Fail("Insufficient balance");
        u.put(wallet, fmt(have.subtract(amt)));
    }

    void credit(Map<String, Object> u, String wallet, BigDecimal amt) { u.put(wallet, fmt(money(u.get(wallet)).add(amt))); }

    /** Records a transaction (newest last; lastten and lastrecharge read it) and a matching unread notification. */
    Map<String, Object> addTransaction(Map<String, Object> u, String type, String provider, String mn, String amt, String status, String title) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", "TXN" + digits(10));
        t.put("type", type);
        t.put("providername", provider);
        t.put("mn", mn);
        t.put("amt", amt);
        t.put("status", status);
        t.put("timestamp", now());
        list(u, "transactions").add(t);
        notify(u, title, provider + " ₹" + amt + " for " + mn + ": " + status);
        return t;
    }

    void notify(Map<String, Object> u, String title, String body) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("title", title);
        n.put("body", body);
        n.put("time", now());
        n.put("read", false);
        list(u, "notifications").add(n);
    }

    static Map<String, Object> withData(Object data) {
        Map<String, Object> r = reply("SUCCESS", "Success");
        r.put("data", data);
        return r;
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
        Map<String, Object> u = liveUser(p);
        if (u == null) throw new Fail("Session expired");
        return u;
    }

    /** The user of the request's live api_token, or null. */
    private Map<String, Object> liveUser(Map<String, String> p) {
        String mobile = sessions.get(p.getOrDefault("api_token", ""));
        return mobile == null ? null : users.get(mobile);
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

    /** Checks code against the live OTP of this purpose sent to mobile (for clients that send no hash). */
    void checkOtp(String mobile, String code, String purpose) {
        String hash = null;
        for (Map.Entry<String, Otp> e : otps.entrySet())
            if (e.getValue().mobile().equals(mobile) && e.getValue().purpose().equals(purpose)) hash = e.getKey();
        checkOtp(mobile, code, hash, purpose);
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
        r.put("createpin", String.valueOf(str(u.get("pin")).isEmpty() || bool(u.get("createpin"))));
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

    // ------------------------------------------------------------------ AEPS 2FA (the AEPS module, over HTTPS)

    /** The aggregators the AEPS module names in "type", and its services by sp_key. */
    private static final Set<String> AEPS_TYPES = Set.of("eko", "instantpay", "paysprint", "paytm", "fingpay", "lordafen");
    private static final Map<String, String> AEPS_SERVICES = Map.of("WAP", "AEPS", "WAPY", "Aadhaar Pay");

    /**
     * The retailer's biometric authentication: JSON {apiToken, request: {latitude, longitude, raw}}, raw
     * being the RD service's PidData XML. Checks the provider type, the service, the session and the
     * capture (Resp errCode 0 with a session key, HMAC and data), then records it on the user under
     * "aeps2fa" (sp_key -> provider type).
     */
    private Map<String, Object> aeps2fa(Map<String, String> p) {
        String type = p.getOrDefault("type", ""), spKey = p.getOrDefault("sp_key", "");
        if (!AEPS_TYPES.contains(type)) throw new Fail("Unknown AEPS provider: " + type);
        if (!AEPS_SERVICES.containsKey(spKey)) throw new Fail("Unknown AEPS service: " + spKey);
        p.put("api_token", p.getOrDefault("apiToken", ""));
        Map<String, Object> u = sessionUser(p);
        org.w3c.dom.Element pid;
        try {
            JsonObject request = JsonParser.parseString(p.getOrDefault("request", "{}")).getAsJsonObject();
            javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newDefaultInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            pid = f.newDocumentBuilder().parse(new org.xml.sax.InputSource(
                    new java.io.StringReader(request.get("raw").getAsString()))).getDocumentElement();
        } catch (Exception e) {
            pid = null;
        }
        if (pid == null || !pid.getTagName().equals("PidData")) throw new Fail("Invalid capture data");
        String errCode = pidValue(pid, "Resp", "errCode"), errInfo = pidValue(pid, "Resp", "errInfo");
        if (!errCode.equals("0")) throw new Fail("Capture failed: " + (errInfo.isEmpty() ? "error " + errCode : errInfo));
        if (pidValue(pid, "Skey", null).isEmpty() || pidValue(pid, "Hmac", null).isEmpty() || pidValue(pid, "Data", null).isEmpty())
            throw new Fail("Capture data incomplete");
        map(u, "aeps2fa").put(spKey, type);
        return reply("SUCCESS", AEPS_SERVICES.get(spKey) + " authentication successful");
    }

    /** The first tag element's attribute (its text if attr is null), trimmed; "" if absent. */
    private static String pidValue(org.w3c.dom.Element root, String tag, String attr) {
        org.w3c.dom.NodeList l = root.getElementsByTagName(tag);
        if (l.getLength() == 0) return "";
        org.w3c.dom.Element e = (org.w3c.dom.Element) l.item(0);
        return (attr == null ? e.getTextContent() : e.getAttribute(attr)).trim();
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

    private com.sun.net.httpserver.HttpsServer https;
    private javax.net.ssl.SSLContext httpsClient;

    /**
     * Starts (once) an HTTPS listener on 127.0.0.1 beside the HTTP one, serving the same routes, and
     * returns its port. Its certificate is self-signed for 127.0.0.1, made now by the JDK's keytool; a
     * client trusts it through clientContext(), as a device trusts the real server's certificate.
     * Both use the first security provider's TLS (Conscrypt under Robolectric, where the JDK's own
     * fails to start once Conscrypt is installed ahead of it).
     */
    public synchronized int startHttps() {
        if (https == null) {
            try {
                Path store = Files.createTempFile("backend-tls", ".p12");
                Files.delete(store);
                String pass = hex(12);
                Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
                        "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                        "-keystore", store.toString(), "-storepass", pass, "-keypass", pass).redirectErrorStream(true).start();
                String out = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (keytool.waitFor() != 0) throw new IOException("keytool: " + out);
                java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(store)) { keys.load(in, pass.toCharArray()); }
                Files.delete(store);
                javax.net.ssl.KeyManagerFactory km = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
                km.init(keys, pass.toCharArray());
                javax.net.ssl.TrustManagerFactory tm = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
                tm.init(keys);
                javax.net.ssl.SSLContext serverContext = javax.net.ssl.SSLContext.getInstance("TLS");
                serverContext.init(km.getKeyManagers(), null, null);
                httpsClient = javax.net.ssl.SSLContext.getInstance("TLS");
                httpsClient.init(null, tm.getTrustManagers(), null);
                https = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                https.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(serverContext));
                https.setExecutor(executor);
                https.createContext("/", this::exchange);
                https.start();
            } catch (IOException | java.security.GeneralSecurityException | InterruptedException e) {
                throw new IllegalStateException("backend: cannot start the HTTPS listener", e);
            }
        }
        return https.getAddress().getPort();
    }

    /** A TLS context that trusts the HTTPS listener's certificate (e.g. for HttpsURLConnection.setDefaultSSLSocketFactory). */
    public synchronized javax.net.ssl.SSLContext clientContext() {
        startHttps();
        return httpsClient;
    }

    public void stop() {
        server.stop(0);
        if (https != null) https.stop(0);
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
            // "//files/x.png" (DOMAIN + "/files/") parses as an authority: read the path from the raw text then
            java.net.URI uri = ex.getRequestURI();
            String raw = uri.getScheme() == null ? uri.getRawSchemeSpecificPart().replaceAll("\\?.*", "") : uri.getRawPath();
            String path = URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8).replaceAll("^/+|/+$", "");
            if (path.startsWith("files/") && path.endsWith(".png")) { send(ex, 200, "image/png", png(path)); return; }
            if (PAGES.containsKey(path)) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + PAGES.get(path) + "</title></head><body><h1>"
                        + PAGES.get(path) + "</h1><p>Talbelor " + PAGES.get(path).toLowerCase() + ". Contact support for details.</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Endpoint ep = routes.get(path);
            if (ep == null) {
                code = 404;
                body = reply("FAILED", "Not found: /" + path);
            } else {
                Map<String, String> p = new LinkedHashMap<>();
                parse(ex.getRequestURI().getRawQuery(), p);
                try (InputStream in = ex.getRequestBody()) {
                    String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    if (text.trim().startsWith("{")) parseJson(text, p); else parse(text, p);
                }
                synchronized (this) {
                    try {
                        body = ep.handle(p);
                    } catch (Fail f) {
                        body = reply(f.code, f.getMessage());
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = reply("ERROR", String.valueOf(e));
        }
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /** A solid-colour PNG for /files/<name>.png (banners wide, icons square); the colour follows the name. */
    private static byte[] png(String path) throws IOException {
        boolean banner = path.contains("banner");
        BufferedImage img = new BufferedImage(banner ? 320 : 64, banner ? 120 : 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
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

    /** A raw JSON object body (e.g. {"orderId": "..."} to api/upi/status): its top-level values become parameters, nested objects and arrays as their JSON text (none if it doesn't parse). */
    private static void parseJson(String s, Map<String, String> into) {
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(s).getAsJsonObject().entrySet())
                if (!e.getValue().isJsonNull()) // nested objects and arrays as their JSON text
                    into.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        } catch (RuntimeException e) {
            System.out.println("backend: unparsable JSON body ignored: " + e.getMessage());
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
        banners = (Map<String, Object>) data.getOrDefault("banners", new LinkedHashMap<>());
        providertypes = (List<Object>) data.getOrDefault("providertypes", new ArrayList<>());
        users.clear(); sessions.clear(); otps.clear(); lastOtp.clear(); lastOtpHash.clear(); lastSms.clear();
        aadhaarRefs.clear(); usedReqids.clear(); callbacks.clear(); orders.clear();
        operatorforms = (Map<String, Object>) data.getOrDefault("operatorforms", new LinkedHashMap<>());
        roffers = (Map<String, Object>) data.getOrDefault("roffers", new LinkedHashMap<>());
        numberseries = (List<Object>) data.getOrDefault("numberseries", new ArrayList<>());
        dthcustomers = (List<Object>) data.getOrDefault("dthcustomers", new ArrayList<>());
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

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (!(v instanceof Map)) { v = new LinkedHashMap<String, Object>(); m.put(key, v); }
        return (Map<String, Object>) v;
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
     * "kyc" (map), "transactions" (list of maps), "notifications" (list of {title, body, time, read}),
     * "parents" (upline names), "devices" (trusted device ids), every login field.
     */
    public synchronized Map<String, Object> user(String mobile) { return users.get(mobile); }

    /** The mobile whose session token this is, or null if the token is not live. */
    public synchronized String tokenUser(String token) { return sessions.get(token); }

    /**
     * For tests only (no gateway ever pays here): marks a payment order paid, as the gateway's confirmation would.
     * Credits the order's user's chosen wallet ("main" -> balance, "dmr" -> dmrbalance) once, records an "AddMoney"
     * transaction and sets the order SUCCESS; returns false if it was already paid. Unknown order -> IllegalArgumentException.
     */
    public synchronized boolean markPaid(String orderId) {
        Map<String, Object> o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("backend: no payment order " + orderId);
        if ("SUCCESS".equals(o.get("status"))) return false;
        Map<String, Object> u = users.get(str(o.get("user")));
        if (u == null) throw new IllegalStateException("backend: the user of order " + orderId + " is gone");
        credit(u, "dmr".equals(o.get("type")) ? "dmrbalance" : "balance", money(o.get("amt")));
        o.put("status", "SUCCESS");
        o.put("paid", now());
        addTransaction(u, "AddMoney", str(o.get("gateway")), orderId, str(o.get("amt")), "SUCCESS", "Money added");
        return true;
    }

    /** A payment order ({orderid, user, amt, type, gateway, status, created, ...}), or null. */
    public synchronized Map<String, Object> paymentOrder(String orderId) { return orders.get(orderId); }

    /** The id of the newest payment order of this user, or null. */
    public synchronized String lastOrderId(String mobile) {
        String last = null;
        for (Map<String, Object> o : orders.values()) if (mobile.equals(o.get("user"))) last = str(o.get("orderid"));
        return last;
    }

    /** The live global settings that api/settings answers (enablepin, enablepinforlogin, ...). */
    public synchronized Map<String, Object> settings() { return settings; }

    /** The live service types that api/providertypes answers ({providertype, usemainwallet}). */
    public synchronized List<Object> providertypes() { return providertypes; }

    /** The live operators that api/operators answers (data.json "operators"). */
    public synchronized List<Object> operators() { return operators; }
}
