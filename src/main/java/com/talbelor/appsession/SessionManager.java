/*
 * Keeps the signed-in user's state in one private SharedPreferences file, every value a string
 * that reads back as "" when absent. Login values arrive through the varargs setLogin, which pairs
 * them by position with LOGIN_KEYS; the settings reply is kept as one JSON string that setting()
 * parses afresh on each read and that setOffers rewrites. Login, settings and KYC beans are
 * rebuilt with Gson on each call and fall back to empty beans. StaticLoadOP fills the shared
 * Constant lists that the operator screens filter, and the dialog helpers wrap PopupDialog.
 */
package com.talbelor.appsession;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.talbelor.config.AppConfig;
import com.talbelor.model.KycBean;
import com.talbelor.model.LoginBean;
import com.talbelor.model.NoticeBean;
import com.talbelor.model.SettingsBean;
import com.talbelor.network.NetWorkCheck;
import com.talbelor.popupdialoglib.PopupDialog;
import com.talbelor.popupdialoglib.Styles;

import org.json.JSONObject;

import java.util.List;

/**
 * The signed-in user's session, kept in SharedPreferences: what the login reply stored, the
 * settings reply, the device's ids and location. Also the small dialogs every screen shows.
 */
public class SessionManager {

    public static final NetWorkCheck networkCheck = new NetWorkCheck();
    /**
     * Every instance opens the file by this name, so a value stored through one SessionManager is
     * read by all others.
     */
    private static final String PREF_NAME = "talbelor_session";
    /**
     * One Gson serves every parse and StaticLoadOP call; Gson instances hold no per-call state and
     * can be shared.
     */
    private static final Gson GSON = new Gson();

    /** The keys of setLogin's values, in the order LoginRequest passes them. */
    private static final String[] LOGIN_KEYS = {
            "password", "balance", "lastlogin", "lastactivity", "email", "showad", "addunitid",
            "apiToken", "notificationlang", "firstname", "lastname", "pincode", "address",
            "district", "state", "outletname", "enablemobile", "enablepostpaid", "enabledth",
            "enabledatacard", "enableelectricity", "enablegas", "enablebroadband",
            "enableinsurance", "enablemoneytransferimps", "enabledthconnection", "enablebusbooking",
            "enablelandline", "enablewaterbill", "enabletrafficchallan", "enablewalletrecharge",
            "dob", "role", "providername", "mn", "amt", "timestamp", "remark", "allowaddbalance",
            "allowreversebalance", "allowrequestpayment", "allowupdatepaymentrequests",
            "showbackground", "backgroundimagepath", "enableclareimps", "separatedmrbalance",
            "dmrbalance", "iconpath", "enablemember", "aadhaarnumber", "pancard", "gstin",
            "isaadharverified", "ispancardverified", "isgstinverified", "aadhaarfilepath",
            "pancardfilepath", "validateaadharandpan", "reserved",
            "showcustomermobileinelectricity", "enabletranservedmr", "downlinemasterdistpackage",
            "downlinedistributorpackage", "downlineretailerpackage", "allowcreatevendor",
            "allowcreatedealer", "allowcreatemdealer", "allowcreatesdealer", "enableinstantpaydmr",
            "enableekoimps", "kycaadhaarnumber", "kycpancard", "kycgstin", "kycaadhaarfilepath",
            "kycaadhaarfile2path", "kycpancardfilepath", "kycprofilepicturepath",
            "kycshoppicturepath", "kycgstfilepath", "enablekyc", "kycstatus", "kycremark",
            "enablemplan", "saletarget", "totalsales", "remainingtarget", "totalsuccess",
            "totalfailed", "totalpending", "totalrefund", "pgminamt", "pgmaxamt", "enablepg",
            "enableaeps", "enableaepssettlement", "enableekosettlement", "enablepgmain",
            "enablepgdmr", "razorpay_key", "razorpay_key_dmr", "enableupinative", "enablescantopay",
            "showqrcode", "pgupinativeminamt", "pgupinativemaxamt", "enableloan", "enablefastag",
            "enablecabletv", "enableclubsandassociations", "enablecreditcard",
            "enableeducationfees", "enablehealthinsurance", "enablehospital",
            "enablehousingsociety", "enablelifeinsurance", "enablelpggas",
            "enablemunicipalservices", "enablemunicipaltaxes", "enablemutualfund",
            "enablesubscriptionfees", "enablepancardapplication", "enablejiophonebooking",
            "utiusername", "utipassword", "pancardbookingopcode", "pancardbookingamount",
            "jiophonebookingopcode", "jiophonebookingamount", "enablerazorpayupiintent",
            "upinativeapi", "bulkpaytoken", "filesdomain", "fingpay_merchantLoginPin",
            "enableipayaeps", "enablefingpayaeps", "enablevoicenotification", "referralcode",
            "referralmessage", "payumerchantkey", "payumerchantsalt", "isekokycapproved"
    };

