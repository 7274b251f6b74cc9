/*
 * Holds the fixed strings that the app sends and compares against, plus public static fields that
 * screens write and read to hand each other listeners, a Context and flags. Every address is
 * joined from DOMAIN when the class is first loaded, so only the value DOMAIN has at that moment
 * ends up in the final URLs. The listener and Context fields start null and hold whatever was last
 * assigned to them.
 */
package com.talbelor.config;

import android.content.Context;

import com.talbelor.listener.BalUpdateListener;
import com.talbelor.listener.SelectListener;
import com.talbelor.listener.UpdateListener;
import com.talbelor.secure.PinListener;

/**
 * App-wide constants: server addresses, request and extra keys, texts and colours, plus the
 * mutable statics that screens use to reach one another.
 */
public class AppConfig {

    /**
     * The one setting for the server: its base address. It points at this machine; tests and the
     * start command set the system property "talbelor.server" to the backend stand-in's address.
     */
    public static String DOMAIN = System.getProperty("talbelor.server", "http://127.0.0.1:8080/");
    /**
     * Each address below is this text plus a relative path. The default DOMAIN ends in a slash; a
     * system property value without one would join the host and "api/" with nothing between them.
     */
    public static final String API = DOMAIN + "api/";

    /**
     * Not final, so code can switch it at run time; it starts false.
     */
    public static boolean LOG = false;
    public static final String APP_NAME = "Talbelor";
    public static final String VERSION_NAME = "1.0";

    // server addresses
    public static final String SETTINGS_URL = API + "settings";
    /**
     * Like SETTINGS_URL above, each of these is API plus a fixed path, worked out once at class
     * load; later changes to DOMAIN do not reach them.
     */
    public static final String GET_OTP_VAL_URL = API + "otpval";
    public static final String GET_LOGINOTPNOAUTH1_URL = API + "loginotp";
    public static final String LOGINOTPNOAUTH_URL = API + "loginotpverify";
    public static final String USER_LOGIN_URL = API + "login";
    public static final String VERIFYTOKE_URL = API + "verifytoken";
    public static final String USER_PASSWORD_FORGOT_URL = API + "forgot";
    public static final String USER_LOGOUT_URL = API + "logout";
    public static final String USER_LOGOUT_ALL_DEVICES_URL = API + "logoutall";
    public static final String DELETEACCOUNT_URL = API + "deleteaccount";
    public static final String B2C_KYC_VERIFY_AADHAAR_SENDOTP = API + "kyc/aadhaarotp";
    public static final String B2C_KYC_VERIFY_AADHAAR_VERIFYOTP = API + "kyc/aadhaarverify";
    public static final String B2C_KYC_VERIFY_PAN = API + "kyc/pan";
    public static final String B2C_KYC_VERIFY_BANKAC = API + "kyc/bank";
    public static final String B2C_SELF_WITHDRAW = API + "withdraw";
    /**
     * The PIN addresses share the "pin/" prefix only as text; each is a separate endpoint.
     */
    public static final String VERIFYPIN_URL = API + "pin/verify";
    public static final String ENABLEPIN_URL = API + "pin/enable";
    public static final String DISABLEPIN_URL = API + "pin/disable";
    public static final String ENABLEPINVERIFY_URL = API + "pin/enableverify";
    public static final String DISABLEPINVERIFY_URL = API + "pin/disableverify";
    public static final String LASTTEN_URL = API + "lastten";
    public static final String USER_GETSLIDER_URL = API + "slider";
    public static final String USER_GETSLIDER2_URL = API + "slider2";
    public static final String USER_GETSLIDER_B2C_URL = API + "slider3";
    public static final String OFFERDATA_URL = API + "offers";
    public static final String CALLME_URL = API + "callme";
    public static final String MOVE_WALLET_URL = API + "movewallet";
    public static final String MOVE_WALLET_MAIN_DMR_URL = API + "movewalletmaindmr";
    public static final String OPERATORS_LIST_URL = API + "operators";
    public static final String PROVIDERTYPES_URL = API + "providertypes";
    public static final String NOTIFICATIONS_V2_URL = API + "notifications";
    public static final String GETPARENTS_URL = API + "parents";
    /**
     * These two sit under "ekyc/", not "kyc/" like the verification addresses above, so they are
     * distinct endpoints.
     */
    public static final String REQUEST_OTP = API + "ekyc/requestotp";
    public static final String VERIFYUSER = API + "ekyc/verifyotp";
    public static final String RECHARGE_URL = API + "recharge";
    public static final String CALCULATE_DISCOUNT_LIST_URL = API + "discount";
    public static final String AUTO_LOAD_OPERATORS_URL = API + "autoloadoperator";
    public static final String USERLIST_URL = API + "userlist";
    public static final String ADDIDBALANCE_URL = API + "idpurchase";
    public static final String GET_BALANCE_URL = API + "balance";
    public static final String REFERRAL_IN_SIGHTS_URL = API + "referral";
    public static final String GENERATE_ORORDER_UPI_URL = API + "upi/order";
    public static final String GENERATE_ORORDER_UPI_PAYU_URL = API + "upi/payuorder";
    public static final String GENERATE_TAZ_UPI_URL = API + "upi/tezorder";
    public static final String GENERAT_ORORDER_PAYUMONEY = API + "upi/payumoneyorder";
    public static final String CASH_FREE_PG_URL = API + "cashfree/order";
    public static final String PAYU_SUCCESS_URL = API + "payu/success";
    public static final String PAYU_FAIL_URL = API + "payu/fail";
    /**
     * The only API address ending in a slash, so a plan path can be appended straight after it.
     */
    public static final String PLAN_URL = API + "plans/";
    /**
     * The same text as DOMAIN at load time, without the "api/" segment that the other addresses
     * carry.
     */
    public static final String IMG_URL = DOMAIN;
    /**
     * Includes the dot, so it is appended directly to a file name with no separator.
     */
    public static final String ICON_FORMAT = ".png";

