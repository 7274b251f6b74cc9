/*
 * Sends a login request through a shared Volley queue and turns the server's JSON reply into
 * stored session data and a status callback. getInstance creates one shared LoginRequest together
 * with the static SessionManager. serverRequest records the listener and username, builds or
 * extends the parameter map, and queues a string request whose success and error callbacks both
 * come back to this object. onResponse parses the body and, for a "SUCCESS" or "LOGINOTP" status
 * code, copies a long list of profile, feature-flag, wallet and KYC fields into the session before
 * notifying the listener; onErrorResponse maps HTTP status codes to configured messages and
 * records each failure in Crashlytics. The callbacks read username, autologin, requestListener and
 * paramsval from instance fields, so they see whatever the latest serverRequest call stored.
 */
package com.talbelor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.listener.RequestListener;
import com.talbelor.model.LoginBean;
import com.talbelor.model.NoticeBean;
import com.talbelor.network.CustomStringVolleyRequest;
import com.talbelor.network.CustomVolleyRequestQueue;
import com.talbelor.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both Volley listener interfaces, so this one object receives the parsed body or the
 * error for every request it queues. The instance fields therefore act as per-request state that
 * is shared by the sending method and its callbacks.
 */
public class LoginRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Context given at construction. It is used to look up the request queue and is passed to
     * session.setLogin when a reply is stored. For the shared instance it is the context from the
     * first getInstance call.
     */
    public Context mContext;
    public static final String TAG = LoginRequest.class.getSimpleName();
    public RequestQueue mRequestQueue;
    /**
     * Lazily created shared instance. After the first getInstance call, later calls return this
     * object and ignore their context argument.
     */
    public static LoginRequest mInstance;
    /**
     * Replaced on each serverRequest call. Every callback reports to this field, so a reply is
     * delivered to the listener of the most recent call, not necessarily to the one that sent the
     * request.
     */
    public RequestListener requestListener;
    /**
     * username is passed unchanged into session.setLogin. autologin starts as "logout" and is set
     * by serverRequest to "login" or "logout". The "SUCCESS" branch passes it to setLogin as the
     * login state; the "LOGINOTP" branch always passes the literal "logout" instead.
     */
    public String username,autologin="logout";
    /**
     * Static and created only inside getInstance, when the first instance is made. serverRequest
     * and onResponse dereference it directly, so getInstance must have run at least once before
     * either is used.
     */
    public static SessionManager session;
    /**
     * Copied from serverRequest's check argument only when the type is not "1"; it then decides
     * whether autologin becomes "login" or "logout".
     */
    public boolean check=false;
    public String paramsval="blank";

    public LoginBean bean;
    /**
     * Rebuilt as an empty list at the start of every onResponse call. Only the "SUCCESS" and
     * "LOGINOTP" branches fill it and publish it, so a failed reply leaves previously published
     * notices in place.
     */
    public List<NoticeBean> notices;

    /**
     * Takes the queue from the CustomVolleyRequestQueue singleton for this context. Unlike
     * getInstance, the constructor does not create the static session.
     */
    public LoginRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Double-checked only by a plain null test, so it expects to be called from one thread. The
     * session is created together with the first instance and is not recreated on later calls.
     */
    public static LoginRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LoginRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }


    /**
     * Prepares and queues one login call. When type is "1", the caller's map is discarded and a
     * new one is built from the stored session: API token, device ID, registration ID, app version
     * and response format; autologin becomes "login". For any other type, the app version is added
     * to the caller's map and autologin follows check. For example, type "2" with check false
     * queues the caller's fields plus the version and stores "logout". The request is handled
     * asynchronously in onResponse or onErrorResponse.
     */
    public void serverRequest(RequestListener requestListener, String username, String type, boolean check,String url, Map<String, String> params) {
        // Stored before the request is queued, so the callbacks can reach the listener and
        // username even if the reply arrives quickly.
        this.requestListener = requestListener;
        this.username = username;
        // type is compared with equals on its own value, so it must not be null.
        if (type.equals("1")) {
            // A new map replaces the argument, so any entries the caller passed with type "1" are
            // not sent.
            params = new HashMap<>();

            // Each value comes from the SessionManager created in getInstance. This path is used
            // to log in again with credentials that a previous login already stored.
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.IP, session.getDeviceID());
            params.put(AppConfig.REG, session.getRegID());
            params.put(AppConfig.VER, AppConfig.VERSION_NAME);
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            autologin="login";

        } else {
            // Adds the version key to the caller's own map, so the caller sees that entry after
            // the call returns. A null params on this path fails here, before anything is queued.
            params.put(AppConfig.VER, AppConfig.VERSION_NAME);
            this.check=check;
            // check alone selects the stored login state on this path: true gives "login" and
            // false gives "logout".
            if(check){
                autologin="login";
            }else{
                autologin="logout";
            }
        }

        // The same object is passed as both the success and the error listener. The reply
        // therefore reaches onResponse or onErrorResponse of this instance, whichever of them
        // fires.
        Request<String> request = new CustomStringVolleyRequest(url, params, this, this);

        // Parameter values carry the API token and credentials, so only the keys are logged and reported.
        if (AppConfig.LOG) Log.e(TAG, url + params.keySet().toString());

        // Same text as the log line above. It is kept so that error reports from the callbacks
        // carry the endpoint and the parameter names, but not the parameter values.
        paramsval=url + params.keySet().toString();
        // Uses a 30000 ms initial socket timeout with Volley's default retry count and backoff
        // multiplier. Each retry lengthens the timeout by the multiplier times the current
        // timeout, so a multiplier of 1 would let a retry wait 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queuing returns immediately. The outcome is delivered later through exactly one of the
        // two callback methods below.
        mRequestQueue.add(request);
    }

    /**
     * Reports a failed request to the current listener, always with the status code "ERROR".
     * Responses that have a body are mapped by HTTP status: 404, 500, 503 and 504 each get their
     * own AppConfig message, and any other status gets AppConfig.ERROR. After the listener has
     * been told, the failure is always recorded in Crashlytics.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // An error without a response body (a timeout or a failed connection has no
            // networkResponse) gets the generic AppConfig.ERROR.
            if (networkResponse != null) {
                // A response object whose data is null falls to the generic message, even when its
                // status code is one of the mapped values.
                if (networkResponse.data != null) {
                    // Example: a 503 reply that has a body produces onStatus("ERROR",
                    // AppConfig.ERROR503). A 401 reply with a body falls through to the final else
                    // branch and gets AppConfig.ERROR.
                    if(networkResponse.statusCode==404){
                        requestListener.onStatus("ERROR", AppConfig.ERROR404);
                    }else if(networkResponse.statusCode==500){
                        requestListener.onStatus("ERROR", AppConfig.ERROR500);
                    } else if(networkResponse.statusCode==503){
                        requestListener.onStatus("ERROR", AppConfig.ERROR503);
                    }else if(networkResponse.statusCode==504){
                        requestListener.onStatus("ERROR", AppConfig.ERROR504);
                    }else{
                        requestListener.onStatus("ERROR", AppConfig.ERROR);
                    }

                    // Only the error message is logged here, not the response body. It is written
                    // only when debug logging is enabled.
                    if (AppConfig.LOG)
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                } else {
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        }  catch (Exception e) {
            // Reached when something in the branches above throws, including the listener itself.
            // In that case the listener is called again, this time with the generic message.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }

        // Runs on every path through this method. The report combines paramsval (the URL and the
        // parameter keys) with the Volley error's own text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " +error.toString()));
    }

    /**
     * Parses a successful HTTP reply. The exact bodies "null", "" and "[]" are reported as "ELSE".
     * Any other body must be a JSON object with "statuscode" and "status" strings. "SUCCESS" and
     * "LOGINOTP" store the profile in the session, "FAILED" passes through, and every other code
     * is reported as "ERROR" with the server's text. A missing required key or a JSON error ends
     * in the catch, which reports "ERROR" and records the exception with paramsval.
     */
    @Override
    public void onResponse(String response) {
        try {
            // A fresh list for each reply, so notices from an earlier login are never merged into
            // the ones published for this one.
            notices = new ArrayList<NoticeBean>();

            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                // Any other body that is not a JSON object throws here. It is reported through the
                // outer catch as "ERROR".
                JSONObject responseObject = new JSONObject(response);
                // Android's org.json getString throws when the key is absent. It returns
                // non-string values as text, and a JSON null becomes the string "null". That is
                // why later checks compare against "null" rather than testing for null.
                String statuscode = responseObject.getString("statuscode");
                String status = responseObject.getString("status");
                // The success branch reads every required key before it writes to the session. A
                // reply that lacks any of these keys therefore stores nothing and is reported as
                // "ERROR" by the outer catch.
                if (statuscode.equals("SUCCESS")) {
                    // Balances and every flag below are kept as the server's text, for example
                    // "true" or "125.50", and are handed on to the session without being
                    // converted.
                    String balance = responseObject.getString("balance");
                    String dmrbalance = responseObject.getString("dmrbalance");
                    String lastlogin = responseObject.getString("lastlogin");
                    String lastactivity = responseObject.getString("lastactivity");
                    String email = responseObject.getString("email");
                    String showad = responseObject.getString("showad");
                    String addunitid = responseObject.getString("addunitid");
                    String enablemobile = responseObject.getString("enablemobile");
                    String enabledth = responseObject.getString("enabledth");
                    String enabledatacard = responseObject.getString("enabledatacard");
                    String enablepostpaid = responseObject.getString("enablepostpaid");
                    String enableelectricity = responseObject.getString("enableelectricity");
                    String enablegas = responseObject.getString("enablegas");
                    String enablebroadband = responseObject.getString("enablebroadband");
                    String enableinsurance = responseObject.getString("enableinsurance");
                    String enablemoneytransferimps = responseObject.getString("enablemoneytransferimps");
                    String enabledthconnection = responseObject.getString("enabledthconnection");
                    String enablebusbooking = responseObject.getString("enablebusbooking");
                    String enablelandline = responseObject.getString("enablelandline");
                    String enablewaterbill = responseObject.getString("enablewaterbill");
                    String enabletrafficchallan = responseObject.getString("enabletrafficchallan");
                    String enablewalletrecharge = responseObject.getString("enablewalletrecharge");
                    String enablepancardapplication = responseObject.getString("enablepancardapplication");
                    String enablejiophonebooking = responseObject.getString("enablejiophonebooking");

                    String enableloan = responseObject.getString("enableloan");
                    String enablefastag = responseObject.getString("enablefastag");
                    String enablecabletv = responseObject.getString("enablecabletv");
                    String enableclubsandassociations = responseObject.getString("enableclubsandassociations");
                    String enablecreditcard = responseObject.getString("enablecreditcard");
                    String enableeducationfees = responseObject.getString("enableeducationfees");
                    String enablehealthinsurance = responseObject.getString("enablehealthinsurance");
                    String enablehospital = responseObject.getString("enablehospital");
                    String enablehousingsociety = responseObject.getString("enablehousingsociety");
                    String enablelifeinsurance = responseObject.getString("enablelifeinsurance");
                    String enablelpggas = responseObject.getString("enablelpggas");
                    String enablemunicipalservices = responseObject.getString("enablemunicipalservices");
                    String enablemunicipaltaxes = responseObject.getString("enablemunicipaltaxes");
                    String enablemutualfund = responseObject.getString("enablemutualfund");
                    String enablesubscriptionfees = responseObject.getString("enablesubscriptionfees");

                    String firstname = responseObject.getString("firstname");
                    String lastname = responseObject.getString("lastname");
                    String outletname = responseObject.getString("outletname");
                    String pincode = responseObject.getString("pincode");
                    String address = responseObject.getString("address");
                    String district = responseObject.getString("district");
                    String state = responseObject.getString("state");
                    String dob = responseObject.getString("dob");
                    String role = responseObject.getString("role");
                    String allowaddbalance = responseObject.getString("allowaddbalance");
                    String allowreversebalance = responseObject.getString("allowreversebalance");
                    String allowrequestpayment = responseObject.getString("allowrequestpayment");
                    String allowupdatepaymentrequests = responseObject.getString("allowupdatepaymentrequests");
                    String otpstatus = responseObject.getString("otpstatus");
                    // The token returned by the server. Only this branch reads it; it is stored as
                    // the session's API token, which a later type "1" call sends back.
                    String apiToken = responseObject.getString("apiToken");
                    String showbackground = responseObject.getString("showbackground");
                    String backgroundimagepath = responseObject.getString("backgroundimagepath");
                    String enableclareimps = responseObject.getString("enableclareimps");
                    String separatedmrbalance = responseObject.getString("separatedmrbalance");
                    String iconpath = responseObject.getString("iconpath");
                    String enablemember = responseObject.getString("enablemembers");
                    String aadhaarnumber = responseObject.getString("aadhaarnumber");
                    String pancard = responseObject.getString("pancard");
                    String gstin = responseObject.getString("gstin");
                    String isaadharverified = responseObject.getString("isaadharverified");
                    String ispancardverified = responseObject.getString("ispancardverified");
                    String isgstinverified = responseObject.getString("isgstinverified");
                    String aadhaarfilepath = responseObject.getString("aadhaarfilepath");
                    String pancardfilepath = responseObject.getString("pancardfilepath");
                    String validateaadharandpan = responseObject.getString("validateaadharandpan");
                    String showcustomermobileinelectricity = responseObject.getString("showcustomermobileinelectricity");
                    String enabletranservedmr = responseObject.getString("enabletranservedmr");
                    String downlinemasterdistpackage = responseObject.getString("downlinemasterdistpackage");
                    String downlinedistributorpackage = responseObject.getString("downlinedistributorpackage");
                    String downlineretailerpackage = responseObject.getString("downlineretailerpackage");
                    String enableekoimps = responseObject.getString("enableekoimps");

                    String allowcreatevendor = responseObject.getString("allowcreatevendor");
                    String allowcreatedealer = responseObject.getString("allowcreatedealer");
                    String allowcreatemdealer = responseObject.getString("allowcreatemdealer");
                    String allowcreatesdealer = responseObject.getString("allowcreatesdealer");

                    String saletarget = responseObject.getString("saletarget");
                    String totalsales = responseObject.getString("totalsales");
                    String remainingtarget = responseObject.getString("remainingtarget");
                    String totalsuccess = responseObject.getString("totalsuccess");
                    String totalfailed = responseObject.getString("totalfailed");
                    String totalpending = responseObject.getString("totalpending");
                    String totalrefund = responseObject.getString("totalrefund");
                    String enableinstantpaydmr = responseObject.getString("enableinstantpaydmr");
                    String enablemplan = responseObject.getString("enablemplan");

                    String enablepg = responseObject.getString("enablepg");
                    String pgminamt = responseObject.getString("pgminamt");
                    String pgmaxamt = responseObject.getString("pgmaxamt");
                    String enablepgmain = responseObject.getString("enablepgmain");
                    String enablepgdmr = responseObject.getString("enablepgdmr");
                    String razorpay_key = responseObject.getString("razorpay_key");
                    String razorpay_key_dmr = responseObject.getString("razorpay_key_dmr");

                    String enableaeps = responseObject.getString("enableaeps");
                    String enableaepssettlement = responseObject.getString("enableaepssettlement");
                    String enableekosettlement = responseObject.getString("enableekosettlement");

                    String enableupinative = responseObject.getString("enableupinative");
                    String enablerazorpayupiintent = responseObject.getString("enablerazorpayupiintent");
                    String enablescantopay = responseObject.getString("enablescantopay");
                    String upinativeapi = responseObject.getString("upinativeapi");
                    String showqrcode = responseObject.getString("showqrcode");
                    String pgupinativeminamt = responseObject.getString("pgupinativeminamt");
                    String pgupinativemaxamt = responseObject.getString("pgupinativemaxamt");
                    String utiusername = responseObject.getString("utiusername");
                    String utipassword = responseObject.getString("utipassword");
                    String pancardbookingopcode = responseObject.getString("pancardbookingopcode");
                    String pancardbookingamount = responseObject.getString("pancardbookingamount");
                    String jiophonebookingopcode = responseObject.getString("jiophonebookingopcode");
                    String jiophonebookingamount = responseObject.getString("jiophonebookingamount");
                    String bulkpaytoken = responseObject.getString("bulkpaytoken");
                    String filesdomain = responseObject.getString("filesdomain");
                    String fingpay_merchantLoginPin = responseObject.getString("fingpay_merchantLoginPin");
                    String enableipayaeps = responseObject.getString("enableipayaeps");
                    String enablefingpayaeps = responseObject.getString("enablefingpayaeps");
                    String enablevoicenotification = responseObject.getString("enablevoicenotification");
                    String referralcode = responseObject.getString("referralcode");
                    String referralmessage = responseObject.getString("referralmessage");
                    String payumerchantkey = responseObject.getString("payumerchantkey");
                    String payumerchantsalt = responseObject.getString("payumerchantsalt");
                    String isekokycapproved = responseObject.getString("isekokycapproved");
                    // From here on, the session is written one setter at a time. Keys read after
                    // this point, such as enablekyc or notices, can still throw, and by then these
                    // values have already been saved.
                    session.setEnablegoogleplayrecharge(responseObject.has("enablegoogleplayrecharge") ? responseObject.getString("enablegoogleplayrecharge") : "false");
                    // Optional keys are read only when has() finds them, and otherwise get a fixed
                    // default: "false" for the Google Play recharge flag, "wallet" for the payment
                    // mode, and empty text for the bank details.
                    session.setdefaultpaymentmode(responseObject.has("defaultpaymentmode") ? responseObject.getString("defaultpaymentmode") : "wallet");
                    session.setBankAccountNumber(responseObject.has("BankAccountNumber") ? responseObject.getString("BankAccountNumber") : "");
                    session.setIFSCODE(responseObject.has("IFSCODE") ? responseObject.getString("IFSCODE") : "");
                    session.setBankName(responseObject.has("BankName") ? responseObject.getString("BankName") : "");

                    // An absent wallet name is stored as "0" instead of empty text.
                    if (responseObject.has("mainwalletname")) {
                        session.setMainwalletname(responseObject.getString("mainwalletname"));
                    } else {
                        session.setMainwalletname("0");
                    }
                    if (responseObject.has("dmrwalletname")) {
                        session.setDmrwalletname(responseObject.getString("dmrwalletname"));
                    } else {
                        session.setDmrwalletname("0");
                    }

                    session.setReferraltitle(responseObject.has("referraltitle") ? responseObject.getString("referraltitle") : "");

                    // Referral steps and notes are stored as JSON text. An absent key defaults to
                    // "[]", so a later parse finds an empty array rather than an empty string.
                    session.setReferralSteps(responseObject.has("referralsteps") ? responseObject.getString("referralsteps") : "[]");
                    session.setReferralNotes(responseObject.has("referralnotes") ? responseObject.getString("referralnotes") : "[]");

                    // The whole kyc value is stored as text. An object is stored as its JSON text,
                    // a JSON null as "null", and an absent key as empty text.
                    session.setKycFullObject(responseObject.has("kyc") ? responseObject.getString("kyc") : "");

                    String enablekyc = responseObject.getString("enablekyc");
                    String kycstatus = responseObject.getString("kycstatus");
                    String kycremark = responseObject.getString("kycremark");

                    // Every KYC detail starts as empty text, so a reply with no kyc object, or a
                    // null one, still passes nine empty values to setLogin.
                    String kycaadhaarnumber = "",kycpancard = "",kycgstin = "",kycaadhaarfilepath = "",kycaadhaarfile2path = "",kycpancardfilepath = "",kycprofilepicturepath = "", kycshoppicturepath = "",kycgstfilepath = "";

                    // The value is parsed only when present and not the text "null". If kyc holds
                    // some other plain string, getJSONObject throws and the outer catch reports
                    // "ERROR".
                    if (responseObject.has("kyc") && !responseObject.getString("kyc").equals("null")) {
                        // Each of the nine nested keys is required once the object exists. A
                        // missing one aborts the whole reply.
                        JSONObject kycobj = responseObject.getJSONObject("kyc");
                        kycaadhaarnumber = kycobj.getString("aadhaarnumber");
                        kycpancard = kycobj.getString("pancard");
                        kycgstin = kycobj.getString("gstin");
                        kycaadhaarfilepath = kycobj.getString("aadhaarfilepath");
                        kycaadhaarfile2path = kycobj.getString("aadhaarfile2path");
                        kycpancardfilepath = kycobj.getString("pancardfilepath");
                        kycprofilepicturepath = kycobj.getString("profilepicturepath");
                        kycshoppicturepath = kycobj.getString("shoppicturepath");
                        kycgstfilepath = kycobj.getString("gstfilepath");

                    }


                    // "notices" must be present and must be an array. Each element needs both
                    // "message" and "type". For example, [{"message":"Maintenance
                    // tonight","type":"info"}] produces one NoticeBean, and an empty array
                    // produces an empty list.
                    JSONArray noticesArray = responseObject.getJSONArray("notices");
                    for (int i = 0; i < noticesArray.length(); i++) {

                        JSONObject noticeObj = noticesArray.getJSONObject(i);
                        NoticeBean noticeBean = new NoticeBean();

                        noticeBean.setMessage(noticeObj.getString("message"));
                        noticeBean.setType(noticeObj.getString("type"));
                        notices.add(noticeBean);
                    }


                    // Defaults used when the last recharge is null: empty provider, number and
                    // remark, an amount of "0.0" and a timestamp of the text "null".
                    String providername = "";
                    String mn = "";
                    String amt = "0.0";
                    String timestamp = "null";
                    String remark = "";
                    JSONObject lastrechargeobj;

                    // Failures inside this block are caught here and not by the outer catch. They
                    // give the same "ERROR" message and Crashlytics report.
                    try {
                        // "lastrecharge" is a required key. When it is not null it must be an
                        // object with all five keys read below; the reply's "status" inside it
                        // becomes the remark.
                        if (!responseObject.getString("lastrecharge").equals("null")) {
                            lastrechargeobj = responseObject.getJSONObject("lastrecharge");
                            providername = lastrechargeobj.getString("providername");
                            mn = lastrechargeobj.getString("mn");
                            amt = lastrechargeobj.getString("amt");
                            timestamp = lastrechargeobj.getString("timestamp");
                            remark = lastrechargeobj.getString("status");
                        }


                        // A successful login only completes the session when no OTP step is pending.
                        if (otpstatus.equals("false")) {
                            // Every argument is positional. The order must match
                            // SessionManager.setLogin's parameter list exactly, or values would
                            // land in the wrong session fields without any error. The login state
                            // is the autologin value chosen in serverRequest, and the token is the
                            // apiToken from this reply.
                            session.setLogin(mContext, autologin, username, "", balance, lastlogin, lastactivity, email, showad, addunitid, apiToken, "hi", firstname, lastname, pincode, address, district, state, outletname, enablemobile, enablepostpaid, enabledth, enabledatacard, enableelectricity, enablegas, enablebroadband, enableinsurance, enablemoneytransferimps, enabledthconnection, enablebusbooking, enablelandline, enablewaterbill, enabletrafficchallan, enablewalletrecharge, dob, role, providername, mn, amt, timestamp, remark, allowaddbalance, allowreversebalance, allowrequestpayment, allowupdatepaymentrequests, showbackground, backgroundimagepath, enableclareimps, separatedmrbalance, dmrbalance, iconpath, enablemember, aadhaarnumber, pancard, gstin, isaadharverified, ispancardverified, isgstinverified, aadhaarfilepath, pancardfilepath, validateaadharandpan, "", showcustomermobileinelectricity, enabletranservedmr, downlinemasterdistpackage, downlinedistributorpackage, downlineretailerpackage, allowcreatevendor, allowcreatedealer, allowcreatemdealer, allowcreatesdealer, enableinstantpaydmr, enableekoimps, kycaadhaarnumber, kycpancard, kycgstin, kycaadhaarfilepath, kycaadhaarfile2path, kycpancardfilepath, kycprofilepicturepath, kycshoppicturepath, kycgstfilepath, enablekyc, kycstatus, kycremark, enablemplan, saletarget, totalsales, remainingtarget, totalsuccess, totalfailed, totalpending, totalrefund,pgminamt,pgmaxamt, enablepg, enableaeps, enableaepssettlement, enableekosettlement, enablepgmain,enablepgdmr,razorpay_key,razorpay_key_dmr,enableupinative,enablescantopay,showqrcode,pgupinativeminamt,pgupinativemaxamt, enableloan, enablefastag, enablecabletv, enableclubsandassociations, enablecreditcard, enableeducationfees, enablehealthinsurance, enablehospital, enablehousingsociety, enablelifeinsurance, enablelpggas, enablemunicipalservices, enablemunicipaltaxes, enablemutualfund, enablesubscriptionfees, enablepancardapplication, enablejiophonebooking, utiusername, utipassword, pancardbookingopcode, pancardbookingamount, jiophonebookingopcode, jiophonebookingamount,enablerazorpayupiintent,upinativeapi,bulkpaytoken,filesdomain,fingpay_merchantLoginPin,enableipayaeps,enablefingpayaeps,enablevoicenotification,referralcode,referralmessage,payumerchantkey,payumerchantsalt,isekokycapproved);
                            // The same list is published in two places: the static
                            // Constant.NOTICES and the session.
                            Constant.NOTICES = notices;
                            session.setNotices(notices);
                            // The one-argument overload also stores the raw response body.
                            session.setLogin(response);
                            // The listener is called only after every session write has finished,
                            // so it can read the new session values at once. It receives the
                            // server's own status code and text.
                            requestListener.onStatus(statuscode, status);
                        }

                    } catch (Exception e) {

                        // The same message and reporting as the outer catch, so the caller cannot
                        // tell which block failed.
                        requestListener.onStatus("ERROR", "Something wrong happening!!!");
                        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval, e));
                        if (AppConfig.LOG)
                            Log.e(TAG, e.toString());
                    }
                } else if (statuscode.equals("LOGINOTP")) {
                    String balance = responseObject.getString("balance");
                    String dmrbalance = responseObject.getString("dmrbalance");
                    String lastlogin = responseObject.getString("lastlogin");
                    String lastactivity = responseObject.getString("lastactivity");
                    String email = responseObject.getString("email");
                    String showad = responseObject.getString("showad");
                    String addunitid = responseObject.getString("addunitid");
                    String enablemobile = responseObject.getString("enablemobile");
                    String enabledth = responseObject.getString("enabledth");
                    String enabledatacard = responseObject.getString("enabledatacard");
                    String enablepostpaid = responseObject.getString("enablepostpaid");
                    String enableelectricity = responseObject.getString("enableelectricity");
                    String enablegas = responseObject.getString("enablegas");
                    String enablebroadband = responseObject.getString("enablebroadband");
                    String enableinsurance = responseObject.getString("enableinsurance");
                    String enablemoneytransferimps = responseObject.getString("enablemoneytransferimps");
                    String enabledthconnection = responseObject.getString("enabledthconnection");
                    String enablebusbooking = responseObject.getString("enablebusbooking");
                    String enablelandline = responseObject.getString("enablelandline");
                    String enablewaterbill = responseObject.getString("enablewaterbill");
                    String enabletrafficchallan = responseObject.getString("enabletrafficchallan");
                    String enablewalletrecharge = responseObject.getString("enablewalletrecharge");
                    String enablepancardapplication = responseObject.getString("enablepancardapplication");
                    String enablejiophonebooking = responseObject.getString("enablejiophonebooking");

                    String enableloan = responseObject.getString("enableloan");
                    String enablefastag = responseObject.getString("enablefastag");
                    String enablecabletv = responseObject.getString("enablecabletv");
                    String enableclubsandassociations = responseObject.getString("enableclubsandassociations");
                    String enablecreditcard = responseObject.getString("enablecreditcard");
                    String enableeducationfees = responseObject.getString("enableeducationfees");
                    String enablehealthinsurance = responseObject.getString("enablehealthinsurance");
                    String enablehospital = responseObject.getString("enablehospital");
                    String enablehousingsociety = responseObject.getString("enablehousingsociety");
                    String enablelifeinsurance = responseObject.getString("enablelifeinsurance");
                    String enablelpggas = responseObject.getString("enablelpggas");
                    String enablemunicipalservices = responseObject.getString("enablemunicipalservices");
                    String enablemunicipaltaxes = responseObject.getString("enablemunicipaltaxes");
                    String enablemutualfund = responseObject.getString("enablemutualfund");
                    String enablesubscriptionfees = responseObject.getString("enablesubscriptionfees");

                    String firstname = responseObject.getString("firstname");
                    String lastname = responseObject.getString("lastname");
                    String outletname = responseObject.getString("outletname");
                    String pincode = responseObject.getString("pincode");
                    String address = responseObject.getString("address");
                    String district = responseObject.getString("district");
                    String state = responseObject.getString("state");
                    String dob = responseObject.getString("dob");
                    String role = responseObject.getString("role");
                    String allowaddbalance = responseObject.getString("allowaddbalance");
                    String allowreversebalance = responseObject.getString("allowreversebalance");
                    String allowrequestpayment = responseObject.getString("allowrequestpayment");
                    String allowupdatepaymentrequests = responseObject.getString("allowupdatepaymentrequests");
                    // Decides below whether anything is stored. Only the exact text "true" leads
                    // to setLogin and the listener call.
                    String otpstatus = responseObject.getString("otpstatus");
                    String showbackground = responseObject.getString("showbackground");
                    String backgroundimagepath = responseObject.getString("backgroundimagepath");
                    String enableclareimps = responseObject.getString("enableclareimps");
                    String separatedmrbalance = responseObject.getString("separatedmrbalance");
                    String iconpath = responseObject.getString("iconpath");
                    String enablemember = responseObject.getString("enablemembers");
                    String aadhaarnumber = responseObject.getString("aadhaarnumber");
                    String pancard = responseObject.getString("pancard");
                    String gstin = responseObject.getString("gstin");
                    String isaadharverified = responseObject.getString("isaadharverified");
                    String ispancardverified = responseObject.getString("ispancardverified");
                    String isgstinverified = responseObject.getString("isgstinverified");
                    String aadhaarfilepath = responseObject.getString("aadhaarfilepath");
                    String pancardfilepath = responseObject.getString("pancardfilepath");
                    String validateaadharandpan = responseObject.getString("validateaadharandpan");
                    String showcustomermobileinelectricity = responseObject.getString("showcustomermobileinelectricity");
                    String enabletranservedmr = responseObject.getString("enabletranservedmr");
                    String downlinemasterdistpackage = responseObject.getString("downlinemasterdistpackage");
                    String downlinedistributorpackage = responseObject.getString("downlinedistributorpackage");
                    String downlineretailerpackage = responseObject.getString("downlineretailerpackage");
                    String enableekoimps = responseObject.getString("enableekoimps");

                    String allowcreatevendor = responseObject.getString("allowcreatevendor");
                    String allowcreatedealer = responseObject.getString("allowcreatedealer");
                    String allowcreatemdealer = responseObject.getString("allowcreatemdealer");
                    String allowcreatesdealer = responseObject.getString("allowcreatesdealer");

                    String saletarget = responseObject.getString("saletarget");
                    String totalsales = responseObject.getString("totalsales");
                    String remainingtarget = responseObject.getString("remainingtarget");
                    String totalsuccess = responseObject.getString("totalsuccess");
                    String totalfailed = responseObject.getString("totalfailed");
                    String totalpending = responseObject.getString("totalpending");
                    String totalrefund = responseObject.getString("totalrefund");
                    String enableinstantpaydmr = responseObject.getString("enableinstantpaydmr");
                    String enablemplan = responseObject.getString("enablemplan");

                    String enablepg = responseObject.getString("enablepg");
                    String pgminamt = responseObject.getString("pgminamt");
                    String pgmaxamt = responseObject.getString("pgmaxamt");
                    String enablepgmain = responseObject.getString("enablepgmain");
                    String enablepgdmr = responseObject.getString("enablepgdmr");
                    String razorpay_key = responseObject.getString("razorpay_key");
                    String razorpay_key_dmr = responseObject.getString("razorpay_key_dmr");

                    String enableaeps = responseObject.getString("enableaeps");
                    String enableaepssettlement = responseObject.getString("enableaepssettlement");
                    String enableekosettlement = responseObject.getString("enableekosettlement");

                    String enableupinative = responseObject.getString("enableupinative");
                    String enablerazorpayupiintent = responseObject.getString("enablerazorpayupiintent");
                    String enablescantopay = responseObject.getString("enablescantopay");
                    String upinativeapi = responseObject.getString("upinativeapi");
                    String showqrcode = responseObject.getString("showqrcode");
                    String pgupinativeminamt = responseObject.getString("pgupinativeminamt");
                    String pgupinativemaxamt = responseObject.getString("pgupinativemaxamt");
                    String utiusername = responseObject.getString("utiusername");
                    String utipassword = responseObject.getString("utipassword");
                    String pancardbookingopcode = responseObject.getString("pancardbookingopcode");
                    String pancardbookingamount = responseObject.getString("pancardbookingamount");
                    String jiophonebookingopcode = responseObject.getString("jiophonebookingopcode");
                    String jiophonebookingamount = responseObject.getString("jiophonebookingamount");
                    String bulkpaytoken = responseObject.getString("bulkpaytoken");
                    String filesdomain = responseObject.getString("filesdomain");
                    String fingpay_merchantLoginPin = responseObject.getString("fingpay_merchantLoginPin");
                    String enableipayaeps = responseObject.getString("enableipayaeps");
                    String enablefingpayaeps = responseObject.getString("enablefingpayaeps");
                    String enablevoicenotification = responseObject.getString("enablevoicenotification");
                    String referralcode = responseObject.getString("referralcode");
                    String referralmessage = responseObject.getString("referralmessage");
                    String payumerchantkey = responseObject.getString("payumerchantkey");
                    String payumerchantsalt = responseObject.getString("payumerchantsalt");
                    String isekokycapproved = responseObject.getString("isekokycapproved");
                    // The same optional keys and defaults as the success branch, in a different
                    // order. No later step here depends on that order.
                    session.setdefaultpaymentmode(responseObject.has("defaultpaymentmode") ? responseObject.getString("defaultpaymentmode") : "wallet");
                    session.setBankAccountNumber(responseObject.has("BankAccountNumber") ? responseObject.getString("BankAccountNumber") : "");
                    session.setIFSCODE(responseObject.has("IFSCODE") ? responseObject.getString("IFSCODE") : "");
                    session.setBankName(responseObject.has("BankName") ? responseObject.getString("BankName") : "");

                    session.setEnablegoogleplayrecharge(responseObject.has("enablegoogleplayrecharge") ? responseObject.getString("enablegoogleplayrecharge") : "false");
                    if (responseObject.has("mainwalletname")) {
                        session.setMainwalletname(responseObject.getString("mainwalletname"));
                    } else {
                        session.setMainwalletname("0");
                    }
                    if (responseObject.has("dmrwalletname")) {
                        session.setDmrwalletname(responseObject.getString("dmrwalletname"));
                    } else {
                        session.setDmrwalletname("0");
                    }

                    session.setReferraltitle(responseObject.has("referraltitle") ? responseObject.getString("referraltitle") : "");

                    session.setReferralSteps(responseObject.has("referralsteps") ? responseObject.getString("referralsteps") : "[]");
                    session.setReferralNotes(responseObject.has("referralnotes") ? responseObject.getString("referralnotes") : "[]");

                    session.setKycFullObject(responseObject.has("kyc") ? responseObject.getString("kyc") : "");

                    String enablekyc = responseObject.getString("enablekyc");
                    String kycstatus = responseObject.getString("kycstatus");
                    String kycremark = responseObject.getString("kycremark");

                    String kycaadhaarnumber = "",kycpancard = "",kycgstin = "",kycaadhaarfilepath = "",kycaadhaarfile2path = "",kycpancardfilepath = "",kycprofilepicturepath = "", kycshoppicturepath = "",kycgstfilepath = "";

                    // The same KYC parsing rules as the success branch: the object is parsed only
                    // when it is present and not the text "null", and then all nine nested keys
                    // are required.
                    if (responseObject.has("kyc") && !responseObject.getString("kyc").equals("null")) {
                        JSONObject kycobj = responseObject.getJSONObject("kyc");
                         kycaadhaarnumber = kycobj.getString("aadhaarnumber");
                         kycpancard = kycobj.getString("pancard");
                         kycgstin = kycobj.getString("gstin");
                         kycaadhaarfilepath = kycobj.getString("aadhaarfilepath");
                         kycaadhaarfile2path = kycobj.getString("aadhaarfile2path");
                         kycpancardfilepath = kycobj.getString("pancardfilepath");
                         kycprofilepicturepath = kycobj.getString("profilepicturepath");
                         kycshoppicturepath = kycobj.getString("shoppicturepath");
                         kycgstfilepath = kycobj.getString("gstfilepath");

                    }


                    // Notices are parsed the same way as in the success branch and published only
                    // when the session is stored.
                    JSONArray noticesArray = responseObject.getJSONArray("notices");
                    for (int i = 0; i < noticesArray.length(); i++) {

                        JSONObject noticeObj = noticesArray.getJSONObject(i);
                        NoticeBean noticeBean = new NoticeBean();

                        noticeBean.setMessage(noticeObj.getString("message"));
                        noticeBean.setType(noticeObj.getString("type"));
                        notices.add(noticeBean);
                    }


                    String providername = "";
                    String mn = "";
                    String amt = "0.0";
                    String timestamp = "null";
                    String remark = "";
                    JSONObject lastrechargeobj;

                    try {
                        // Last-recharge handling matches the success branch: the key is required,
                        // and it is parsed only when its value is not null.
                        if (!responseObject.getString("lastrecharge").equals("null")) {
                            lastrechargeobj = responseObject.getJSONObject("lastrecharge");
                            providername = lastrechargeobj.getString("providername");
                            mn = lastrechargeobj.getString("mn");
                            amt = lastrechargeobj.getString("amt");
                            timestamp = lastrechargeobj.getString("timestamp");
                            remark = lastrechargeobj.getString("status");
                        }


                        // While the OTP is pending the session is stored logged out and without an API token.
                        if (otpstatus.equals("true")) {
                            // The token slot receives AppConfig.USER_TOKEN instead of a token from
                            // the reply, and the state is the literal "logout" whatever autologin
                            // holds. The other arguments follow the same positional order as the
                            // success branch.
                            session.setLogin(mContext, "logout", username, "", balance, lastlogin, lastactivity, email, showad, addunitid, AppConfig.USER_TOKEN, "hi", firstname, lastname, pincode, address, district, state, outletname, enablemobile, enablepostpaid, enabledth, enabledatacard, enableelectricity, enablegas, enablebroadband, enableinsurance, enablemoneytransferimps, enabledthconnection, enablebusbooking, enablelandline, enablewaterbill, enabletrafficchallan, enablewalletrecharge, dob, role, providername, mn, amt, timestamp, remark, allowaddbalance, allowreversebalance, allowrequestpayment, allowupdatepaymentrequests, showbackground, backgroundimagepath, enableclareimps, separatedmrbalance, dmrbalance, iconpath, enablemember, aadhaarnumber, pancard, gstin, isaadharverified, ispancardverified, isgstinverified, aadhaarfilepath, pancardfilepath, validateaadharandpan, "", showcustomermobileinelectricity, enabletranservedmr, downlinemasterdistpackage, downlinedistributorpackage, downlineretailerpackage, allowcreatevendor, allowcreatedealer, allowcreatemdealer, allowcreatesdealer, enableinstantpaydmr, enableekoimps, kycaadhaarnumber, kycpancard, kycgstin, kycaadhaarfilepath, kycaadhaarfile2path, kycpancardfilepath, kycprofilepicturepath, kycshoppicturepath, kycgstfilepath, enablekyc, kycstatus, kycremark, enablemplan, saletarget, totalsales, remainingtarget, totalsuccess, totalfailed, totalpending, totalrefund,pgminamt,pgmaxamt, enablepg, enableaeps, enableaepssettlement, enableekosettlement, enablepgmain,enablepgdmr,razorpay_key,razorpay_key_dmr,enableupinative,enablescantopay,showqrcode,pgupinativeminamt,pgupinativemaxamt, enableloan, enablefastag, enablecabletv, enableclubsandassociations, enablecreditcard, enableeducationfees, enablehealthinsurance, enablehospital, enablehousingsociety, enablelifeinsurance, enablelpggas, enablemunicipalservices, enablemunicipaltaxes, enablemutualfund, enablesubscriptionfees, enablepancardapplication, enablejiophonebooking, utiusername, utipassword, pancardbookingopcode, pancardbookingamount, jiophonebookingopcode, jiophonebookingamount,enablerazorpayupiintent,upinativeapi,bulkpaytoken,filesdomain,fingpay_merchantLoginPin,enableipayaeps,enablefingpayaeps,enablevoicenotification,referralcode,referralmessage,payumerchantkey,payumerchantsalt,isekokycapproved);
                            Constant.NOTICES = notices;
                            session.setNotices(notices);
                            session.setLogin(response);
                            // The listener receives "LOGINOTP" and the server's status text, after
                            // the session, the notices and the raw body have been stored.
                            requestListener.onStatus(statuscode, status);
                        }

                    } catch (Exception e) {

                        requestListener.onStatus("ERROR", "Something wrong happening!!!");
                        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval, e));
                        if (AppConfig.LOG)
                            Log.e(TAG, e.toString());
                    }
                } else if (statuscode.equals("FAILED")) {
                    // A "FAILED" code is forwarded unchanged with the server's text, and nothing
                    // is written to the session.
                    requestListener.onStatus(statuscode, status);
                } else {
                    // Any other code is reported as "ERROR" but keeps the server's message. For
                    // example, a statuscode of "BLOCKED" with status "Account locked" produces
                    // onStatus("ERROR", "Account locked").
                    requestListener.onStatus("ERROR", status);

                }

            } else {
                // The "ELSE" code is only reported for the three literal bodies checked above.
                requestListener.onStatus("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            // Catches a body that is not a JSON object, a missing required key, and failures from
            // the session writes that run before the inner try. The listener gets a fixed message,
            // and the report carries paramsval.
            requestListener.onStatus("ERROR", "Something wrong happening!!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval, e));
            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }

        // Runs after every outcome, including caught failures, whenever logging is enabled. The
        // body carries the API token and credentials, so only its length is logged.
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response.length() + " chars");
    }
}
