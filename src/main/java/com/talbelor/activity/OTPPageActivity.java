/*
 * Checks the OTP sent to a registered mobile, then logs the user in with the stored token: two
 * server steps joined through onStatus. onCreate reads the number and hash from the extras and
 * starts the countdown. Verify sends the typed OTP with the hash to MobileOtpVerifyRequest, whose
 * "OTP" reply starts checkLogin, whose "SUCCESS" opens CustomActivity. Resend asks
 * MobileOtpSendRequest for a new OTP; its "OTP_LOGIN" reply carries JSON whose new hash replaces
 * HASH, so a later verify sends the newest one. Every request reports back to this activity as its
 * listener.
 */
package com.talbelor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.chaos.view.PinView;
import com.talbelor.R;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.config.CommonsObjects;
import com.talbelor.listener.RequestListener;
import com.talbelor.popupdialoglib.Styles;
import com.talbelor.requestmanager.LoginRequest;
import com.talbelor.requestmanager.MobileOtpSendRequest;
import com.talbelor.requestmanager.MobileOtpVerifyRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * OTP login of a registered number: the login screen sent the OTP (extras INPUT_NUMBER and HASH).
 * The typed OTP is checked as in RegisterPageActivity ("OTP"), then the token login loads the
 * profile ("SUCCESS") and the main screen opens.
 */