    // placeholders that the plan address templates carry
    public static final String MPLAN_TOKEN_R = "@TOKEN";
    /**
     * Like MPLAN_TOKEN_R above, these are literal markers, each beginning with "@", that text
     * replacement in a plan address template swaps for real values; none of them holds a value
     * itself.
     */
    public static final String MPLAN_NO_R = "@NUMBER";
    public static final String MPLAN_OP_R = "@OPERATOR";
    public static final String MPLAN_CIRCLE_R = "@CIRCLE";

    // outside links
    public static final String FB = "https://www.facebook.com/";
    public static final String TWITTER = "https://twitter.com/";
    public static final String INSTA = "https://www.instagram.com/";
    public static final String YOUTUBE = "https://www.youtube.com/";
    public static final String TELEGRAM = "https://t.me/";
    public static final String WHATSAPP_CHANNEL = "https://whatsapp.com/channel/";
    public static final String WHSAPP = "https://api.whatsapp.com/send?phone=TEXT";

    // request keys
    public static final String FORMAT = "format";
    /**
     * Request parameter names: each value is the key sent to the server, so changing a value
     * changes what the server receives, while renaming the constant does not.
     */
    public static final String JSON = "json";
    public static final String UID = "uid";
    public static final String PWD = "pwd";
    public static final String IP = "ip";
    public static final String LOC = "loc";
    public static final String LATLONG = "latlong";
    public static final String REG = "reg";
    /**
     * VER and VERSION are two different keys, "ver" and "version"; using one in place of the other
     * sends a different parameter.
     */
    public static final String VER = "ver";
    public static final String VERSION = "version";
    public static final String API_TOKEN = "api_token";
    public static final String MOBILE = "mobile";
    public static final String OTP = "otp";
    public static final String HASH = "hash";
    public static final String OTPREFERENCE = "otpreference";
    public static final String REFERRALCODE = "referralcode";
    public static final String PINCODE = "pincode";
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String DEVICENAME = "devicename";
    /**
     * The same text as the "type" argument that PagerFragment reads for its tab filter.
     */
    public static final String TYPE = "type";
    public static final String PIN = "pin";
    public static final String AMT = "amt";
    public static final String MN = "mn";
    public static final String OP = "op";
    public static final String CIRCLEID = "circleid";
    public static final String CUSTMN = "custmn";
    public static final String REQID = "reqid";
    public static final String IDS = "ids";
    public static final String IDCHARGE = "idcharge";
    public static final String ROLE = "role";
    public static final String AADHAAR_NUMBER = "aadhaar_number";
    public static final String PANCARD_NO = "pancard_no";
    public static final String ACNUMBER = "acnumber";
    public static final String IFSC_CODE = "ifsc_code";

