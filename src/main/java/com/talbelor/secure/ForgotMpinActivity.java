/*
 * Two server rounds set the PIN: Send OTP posts only the API token through CallPinRequest, and Set
 * PIN posts the OTP and the checked PIN through CallPinVerifyRequest. Every reply, including the
 * closing LoginRequest one, returns to onStatus, which dispatches on the tag. The dialog field
 * holds whichever progress dialog is open, and each reply dismisses it first. The message field
 * carries the PIN reply's text across the login round so the final alert can show it. Exceptions
 * in clicks and replies are logged to Crashlytics and logcat instead of ending the screen.
 */
package com.talbelor.secure;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talbelor.R;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.listener.RequestListener;
import com.talbelor.popupdialoglib.PopupDialog;
import com.talbelor.popupdialoglib.Styles;
import com.talbelor.requestmanager.LoginRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Sets a new transaction PIN (first PIN, change or forgotten PIN) with an OTP round like
 * PinEnableDisActivity's: "Send OTP" asks the server for an OTP ("PIN"), then the OTP and the new
 * PIN twice are sent ("PINV"). The profile is then reloaded, so the login reply no longer asks for
 * a PIN to be created, and the screen closes.
 */
public class ForgotMpinActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "ForgotMpinActivity";
    public EditText inputOTP, inputPin, inputConfirmPin;
    public TextView errorinputotp, errorinputpin, errorinputconfirmpin;
    public RequestListener requestListener;
    public SessionManager session;
    /**
     * The progress dialog of the latest request; each request replaces it, and hideDialog closes
     * it when the reply arrives.
     */
    public PopupDialog dialog;
    /**
     * Holds the PINV reply's text, because the SUCCESS alert comes after the login round and shows
     * this text rather than that reply's status.
     */
    public String message = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_forgotmpin);
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        // Passed to every request so that all replies come back to onStatus.
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.set_pin));
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        toolbar.setNavigationOnClickListener(v -> finish());

        inputOTP = findViewById(R.id.input_otp);
        errorinputotp = findViewById(R.id.errorinputotp);
        inputPin = findViewById(R.id.input_pin);
        errorinputpin = findViewById(R.id.errorinputpin);
        inputConfirmPin = findViewById(R.id.input_confirm_pin);
        errorinputconfirmpin = findViewById(R.id.errorinputconfirmpin);
        // Kept hidden until a PIN reply shows that the OTP was sent.
        findViewById(R.id.otp_screen).setVisibility(View.GONE);
        findViewById(R.id.btn_send_otp).setOnClickListener(this);
        findViewById(R.id.btn_set_pin).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_send_otp) {
                sendOtp();
            } else if (view.getId() == R.id.btn_set_pin) {
                // The && stops at the first failure, so an empty OTP with a PIN of 12 shows only
                // the OTP error.
                if (validateOtp() && validatePin()) {
                    setPin(inputOTP.getText().toString().trim(), inputPin.getText().toString().trim());
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    private boolean validateOtp() {
        // Only blankness is checked here; the OTP's length and characters are not.
        if (inputOTP.getText().toString().trim().length() < 1) {
            errorinputotp.setText(getString(R.string.err_msg_otp));
            errorinputotp.setVisibility(View.VISIBLE);
            inputOTP.requestFocus();
            return false;
        }
        errorinputotp.setVisibility(View.GONE);
        return true;
    }

    /** The PIN is four digits, typed the same twice. */
    private boolean validatePin() {
        String pin = inputPin.getText().toString().trim();
        // Both errors are hidden first so that only the current failure stays visible.
        errorinputpin.setVisibility(View.GONE);
        errorinputconfirmpin.setVisibility(View.GONE);
        // The whole trimmed text must be four digits: 0123 passes, while 123, 12a4 and 12345 fail.
        if (!pin.matches("[0-9]{4}")) {
            errorinputpin.setText(getString(R.string.err_msg_pin));
            errorinputpin.setVisibility(View.VISIBLE);
            inputPin.requestFocus();
            return false;
        }
        // The confirmation is trimmed the same way before it is compared.
        if (!pin.equals(inputConfirmPin.getText().toString().trim())) {
            errorinputconfirmpin.setText(getString(R.string.err_msg_pin_match));
            errorinputconfirmpin.setVisibility(View.VISIBLE);
            inputConfirmPin.requestFocus();
            return false;
        }
        return true;
    }

    public final void sendOtp() {
        if (SessionManager.networkCheck.checkNow(this)) {
            // Shown before the request and closed by hideDialog in onStatus; without a network no
            // dialog opens and only the alert shows.
            dialog = session.PROGRESS_LOTTIE_ANIMATION(this, Styles.PROGRESS, 0, false);
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            // This round carries only the token and format; no OTP or PIN is sent yet.
            CallPinRequest.getInstance(this).serverRequest(requestListener, AppConfig.FORGOTPIN_URL, params);
        } else
            session.SHOW_ALERT(this, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
    }

    private void setPin(String otp, String pin) {
        if (SessionManager.networkCheck.checkNow(this)) {
            dialog = session.PROGRESS_LOTTIE_ANIMATION(this, Styles.PROGRESS, 0, false);
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.OTP, otp);
            params.put(AppConfig.PIN, pin);
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            // The PIN is sent once; the confirmation is only checked on the device.
            CallPinVerifyRequest.getInstance(this).serverRequest(requestListener, AppConfig.FORGOTPINVERIFY_URL, params);
        } else
            session.SHOW_ALERT(this, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
    }

    /** Reloads the profile, whose reply now says the PIN exists; answers "SUCCESS". */
    private void checkLogin() {
        dialog = session.PROGRESS_LOTTIE_ANIMATION(this, Styles.PROGRESS, 0, false);
        // Uses the stored user name and an empty extra parameter map; its reply arrives at
        // onStatus like the PIN rounds.
        LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, new HashMap<String, String>());
    }

    /**
     * "PIN": the OTP was sent, the OTP and PIN fields show. "PINV": the PIN is set, the profile is
     * reloaded. "SUCCESS": the success message shows and its button closes the screen. Anything
     * else shows the server's text.
     */
    @Override
    public void onStatus(String tag, String status) {
        try {
            // Every reply closes the open progress dialog before the tag is examined. This order
            // matters for PINV, where checkLogin then opens a fresh dialog for the login round.
            hideDialog();
            if (tag.equals("PIN")) {
                findViewById(R.id.otp_screen).setVisibility(View.VISIBLE);
                // Concatenating with an empty string turns a null status into the text null
                // instead of throwing.
                Toast.makeText(this, "" + status, Toast.LENGTH_LONG).show();
            } else if (tag.equals("PINV")) {
                message = status;
                // The fields are emptied before the login round so the OTP and PIN do not stay on
                // screen.
                inputOTP.setText("");
                inputPin.setText("");
                inputConfirmPin.setText("");
                checkLogin();
            } else if (tag.equals("SUCCESS")) {
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        })
                        .show();
            } else {
                // Any other tag shows the received status text as an alert.
                session.SHOW_ALERT(this, Styles.ALERT, getString(R.string.oops), status);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    private void hideDialog() {
        // dialog is null until the first request opens one.
        if (dialog != null)
            dialog.dismissDialog();
    }
}