    private final Context context;
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key never stored reads as "", so a flag that was never sent compares unequal to "true" and
     * counts as off.
     */
    private String get(String key) {
        return pref.getString(key, "");
    }

    private void put(String key, String value) {
        // Null is stored as "" so no getter returns null; apply() changes the in-memory value at
        // once and writes to disk later, so a read right after sees the new value.
        pref.edit().putString(key, value == null ? "" : value).apply();
    }

    private String setting(String key) {
        try {
            // Parses the whole settings string on every call; an empty or malformed string, or a
            // missing key, gives "". Example: stored {"otplength":"4"} makes setting("otplength")
            // return "4".
            return new JSONObject(get("settings")).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /** Stores a login reply: its login state ("login"/"logout"), the user name, then LOGIN_KEYS' values. */
    public void setLogin(Context context, String state, String username, String... values) {
        // One editor for all values, so they are applied together in a single batch.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("loginstate", state);
        editor.putString("username", username);
        // Values pair with LOGIN_KEYS by index: values[0] is the password and values[7] the
        // apiToken. Values past the key count are ignored, and with fewer values the keys beyond
        // them keep what they held before.
        for (int i = 0; i < LOGIN_KEYS.length && i < values.length; i++) {
            editor.putString(LOGIN_KEYS[i], values[i] == null ? "" : values[i]);
        }
        editor.apply();
    }

    /** Stores the raw login reply that LOGIN_RESPONSE() reads. */
    public void setLogin(String response) {
        put("loginresponse", response);
    }

    public LoginBean LOGIN_RESPONSE() {
        // An empty stored string makes Gson return null and a malformed one throws; both end in a
        // new empty LoginBean, so callers never get null.
        LoginBean bean = parse(get("loginresponse"), LoginBean.class);
        return bean != null ? bean : new LoginBean();
    }

    /** Stores the raw settings reply that SETTINGS_RESPONSE() and the settings getters read. */
    public void setSettings(String response) {
        put("settings", response);
    }

    public SettingsBean SETTINGS_RESPONSE() {
        // Same fallback as LOGIN_RESPONSE: never null, empty when nothing valid is stored.
        SettingsBean bean = parse(get("settings"), SettingsBean.class);
        return bean != null ? bean : new SettingsBean();
    }

    public KycBean getKyc() {
        // Reads the object setKycFullObject stored, with the same empty-bean fallback.
        KycBean bean = parse(get("kyc"), KycBean.class);
        return bean != null ? bean : new KycBean();
    }

    /**
     * Turns any parse exception into null; every caller here swaps null for an empty bean.
     */
    private static <T> T parse(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public void setNotices(List<NoticeBean> notices) {
        StringBuilder text = new StringBuilder();
        for (NoticeBean notice : notices) {
            // Three &nbsp; entities go between messages, not before the first: messages A and B
            // become "A&nbsp;&nbsp;&nbsp;B". An empty list stores "".
            if (text.length() > 0) text.append("&nbsp;&nbsp;&nbsp;");
            text.append(notice.getMessage());
        }
        put("notice", text.toString());
    }

    public String getUSER_APP_NOTICE() {
        return get("notice");
    }

    public int getOtplength() {
        // 6 when the setting is missing or not a whole number.
        return toInt(setting("otplength"), 6);
    }

    public int getOtptimeoutsecs() {
        // 60 seconds when the setting is missing or not a whole number.
        return toInt(setting("otptimeoutsecs"), 60);
    }

    private static int toInt(String value, int fallback) {
        try {
            // trim() lets " 4 " parse as 4; "", "4.5" or a value beyond int range throws and
            // yields the fallback.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    public String isEnablegoogleplayrecharge() {
        // Only setEnablegoogleplayrecharge stores this key; it is not among LOGIN_KEYS.
        return get("enablegoogleplayrecharge");
    }

    public String getUSER_API_TOKEN() {
        // Stored at login as LOGIN_KEYS index 7 and replaced by setApiToken.
        return get("apiToken");
    }

    public String getUSER_LOGIN() {
        // The state setLogin stored, or "" before any login.
        return get("loginstate");
    }

    public String getUSER_NAME() {
        // Set by setLogin's second argument and by setUSER_NAME.
        return get("username");
    }

    public String getUSER_BALANCE() {
        // Stored at login as index 1 and replaced by setBalance; kept as the string the server
        // sent.
        return get("balance");
    }

    public String getDMRBAL() {
        // Stored at login and replaced by setDMRBalance; viewBalance shows it only when
        // separatedmrbalance is "true".
        return get("dmrbalance");
    }

    public String getUSER_FIRST() {
        return get("firstname");
    }

    public String getUSER_LAST() {
        return get("lastname");
    }

    public String getUSER_OUTLETNAME() {
        return get("outletname");
    }

    public String getUSER_ROLE() {
        return get("role");
    }

    public String getIconPath() {
        return get("iconpath");
    }

    public String filesdomain() {
        return get("filesdomain");
    }

    public String getKycProfilepicturepath() {
        // Read from the login values, not from the KYC object that getKyc() parses.
        return get("kycprofilepicturepath");
    }

    public String getKycStatus() {
        return get("kycstatus");
    }

    public String getKycEnable() {
        return get("enablekyc");
    }

    public String getEnablePrepaid() {
        // The prepaid flag is stored under the login key enablemobile.
        return get("enablemobile");
    }

    public String getEnableDth() {
        return get("enabledth");
    }

    public String getEnableDatacard() {
        return get("enabledatacard");
    }

    public String getEnablePostpaid() {
        return get("enablepostpaid");
    }

    public String getEnableLandline() {
        return get("enablelandline");
    }

    public String getEnableBroadband() {
        return get("enablebroadband");
    }

    public String getEnableElectricity() {
        return get("enableelectricity");
    }

    public String getEnableGas() {
        return get("enablegas");
    }

    public String getEnableWaterbill() {
        return get("enablewaterbill");
    }

    public String getEnableInsurence() {
        return get("enableinsurance");
    }

    public String getEnableDthconnection() {
        return get("enabledthconnection");
    }

    public String getEnableTrafficchallan() {
        return get("enabletrafficchallan");
    }

    public String getEnableWalletrecharge() {
        return get("enablewalletrecharge");
    }

    public String getEnableIPay() {
        return get("enableinstantpaydmr");
    }

    public String getEnableImps_EKO() {
        return get("enableekoimps");
    }

    public String getEnableImps_Clare() {
        return get("enableclareimps");
    }

    public String getEnableaeps() {
        // Read from the login values; AepsLauncher does not check it itself.
        return get("enableaeps");
    }

    public String getEnableekosettlement() {
        return get("enableekosettlement");
    }

    public String getAadhaarnumber() {
        return get("aadhaarnumber");
    }

    public String getEnableipayaeps() {
        // AepsLauncher checks this flag first, so when both AEPS provider flags are "true" this
        // one decides.
        return get("enableipayaeps");
    }

    public String getEnablefingpayaeps() {
        // Consulted by AepsLauncher only when getEnableipayaeps() is not "true"; when neither is,
        // the third provider is used.
        return get("enablefingpayaeps");
    }

    public String getAllowAdd() {
        return get("allowaddbalance");
    }

    public String getAllowReverse() {
        return get("allowreversebalance");
    }

    public String getAllowPaymentRequest() {
        return get("allowrequestpayment");
    }

    public String getAllowUserPaymentrequestlist() {
        return get("allowupdatepaymentrequests");
    }

    public String getPrefAllowCreateDealer() {
        return get("allowcreatedealer");
    }

    public String getPrefAllowCreateMDealer() {
        return get("allowcreatemdealer");
    }

    public String getPrefAllowCreateVendor() {
        return get("allowcreatevendor");
    }

    public String getPrefEnableSeparatedmrbalance() {
        return get("separatedmrbalance");
    }

    public String getPrefenablepg() {
        return get("enablepg");
    }

    public String EnableShowQRCode() {
        return get("showqrcode");
    }

    public String getVoiceNotification() {
        return get("enablevoicenotification");
    }

    public String getNotificationLang() {
        return get("notificationlang");
    }

    public String upinativeapi() {
        // The raw comma-separated list that upinativeapi(key) searches.
        return get("upinativeapi");
    }

    public String payumerchantkey() {
        return get("payumerchantkey");
    }

    public String payumerchantsalt() {
        return get("payumerchantsalt");
    }

    public String enablecabletv() {
        return get("enablecabletv");
    }

    public String enableclubsandassociations() {
        return get("enableclubsandassociations");
    }

    public String enablecreditcard() {
        return get("enablecreditcard");
    }

    public String enableeducationfees() {
        return get("enableeducationfees");
    }

    public String enablefastag() {
        return get("enablefastag");
    }

    public String enablehealthinsurance() {
        return get("enablehealthinsurance");
    }

    public String enablehospital() {
        return get("enablehospital");
    }

    public String enablehousingsociety() {
        return get("enablehousingsociety");
    }

    public String enablelifeinsurance() {
        return get("enablelifeinsurance");
    }

    public String enableloan() {
        return get("enableloan");
    }

    public String enablelpggas() {
        return get("enablelpggas");
    }

    public String enablemunicipalservices() {
        return get("enablemunicipalservices");
    }

    public String enablemunicipaltaxes() {
        return get("enablemunicipaltaxes");
    }

    public String enablemutualfund() {
        return get("enablemutualfund");
    }

    public String enablesubscriptionfees() {
        return get("enablesubscriptionfees");
    }

    public String enableupinative() {
        return get("enableupinative");
    }

    public String enablerazorpayupiintent() {
        return get("enablerazorpayupiintent");
    }

    public String defaultpaymentmode() {
        // Not among LOGIN_KEYS; only setdefaultpaymentmode stores it.
        return get("defaultpaymentmode");
    }

    public String getBankAccountNumber() {
        // Capitalised key, written only by setBankAccountNumber.
        return get("BankAccountNumber");
    }

    public String getBankName() {
        return get("BankName");
    }

    public String getMainwalletname() {
        // Written only by setMainwalletname; viewBalance treats "" or "0" as unset.
        return get("mainwalletname");
    }

    public String getDmrwalletname() {
        return get("dmrwalletname");
    }

    public String getDeviceID() {
        // Written by setID.
        return get("deviceid");
    }

    public String getRegID() {
        return get("regid");
    }

    public String getDeviceLOC() {
        // Written by setDeviceLOC, in whatever form the caller passes.
        return get("devicelocation");
    }

    public void setApiToken(String value) {
        put("apiToken", value);
    }

    public void setBalance(String value) {
        put("balance", value);
    }

    public void setDMRBalance(String value) {
        put("dmrbalance", value);
    }

    public void setUSER_NAME(String value) {
        put("username", value);
    }

    public void setBankAccountNumber(String value) {
        put("BankAccountNumber", value);
    }

    public void setIFSCODE(String value) {
        put("IFSCODE", value);
    }

    public void setBankName(String value) {
        put("BankName", value);
    }

    public void setDMRType(String value) {
        put("dmrtype", value);
    }

    public void setDmrwalletname(String value) {
        put("dmrwalletname", value);
    }

    public void setMainwalletname(String value) {
        put("mainwalletname", value);
    }

    public void setEnablegoogleplayrecharge(String value) {
        put("enablegoogleplayrecharge", value);
    }

    public void setdefaultpaymentmode(String value) {
        put("defaultpaymentmode", value);
    }

    public void setReferraltitle(String value) {
        put("referraltitle", value);
    }

    public void setReferralSteps(String value) {
        put("referralsteps", value);
    }

    public void setReferralNotes(String value) {
        put("referralnotes", value);
    }

    public void setKycFullObject(String value) {
        put("kyc", value);
    }

    public void setID(String value) {
        put("deviceid", value);
    }

    public void setRegID(String value) {
        put("regid", value);
    }

    public void setNotificationBody(String value) {
        put("notificationbody", value);
    }

    public void setDeviceLOC(String value) {
        put("devicelocation", value);
    }

    public String getPrefSettingsIsusername() {
        // Settings getters read the stored settings reply, not the login values, and give "" until
        // setSettings has run.
        return setting("isusername");
    }

    public String getPrefSettingsSupportcall() {
        return setting("supportcall");
    }

    public String getPrefSettingsWhatsappNo() {
        return setting("whatsappno");
    }

    public String getPrefSettingsIPayName() {
        return setting("ipayname");
    }

    public String getPrefSettingsEkoName() {
        return setting("ekoname");
    }

    public String getPrefSettingsClareName() {
        return setting("clarename");
    }

    public String getPrefEnableOffers() {
        // setOffers can overwrite this key and the two below inside the stored settings.
        return setting("enableoffers");
    }

    public String getPrefTitle() {
        return setting("offertitle");
    }

    public String getPrefContent() {
        return setting("offercontent");
    }

    /** Lets the layout use the display cutout area, where the device has one. */
    public void ApplyDisplayCutouts(Window window, View decorView) {
        // The short-edges cutout mode exists only from API 28, so older versions are left as they
        // are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    /** Shows a one-button message dialog in the given style. */
    public void SHOW_ALERT(Context context, Styles style, String heading, String description) {
        // Builds and shows the dialog in one call; nothing is returned, so the caller has no
        // handle to close it.
        PopupDialog.getInstance(context)
                .setStyle(style)
                .setHeading(heading)
                .setDescription(description)
                .setCancelable(true)
                .showDialog(null);
    }

    /** Shows a progress dialog; the caller closes it with dismissDialog(). */
    public PopupDialog PROGRESS_LOTTIE_ANIMATION(Context context, Styles style, int animation, boolean cancelable) {
        // The dialog is returned so the caller can close it when its work ends; cancelable decides
        // whether the user may close it first.
        return PopupDialog.getInstance(context)
                .setStyle(style)
                .setCancelable(cancelable)
                .showDialog(null);
    }

    /** Shows the user's wallet balances. */
    public void viewBalance(Activity activity) {
        // A wallet name that is empty or "0" counts as unset and shows as "Main" (or "DMR" below).
        // Example: mainwalletname "0" and balance "250" give "Main: " + RUPEE_SIGN + "250".
        String main = get("mainwalletname").isEmpty() || get("mainwalletname").equals("0") ? "Main" : get("mainwalletname");
        String dmr = get("dmrwalletname").isEmpty() || get("dmrwalletname").equals("0") ? "DMR" : get("dmrwalletname");
        String balances = main + ": " + AppConfig.RUPEE_SIGN + getUSER_BALANCE();
        // The second line appears only when the login flag separatedmrbalance is exactly "true".
        if (get("separatedmrbalance").equals("true")) balances += "\n" + dmr + ": " + AppConfig.RUPEE_SIGN + getDMRBAL();
        SHOW_ALERT(activity, Styles.SUCCESS, "Balance", balances);
    }

    /** Makes a server-given address usable: trimmed, with spaces encoded. */
    public String checkURL(String url) {
        // Null gives ""; otherwise only outer whitespace is cut and each inner space becomes %20,
        // so " a b.png " becomes "a%20b.png". Other characters pass unchanged.
        return url == null ? "" : url.trim().replace(" ", "%20");
    }

    /**
     * Stores the plan-API address templates (relative to AppConfig.PLAN_URL) under the keys
     * "tariffsurl_simple", "tariffsurl_roffer", "tariffsurl_dth" and "tariffsurl_dthinfo". Their
     * placeholders are AppConfig.MPLAN_TOKEN_R, MPLAN_CIRCLE_R, MPLAN_OP_R and MPLAN_NO_R.
     */
    public void setTariffsMPLAN_URL() {
        SharedPreferences.Editor editor = pref.edit();
        // Fixed strings written in one batch, so repeated calls store the same values; the getters
        // below return "" until this has run once.
        editor.putString("tariffsurl_simple", "mobile?api_token=@TOKEN&circle=@CIRCLE&op=@OPERATOR");
        editor.putString("tariffsurl_roffer", "roffer?api_token=@TOKEN&mn=@NUMBER&op=@OPERATOR");
        editor.putString("tariffsurl_dth", "dth?api_token=@TOKEN&op=@OPERATOR");
        editor.putString("tariffsurl_dthinfo", "dthinfo?api_token=@TOKEN&mn=@NUMBER&op=@OPERATOR");
        editor.apply();
    }

    /**
     * Stores the offer of an offers reply (enableoffers, offertitle, offercontent) into the stored
     * settings, where getPrefEnableOffers(), getPrefTitle() and getPrefContent() read it. The
     * settings reply carries the same three keys.
     */
    public void setOffers(String enableoffers, String offertitle, String offercontent) {
        JSONObject settings;
        try {
            // An empty or malformed stored reply gives way to an empty object, so the three offer
            // keys become the only settings and every other setting() lookup then returns "".
            settings = new JSONObject(get("settings"));
        } catch (Exception e) {
            settings = new JSONObject();
        }
        try {
            // With org.json, putting a null value removes the key, so a null title makes
            // getPrefTitle() return "".
            settings.put("enableoffers", enableoffers);
            settings.put("offertitle", offertitle);
            settings.put("offercontent", offercontent);
        } catch (Exception e) {
            // On failure the stored settings stay as they were.
            return;
        }
        // Rewrites the whole settings string, so the next setting() call sees the offers.
        put("settings", settings.toString());
    }

    /** Stores the operators reply (AllOperatorBackGroundRequest) that getOP() gives back. */
    public void setOP(String response) {
        put("operators", response);
    }

    public String getOP() {
        return get("operators");
    }

    /**
     * Loads an operators reply into Constant: "operators" into OP, "field1values" and
     * "field2values" (the dropdown choices) into ONE and TWO. A reply that doesn't parse leaves
     * them as they were.
     */
    public void StaticLoadOP(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Each list is copied into a new ArrayList so it can grow; a missing key parses "[]"
            // into an empty list. The three assignments run in order, so a failure partway keeps
            // the lists already replaced: a bad field1values leaves OP new and ONE and TWO old.
            com.talbelor.utils.Constant.OP = new java.util.ArrayList<>(java.util.Arrays.asList(
                    GSON.fromJson(object.optString("operators", "[]"), com.talbelor.model.OperatorBean[].class)));
            com.talbelor.utils.Constant.ONE = new java.util.ArrayList<>(java.util.Arrays.asList(
                    GSON.fromJson(object.optString("field1values", "[]"), com.talbelor.model.DropDownBean[].class)));
            com.talbelor.utils.Constant.TWO = new java.util.ArrayList<>(java.util.Arrays.asList(
                    GSON.fromJson(object.optString("field2values", "[]"), com.talbelor.model.DropDownBean[].class)));
        } catch (Exception e) {
            // The exception is only printed; the caller gets no sign that the load failed.
            e.printStackTrace();
        }
    }

    /**
     * Whether the transaction PIN applies to a service type ("Prepaid", "DTH", ...). It applies to
     * every type, so the settings' enablepin alone decides whether the PIN screen comes first.
     */
    public static String getEnablePinCode(String type) {
        return "true";
    }

    /** The plan address templates that setTariffsMPLAN_URL() stores (relative to AppConfig.PLAN_URL). */
    public String getTariffsURL_SIMPLE() {
        // Returns "" until setTariffsMPLAN_URL has stored the templates.
        return get("tariffsurl_simple");
    }

    public String getTariffsURL_ROFFER() {
        return get("tariffsurl_roffer");
    }

    public String getTariffsURL_DTH() {
        return get("tariffsurl_dth");
    }

    public String getTariffsURL_DTHINFO() {
        return get("tariffsurl_dthinfo");
    }

    /**
     * The circle as the plan service names it. The plan service takes the circle names that the
     * operator lookup gives ("Delhi NCR", ...), so the name passes as it is.
     */
    public String getPLAN_CIRCLE(String circlename) {
        return circlename;
    }

    /** Whether the login value upinativeapi, a comma-separated list of gateway keys, names key. */
    public boolean upinativeapi(String key) {
        // Each entry is trimmed, then compared exactly and case-sensitively: with "a, b" stored,
        // upinativeapi("b") is true and upinativeapi("B") false.
        for (String api : upinativeapi().split(",")) {
            if (api.trim().equals(key)) return true;
        }
        return false;
    }

    public String getUSER_EMAIL() {
        // Stored at login as LOGIN_KEYS index 4.
        return get("email");
    }
}