    // extra keys
    public static final String TITLE = "title";
    /**
     * Keys for values passed between screens: the writer and the reader must use the same
     * constant. The FIELD keys run from field1 to field10 with no gap.
     */
    public static final String SELECTTYPE = "selecttype";
    public static final String INPUT_NUMBER = "input_number";
    public static final String USERNAME = "username";
    public static final String TEXT = "text";
    public static final String OPCODE = "opcode";
    public static final String OPICON = "opicon";
    public static final String OPNAME = "opname";
    public static final String FIELD1 = "field1";
    public static final String FIELD2 = "field2";
    public static final String FIELD3 = "field3";
    public static final String FIELD4 = "field4";
    public static final String FIELD5 = "field5";
    public static final String FIELD6 = "field6";
    public static final String FIELD7 = "field7";
    public static final String FIELD8 = "field8";
    public static final String FIELD9 = "field9";
    public static final String FIELD10 = "field10";

    // push message keys
    public static final String V_T = "title";
    /**
     * Keys read from the data of an incoming push message. V_BAL and V_DMRBAL name two separate
     * balances, under "balance" and "dmrbalance".
     */
    public static final String V_B = "body";
    public static final String V_BG = "image";
    public static final String V_E = "voice";
    public static final String V_A = "amount";
    public static final String V_BAL = "balance";
    public static final String V_DMRBAL = "dmrbalance";

    // services
    public static final String Prepaid = "Prepaid";
    /**
     * Service names as literal strings, with exact case and spacing: "Datacard" is one word, while
     * "DTH Connection" and "Cable TV" contain spaces.
     */
    public static final String DTH = "DTH";
    public static final String DTHCONNS = "DTH Connection";
    public static final String Data_Card = "Datacard";
    public static final String FASTag = "FASTag";
    public static final String Cable_TV = "Cable TV";
    public static final String WALLET_RECHARGE = "Wallet";
    public static final String Postpaid = "Postpaid";
    public static final String Landline = "Landline";
    public static final String Broadband = "Broadband";
    public static final String Electricity = "Electricity";
    public static final String Gas = "Gas";
    public static final String Water = "Water";
    public static final String Insurance = "Insurance";
    public static final String LOAN = "Loan";
    public static final String TRAFFIC_CHALLAN = "Traffic Challan";
    public static final String CHALLAN_HOME = "Challan";
    public static final String Clubs_and_Associations = "Clubs and Associations";
    public static final String Credit_Card = "Credit Card";
    public static final String Education_Fees = "Education Fees";
    public static final String Health_Insurance = "Health Insurance";
    public static final String Hospital = "Hospital";
    public static final String Housing_Society = "Housing Society";
    public static final String Life_Insurance = "Life Insurance";
    public static final String LPG_Gas = "LPG Gas";
    public static final String Municipal_Services = "Municipal Services";
    public static final String Municipal_Taxes = "Municipal Taxes";
    public static final String Mutual_Fund = "Mutual Fund";
    public static final String Subscription_Fees = "Subscription Fees";
    public static final String GOOGLE_PLAY_STORE = "Google Play";
    /**
     * Has the same value as GOOGLE_PLAY_STORE, so code comparing by value cannot tell the two
     * apart.
     */
    public static final String GOOGLE_PLAY_STORE_HOME = "Google Play";
    /**
     * The only lowercase service value in this block.
     */
    public static final String IPAY_TYPE = "ipay";

    // roles
    public static final String ROLE_USER = "User";
    /**
     * Role names as literal strings with exact case; "MDealer" has two capitals.
     */
    public static final String ROLE_VENDOR = "Vendor";
    public static final String ROLE_DEALER = "Dealer";
    public static final String ROLE_MDEALER = "MDealer";
    public static final String ROLE_MEMBER = "Member";

