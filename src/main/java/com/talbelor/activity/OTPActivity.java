/*
 * Lets the user type the device OTP, then repeats the password login with it through LoginRequest
 * and moves on by the code that comes back to onStatus. onCreate reads the password, sizes the PIN
 * view to the session's OTP length and starts the countdown. Verify and resend both go through
 * userLogin: verify with the typed OTP, resend with an empty one. onStatus closes the progress
 * dialog, opens CustomActivity on success, clears the PIN and restarts the countdown when a new
 * OTP was sent, and otherwise shows the server's message.
 */
package com.talbelor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Device OTP after a password login answered "LOGINOTP": the server sent an OTP to the user's
 * mobile. The password login is sent again with the typed OTP; "SUCCESS" opens the main screen.
 * The user name is the one the login screen kept in the session, the password comes as extra PWD.
 */
public class OTPActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = "OTPActivity";
    public Context CONTEXT;
    public String PASSWORD = "";
    /**
     * Not cancelable, so back or an outside touch can't close it; only hideDialog does, on the
     * server's reply.
     */
    public ProgressDialog pDialog;
    public SessionManager session;
    public RequestListener requestListener;
    public PinView firstPinView;
    public TextView textView_send, reverse_timer, btn_resend;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_otppage);
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        try {
            Bundle bd = getIntent().getExtras();
            if (bd != null) {
                // An absent key sets PASSWORD to null; a value of another type throws
                // ClassCastException, which is only logged and recorded, leaving PASSWORD empty.
                PASSWORD = (String) bd.get(AppConfig.PWD);
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        textView_send = findViewById(R.id.textView_send);
        textView_send.setText(getString(R.string.device_otp_sent));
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
                // The password login without an OTP makes the server send a new one ("LOGINOTP").
                userLogin("");
            } else if (v.getId() == R.id.btn_verify) {
                // More than five characters pass, so six digits is the shortest OTP sent; with an
                // eight-box PIN view a six- or seven-digit entry is still sent.
                if (firstPinView.getText().toString().trim().length() > 5)
                    userLogin(firstPinView.getText().toString().trim());
                else
                    session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.hint_otp));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** The password login of the login screen, with the OTP added. */
    private void userLogin(String otp) {
        try {
            // Offline, no request goes out, the progress dialog never opens, and only the error
            // alert shows.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                // The user name comes from the session the login screen wrote, not from anything
                // typed here.
                params.put(AppConfig.UID, session.getUSER_NAME());
                params.put(AppConfig.PWD, PASSWORD);
                params.put(AppConfig.OTP, otp);
                params.put(AppConfig.IP, session.getDeviceID());
                params.put(AppConfig.LOC, session.getDeviceLOC());
                params.put(AppConfig.REG, session.getRegID());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Type "0", not "1": the params above are sent as they are.
                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, session.getUSER_NAME(), "0", true, AppConfig.USER_LOGIN_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String code, String status) {
        try {
            // The dialog closes before any branch, so every reply, an unknown code included, frees
            // the screen.
            hideDialog();
            if (code.equals("SUCCESS")) {
                // finish takes the OTP screen off the back stack, so back from the main screen
                // doesn't return here.
                startActivity(new Intent(this, CustomActivity.class));
                finish();
            } else if (code.equals("LOGINOTP")) {
                // A new OTP was sent.
                firstPinView.setText("");
                // The countdown restarts from the session's timeout and hides resend again until
                // it ends.
                reverseTimer(session.getOtptimeoutsecs(), reverse_timer);
            } else if (code.equals("FAILED")) {
                // FAILED shows the server's message as an error; any other code shows it as a
                // warning.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status).show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The check keeps a second show from stacking on a dialog already up.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismissing only a showing dialog lets every reply call this, whether or not a request opened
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