public class OTPPageActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = "OTPPageActivity";
    public Context CONTEXT;
    /**
     * HASH belongs to the last OTP sent; each resend reply overwrites it, and verifyOTP always
     * sends the current value.
     */
    public String NUMBER = "", HASH = "";
    public ProgressDialog pDialog;
    public SessionManager session;
    public RequestListener requestListener;
    public PinView firstPinView;
    public TextView textView_send, reverse_timer, btn_resend;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_otppage);
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        try {
            Bundle bd = getIntent().getExtras();
            if (bd != null) {
                // An absent key sets the field to null; a missing bundle leaves both fields as
                // empty strings.
                NUMBER = (String) bd.get(AppConfig.INPUT_NUMBER);
                HASH = (String) bd.get(AppConfig.HASH);
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        textView_send = findViewById(R.id.textView_send);
        // The number is appended to the sent text after a space.
        textView_send.setText(getString(R.string.verification_code_sent_to) + " " + NUMBER);
        firstPinView = findViewById(R.id.firstPinView);
        // Only the value 8 changes anything; AppConfig.OTPLENGTH is shared across the app and is
        // raised to 8 here but never set back.
        if (session.getOtplength() == 8) {
            firstPinView.setItemCount(8);
            AppConfig.OTPLENGTH = 8;
        }

        reverse_timer = findViewById(R.id.reverse_timer);
        btn_resend = findViewById(R.id.btn_resend);
        btn_resend.setVisibility(View.GONE);
        // Resend stays hidden until this countdown ends; onFinish is the only place that shows it.
        reverseTimer(session.getOtptimeoutsecs(), reverse_timer);
        btn_resend.setOnClickListener(this);
        findViewById(R.id.btn_verify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_resend) {
                // Resend asks for a new OTP for the same number; HASH is refreshed only when the
                // reply comes back.
                userOTP(NUMBER);
            } else if (v.getId() == R.id.btn_verify) {
                // More than five characters pass, so six digits is the shortest OTP sent, even
                // when the PIN view has eight boxes.
                if (firstPinView.getText().toString().trim().length() > 5)
                    verifyOTP(firstPinView.getText().toString().trim());
                else
                    session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.hint_otp));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Sends the OTP with HASH; a right one comes back as "OTP" with the token kept in the session. */
    public final void verifyOTP(String otp) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.IP, session.getDeviceID());
                params.put(AppConfig.MOBILE, NUMBER);
                params.put(AppConfig.REG, session.getRegID());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                params.put(AppConfig.VERSION, AppConfig.VERSION_NAME);
                params.put(AppConfig.OTP, otp);
                // After a resend this is the hash from the latest OTP_LOGIN reply, which must go
                // out with the OTP typed from that message.
                params.put(AppConfig.HASH, HASH);
                params.put(AppConfig.LOC, session.getDeviceLOC());
                // Manufacturer and model are joined by a space: manufacturer M and model X give "M
                // X".
                params.put(AppConfig.DEVICENAME, Build.MANUFACTURER + " " + Build.MODEL);
                params.put(AppConfig.TYPE, "android");
                MobileOtpVerifyRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.LOGINOTPNOAUTH_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** The token login after a right OTP: it stores the profile and answers "SUCCESS". */
    private void checkLogin() {
        try {
            // Offline, no request is sent and an alert shows instead; the progress dialog stays
            // closed.
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                // No params of its own and type "1", unlike the "0" of the password login; the
                // login rests on the token the OTP step left in the session.
                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, NUMBER, "1", true, AppConfig.VERIFYTOKE_URL, new HashMap<String, String>());
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Asks for a new OTP; the reply comes back as "OTP_LOGIN" with a new hash. */
    public final void userOTP(String mobile) {
        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.MOBILE, mobile);
                params.put(AppConfig.IP, session.getDeviceID());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The request carries no hash; the new one arrives only in the OTP_LOGIN reply.
                MobileOtpSendRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GET_LOGINOTPNOAUTH1_URL, params);
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String keyword, String message) {
        try {
            hideDialog();
            // For OTP_LOGIN the message is the server's JSON; statuscode LOGINOTP means a new OTP
            // went out, with its hash under "hash".
            if (keyword.equals("OTP_LOGIN")) {
                JSONObject response = new JSONObject(message);
                String statuscode = response.getString("statuscode");
                String status = response.getString("status");
                if (statuscode.equals("LOGINOTP")) {
                    // A missing "hash" throws JSONException, which the catch below only records;
                    // HASH then keeps its old value and the countdown doesn't restart.
                    HASH = response.getString("hash");
                    reverseTimer(session.getOtptimeoutsecs(), reverse_timer);
                } else {
                    // Any other statuscode is shown as the alert's title, with status as its text.
                    session.SHOW_ALERT(CONTEXT, Styles.FAILED, statuscode, status);
                }
            } else if (keyword.equals("OTP")) {
                // A right OTP doesn't open the main screen yet; the token login must answer
                // SUCCESS first, reopening the dialog meanwhile.
                checkLogin();
            } else if (keyword.equals("SUCCESS")) {
                // finish takes the OTP screen off the back stack, so back from the main screen
                // doesn't return here.
                startActivity(new Intent(CONTEXT, CustomActivity.class));
                finish();
            } else if (keyword.equals("FAILED")) {
                // FAILED shows the server's message as an error; any other keyword shows it as a
                // warning.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The check keeps a second show from stacking on a dialog already up, as when checkLogin
     * follows the OTP reply.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismissing only a showing dialog lets every reply call this safely, whichever request opened
     * it.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /** Counts down as "mm:ss"; resend shows when it ends. */
    public void reverseTimer(int seconds, TextView tv) {
        // The timer runs one second longer than asked, so whole-second division starts near the
        // full time: with 60 seconds, a tick at 60500 ms left shows 01:00.
        new CountDownTimer(seconds * 1000 + 1000, 1000) {

            @SuppressLint({"SetTextI18n", "DefaultLocale"})
            public void onTick(long millisUntilFinished) {
                reverse_timer.setVisibility(View.VISIBLE);
                btn_resend.setVisibility(View.GONE);
                int seconds = (int) (millisUntilFinished / 1000);
                // Minutes and seconds are each padded to two digits: 125 seconds left shows 02:05.
                tv.setText(String.format("%02d", seconds / 60) + ":" + String.format("%02d", seconds % 60));
            }

            @SuppressLint("SetTextI18n")
            public void onFinish() {
                // The text is set to 00:00, the timer view goes and resend appears in black.
                tv.setText("00:00");
                reverse_timer.setVisibility(View.GONE);
                btn_resend.setVisibility(View.VISIBLE);
                btn_resend.setTextColor(Color.BLACK);
            }
        }.start();
    }
}
