/*
 * Stand-in for a fingerprint scanner's RD service, the device app (Mantra, Morpho, Startek...) that
 * the AEPS module's AuthenticateActivity calls by intent (UIDAI registered-device spec). No scanner
 * or RD app can be had here, so this plain activity answers the spec's two actions as one would:
 *  - INFO: RESULT_OK with RD_SERVICE_INFO (<RDService status="READY">) and DEVICE_INFO (<DeviceInfo>);
 *  - CAPTURE: RESULT_OK with PID_DATA, a <PidData> built from the request's PID_OPTIONS: its finger
 *    count, type and data format (type "X" for format 0, "P" for 1), with a random session key,
 *    HMAC and data in place of the encrypted biometrics. No finger placed (fingerPlaced false), or
 *    a timeout shorter than the PLACING_MS a user takes to place one, gives errCode 700 "Capture
 *    timed out", and unreadable options errCode 999; both carry no Skey, Hmac or Data.
 * It is not in the app's manifest (it is not part of the app): a test starts it with the app's
 * request and hands its result back, as the device would.
 */
package rdservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RdServiceActivity extends Activity {

    public static final String ACTION_INFO = "in.gov.uidai.rdservice.fp.INFO";
    public static final String ACTION_CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";

    /** The user's finger on the scanner; when false a capture times out. */
    public static boolean fingerPlaced = true;

    /** How long a user takes to place a finger on the scanner. */
    static final int PLACING_MS = 1000;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String DEVICE_INFO = "<DeviceInfo dpId=\"STANDIN.RD\" rdsId=\"STANDIN.AND.001\" rdsVer=\"1.0.0\""
            + " dc=\"" + UUID.randomUUID() + "\" mi=\"STANDIN-FP1\" mc=\"" + random(64) + "\">"
            + "<additional_info><Param name=\"srno\" value=\"0000001\"/></additional_info></DeviceInfo>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent();
        if (ACTION_INFO.equals(getIntent().getAction())) {
            answer.putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Stand-in RD service\">"
                    + "<Interface id=\"DEVICEINFO\" path=\"" + ACTION_INFO + "\"/>"
                    + "<Interface id=\"CAPTURE\" path=\"" + ACTION_CAPTURE + "\"/></RDService>");
            answer.putExtra("DEVICE_INFO", DEVICE_INFO);
            setResult(RESULT_OK, answer);
        } else if (ACTION_CAPTURE.equals(getIntent().getAction())) {
            answer.putExtra("PID_DATA", capture(getIntent().getStringExtra("PID_OPTIONS")));
            setResult(RESULT_OK, answer);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The PidData answering a PidOptions request. */
    static String capture(String pidOptions) {
        String opts = find("<Opts\\b([^>]*)>", pidOptions);
        String fCount = attr(opts, "fCount"), fType = attr(opts, "fType"), format = attr(opts, "format");
        if (opts == null || fCount.isEmpty() || !format.matches("[01]")) {
            return failed("999", "Invalid PidOptions");
        }
        String timeout = attr(opts, "timeout");
        if (!fingerPlaced || timeout.matches("\\d+") && Integer.parseInt(timeout) < PLACING_MS) {
            return failed("700", "Capture timed out");
        }
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.YEAR, 1);
        return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + fCount + "\" fType=\""
                + fType + "\" nmPoints=\"" + (25 + RANDOM.nextInt(20)) + "\" qScore=\"" + (60 + RANDOM.nextInt(35)) + "\"/>"
                + DEVICE_INFO
                + "<Skey ci=\"" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(expiry.getTime()) + "\">" + random(256) + "</Skey>"
                + "<Hmac>" + random(48) + "</Hmac>"
                + "<Data type=\"" + (format.equals("0") ? "X" : "P") + "\">" + random(512) + "</Data></PidData>";
    }

    private static String failed(String errCode, String errInfo) {
        return "<PidData><Resp errCode=\"" + errCode + "\" errInfo=\"" + errInfo + "\" fCount=\"0\" fType=\"0\""
                + " nmPoints=\"0\" qScore=\"0\"/>" + DEVICE_INFO + "<Skey ci=\"\"></Skey><Hmac></Hmac><Data type=\"X\"></Data></PidData>";
    }

    private static String attr(String attributes, String name) {
        String value = find("\\b" + name + "\\s*=\\s*\"([^\"]*)\"", attributes);
        return value == null ? "" : value;
    }

    private static String find(String regex, String text) {
        if (text == null) return null;
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }
}