    // reply sentinels and texts
    public static final String USER_TOKEN = "00";
    /**
     * The four-letter text "null", not a Java null; it is for comparing against fields that arrive
     * as that text.
     */
    public static final String NULL = "null";
    /**
     * These words match the statuscode values that the request classes compare against by hand, as
     * MobileBrowseRequest does with "SUCCESS" and ROffersRequest with "FAILED"; changing one side
     * alone breaks the match.
     */
    public static final String SUCCESS_TEXT = "SUCCESS";
    public static final String PENDING_TEXT = "PENDING";
    public static final String FAILED_TEXT = "FAILED";
    public static final String REFUND_TEXT = "REFUND";
    public static final String ERROR = "Something went wrong. Please try again.";
    /**
     * Fixed user-facing texts, each naming its HTTP status code in parentheses.
     */
    public static final String ERROR404 = "The server could not find the page (404).";
    public static final String ERROR500 = "The server had an error (500).";
    public static final String ERROR503 = "The server is not available (503).";
    public static final String ERROR504 = "The server took too long to answer (504).";
    public static final String PLEASEWAIT = "Please wait...";
    public static final String PLEASE_KYC = "Please wait, KYC in progress...";
    /**
     * Written as a Unicode escape so that the source stays ASCII.
     */
    public static final String RUPEE_SIGN = "\u20B9";
    /**
     * Two-letter language codes, English and Hindi.
     */
    public static final String ENG = "en";
    public static final String HIN = "hi";
    /**
     * An Android package name, not a URL.
     */
    public static final String TTS = "com.google.android.tts";
    public static final String YOUR_MERCHANT_TOKEN = "";

    // colours
    public static final String SUCCESS = "#2E7D32";
    /**
     * Colours as "#RRGGBB" strings. SUCCESS, PENDING, FAILED and REFUND here are colours, while
     * the same names with _TEXT above are the status words, so dropping the suffix gives a colour
     * instead of a word.
     */
    public static final String PENDING = "#EF6C00";
    public static final String FAILED = "#C62828";
    public static final String REFUND = "#1565C0";
    public static final String WHITE = "#FFFFFF";
    public static final String CANCEL = "#757575";

    // mutable statics
    public static String SMS_ORIGIN = null;
    /**
     * Starts true; not final, so its value at any moment is whatever was last written.
     */
    public static boolean DMRBAL_LOAD = true;
    /**
     * Starts at 6 and is not final; code reading it gets the latest value assigned.
     */
    public static int OTPLENGTH = 6;
    /**
     * A static Context reference; it is null until some code assigns it.
     */
    public static Context CONTEXTDATA;
    /**
     * Balance listeners that screens register here so others can reach them. Each is null until
     * set, and a new assignment replaces the previous one.
     */
    public static BalUpdateListener BALUPDATELISTENER;
    public static BalUpdateListener BALUPDATELISTENER_CUSTOMTAB;
    public static BalUpdateListener BALUPDATELISTENER_WALLET;
    public static BalUpdateListener NOTIFICATION_BELL;
    /**
     * The single slot for operator selection; only the most recent screen to assign it receives
     * calls.
     */
    public static UpdateListener OPSELECTLISTENER;
    /**
     * PagerFragment.select calls this with the amount, "" and the tab type. A prepaid screen must
     * set it before a plan tab can be tapped.
     */
    public static SelectListener SELECTLISTENER_MOBILE;
    /**
     * DthPagerFragment.select calls this with the amount, the tab type and "", the reverse order
     * of the mobile call's last two arguments.
     */
    public static SelectListener SELECTLISTENER_DTH;
    public static PinListener MPIN;

    /** Sends the OTP for setting a new transaction PIN (ForgotMpinActivity). */
    public static final String FORGOTPIN_URL = API + "pin/forgot";
    /** Checks that OTP and sets the new transaction PIN. */
    public static final String FORGOTPINVERIFY_URL = API + "pin/forgotverify";
}
