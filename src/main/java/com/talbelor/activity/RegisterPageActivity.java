/*
 * Runs the sign-up screen for a number handed over in the intent extras: it collects name, email,
 * pincode, referral code and a code typed into the PinView, then posts them to the server.
 * onCreate reads NUMBER, HASH and REFERRALCODE, wires the fields and starts a countdown that
 * reveals the resend button when it ends. The resend button calls userOTP and the register button
 * calls userRegister after validation; every server reply comes back through onStatus. onStatus
 * dispatches on a keyword: it refreshes HASH, chains into checkLogin, or routes to the next
 * screen. The shared pieces are pDialog, shown before each request and hidden at the top of
 * onStatus, HASH, and the single countDownTimer.
 */
package com.talbelor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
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
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as both the click listener for its buttons and the RequestListener for its requests, so
 * taps and server responses all land in this one object.
 */
public class RegisterPageActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    public static final String TAG = "RegisterPageActivity";
    public static long BACK_PRESS;
    public Context CONTEXT;
    public TextView errorname, erroremail, errornumber, errorpincode, errortext_referral;
    /**
     * These start as empty strings and are overwritten from the extras in onCreate. HASH is
     * overwritten again by each OTP_LOGIN response, and userRegister sends back its latest value.
     */
    public String NUMBER = "", HASH = "", REFERRALCODE = "";
    public ProgressDialog pDialog;
    public SessionManager session;
    public ImageView mLogo;
    /**
     * Holds this activity; each request singleton receives it and delivers its result to onStatus.
     */
    public RequestListener requestListener;
    public Snackbar snackbar;
    public Intent intent;
    public PinView firstPinView;

    public EditText inputEmail, inputNumber, inputPincode, inputName, inputreferral;
    public TextView reverse_timer, btn_resend;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_registerpage);
        // Session Manager
        new SessionManager(this).ApplyDisplayCutouts(this.getWindow(), this.getWindow().getDecorView());


        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        try {
            Bundle bd = getIntent().getExtras();
            if (bd != null) {

                // Bundle.get returns null for a missing key, so an absent extra replaces the empty
                // default with null.
                NUMBER = (String) bd.get(AppConfig.INPUT_NUMBER);
                HASH = (String) bd.get(AppConfig.HASH);
                REFERRALCODE = (String) bd.get(AppConfig.REFERRALCODE);
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Progress dialog
        pDialog = new ProgressDialog(this);
        // A non-cancelable dialog stays up while a request is in flight, until hideDialog runs in
        // onStatus.
        pDialog.setCancelable(false);

        inputNumber = findViewById(R.id.input_number);
        inputName = findViewById(R.id.input_name);
        inputEmail = findViewById(R.id.input_email);
        inputPincode = findViewById(R.id.input_pincode);
        inputreferral = findViewById(R.id.input_referral);

        inputreferral.setText(REFERRALCODE);

        errornumber = findViewById(R.id.error_usernumber);
        errorname = findViewById(R.id.error_username);
        erroremail = findViewById(R.id.error_useremail);
        errorpincode = findViewById(R.id.error_pincode);

        errortext_referral = findViewById(R.id.error_referral);

        // The number comes from the previous screen and is shown read-only: focus, cursor and key
        // listener are all removed, so the user cannot edit it.
        inputNumber.setText(NUMBER);
        inputNumber.setFocusable(false);
        inputNumber.setEnabled(false);
        inputNumber.setCursorVisible(false);
        inputNumber.setKeyListener(null);
        inputNumber.setBackgroundColor(Color.TRANSPARENT);
        // The watcher is attached after setText, so the prefilled number does not trigger
        // validation.
        inputNumber.addTextChangedListener(new MyTextWatcher(inputNumber));
        inputEmail.addTextChangedListener(new MyTextWatcher(inputEmail));
        inputName.addTextChangedListener(new MyTextWatcher(inputName));
        inputPincode.addTextChangedListener(new MyTextWatcher(inputPincode));

        textView_send = findViewById(R.id.textView_send);
        // Shows the number from index 8 onward, for example "9876543210" displays as "10".
        textView_send.setText(getString(R.string.please_type_the_verification_code_sent_to)
                + NUMBER.substring(8));
        firstPinView = findViewById(R.id.firstPinView);

        // switch from the 6 digit OTP to an 8 digit OTP when the session asks for it
        if (session.getOtplength() == 8) {
            firstPinView.setItemCount(8);
            // AppConfig.OTPLENGTH is static and app-wide; it is only set here when the session
            // asks for 8, so otherwise it keeps whatever value it already had.
            AppConfig.OTPLENGTH = 8;
        }

        reverse_timer = findViewById(R.id.reverse_timer);
        reverse_timer.setVisibility(View.VISIBLE);
        // The resend button stays hidden until this countdown calls onFinish.
        reverseTimer(session.getOtptimeoutsecs(), reverse_timer);
        btn_resend = findViewById(R.id.btn_resend);
        btn_resend.setVisibility(View.GONE);
        findViewById(R.id.btn_resend).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.btn_call_req).setOnClickListener(this);
        findViewById(R.id.btn_contactus).setOnClickListener(this);
        // Registers the back-press handler; it must run after CONTEXT is set because the handler
        // builds an Intent from it.
        BackButton();
    }

    public TextView textView_send;
    public CountDownTimer countDownTimer;

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_resend) {
                // Resending re-checks the read-only number before asking for a new code.
                if (validateNumber()) {
                    userOTP(inputNumber.getText().toString().trim());
                }
            } else if (v.getId() == R.id.btn_reg) {
                // The validators short-circuit in this order: number, name, email, pin. Only the
                // first failure updates its label; for example, with an empty name and a bad
                // email, only the name error is shown.
                if (validateNumber() && validateName() && validateEmail() && validatePin()) {
                    // Throws NullPointerException when the PinView has no text, and the catch
                    // below absorbs it.
                    Objects.requireNonNull(firstPinView.getText());
                    // Any trimmed code longer than 5 characters is accepted, so both 6- and
                    // 8-digit codes pass: "12345" shows the hint alert, while "123456" registers.
                    if (firstPinView.getText().toString().trim().length() > 5)
                        userRegister(firstPinView.getText().toString().trim());
                    else
                        session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.hint_otp));
                }
            } else if (v.getId() == R.id.btn_call_req) {
                // Dials only when the stored support number is longer than 5 characters.
                // ACTION_CALL places the call directly, which Android allows only with the
                // CALL_PHONE permission; a SecurityException would fall into the catch below.
                if (session.getPrefSettingsSupportcall().length() > 5) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + session.getPrefSettingsSupportcall()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CONTEXT.startActivity(intent);
                }
            } else if (v.getId() == R.id.btn_contactus) {
                startActivity(new Intent(CONTEXT, ContactUsActivity.class));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fails on empty text or on 9 characters or fewer. For example, "987654321" fails and
     * "9876543210" passes. Both failing branches show the same message.
     */
    private boolean validateNumber() {

        try {
            if (inputNumber.getText().toString().trim().length() < 1) {
                errornumber.setText(getString(R.string.hint_name));
                errornumber.setVisibility(View.VISIBLE);
                return false;
            } else if (inputNumber.getText().toString().trim().length() <= 9) {
                errornumber.setText(getString(R.string.hint_name));
                errornumber.setVisibility(View.VISIBLE);
                return false;
            } else {
                errornumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    private boolean validateEmail() {

        try {
            String email = inputEmail.getText().toString().trim();

            // The empty check duplicates the one inside isValidEmail; either failure shows the
            // same label.
            if (email.isEmpty() || !isValidEmail(email)) {
                erroremail.setText(getString(R.string.hint_email));
                erroremail.setVisibility(View.VISIBLE);
                return false;
            } else {
                erroremail.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    private static boolean isValidEmail(String email) {
        // matches() requires the whole trimmed string to fit the platform email pattern, not just
        // a part of it.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    private boolean validateName() {

        try {
            // Passes on any non-blank name; there are no format or length rules.
            if (inputName.getText().toString().trim().length() < 1) {
                errorname.setText(getString(R.string.hint_user));
                errorname.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorname.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    private boolean validatePin() {

        try {
            // Passes on any non-blank pincode; there are no digit or length checks.
            if (inputPincode.getText().toString().trim().length() < 1) {
                errorpincode.setText(getString(R.string.hint_pincode));
                errorpincode.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorpincode.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VPIN");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }


    /**
     * Called only after all four validators pass. It sends the form, the typed code and the
     * current HASH through MobileOtpVerifyRequest, and the outcome arrives as a keyword in
     * onStatus.
     */
    public final void userRegister(String otp) {

        try {
            // When offline, a warning is shown and no progress dialog is opened, so nothing is
            // left for onStatus to hide.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {

                pDialog.setMessage(AppConfig.PLEASEWAIT);
                // Shown before the request; only onStatus dismisses it.
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.IP, session.getDeviceID());
                params.put(AppConfig.MOBILE, inputNumber.getText().toString().trim());
                params.put(AppConfig.REG, session.getRegID());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                params.put(AppConfig.VERSION, AppConfig.VERSION_NAME);
                params.put(AppConfig.OTP, otp);
                params.put(AppConfig.HASH, HASH);
                // Read from the field rather than REFERRALCODE, so an edit the user makes to the
                // prefilled code is what gets sent.
                params.put(AppConfig.REFERRALCODE, inputreferral.getText().toString().trim());
                params.put(AppConfig.LOC, session.getDeviceLOC());
                params.put(AppConfig.PINCODE, inputPincode.getText().toString().trim());
                params.put(AppConfig.NAME, inputName.getText().toString().trim());
                params.put(AppConfig.EMAIL, inputEmail.getText().toString().trim());
                // Joins manufacturer and model with a single space.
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
            e.printStackTrace();
        }
    }

    /**
     * Reached only from onStatus on the "OTP" keyword. It sends NUMBER from the extras with an
     * empty params map through LoginRequest, and that reply also returns to onStatus.
     */
    private void checkLogin() {

        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {

                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();

                    HashMap<String, String> params = new HashMap<String, String>();

                    LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, NUMBER, "1", true, AppConfig.VERIFYTOKE_URL, params);

            } else {
                // When offline, shows the session alert instead of issuing a request.
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Asks the server for a new code for the given number. The reply is handled in onStatus, where
     * a LOGINOTP status code restarts the countdown.
     */
    public final void userOTP(String mobile) {

        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.MOBILE, mobile);
                params.put(AppConfig.IP, session.getDeviceID());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                MobileOtpSendRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GET_LOGINOTPNOAUTH1_URL, params);
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String keyword, String message) {
        try {
            // Hidden first so the progress dialog closes on every keyword path, even if JSON
            // parsing below throws.
            hideDialog();
            if (keyword.equals("OTP_LOGIN")) {

                JSONObject response = new JSONObject(message);
                // getString throws when a key is missing, which sends the whole reply to the catch
                // without any alert.
                String statuscode = response.getString("statuscode");
                String status = response.getString("status");
                if (statuscode.equals("LOGINOTP")) {
                    String isreg = response.getString("isreg");
                    // HASH is replaced before isreg is checked, so even a reply with isreg "true"
                    // updates the value the next userRegister sends.
                    HASH = response.getString("hash");
                    // isreg is compared as text. Only "false" restarts the countdown and only
                    // "true" shows the already-registered alert; any other value does neither.
                    if (isreg.equals("false")) {
                        reverseTimer(session.getOtptimeoutsecs(), reverse_timer);
                    }
                    if (isreg.equals("true")) {
                        session.SHOW_ALERT(CONTEXT, Styles.FAILED, getResources().getString(R.string.failed), "User already registered.");
                        return;
                    }
                } else {
                    // An unexpected status code is shown as the alert title, with the server's
                    // status text as the body.
                    session.SHOW_ALERT(CONTEXT, Styles.FAILED, statuscode, status);
                }
            } else if (keyword.equals("OTP")) {
                // The "OTP" keyword chains straight into the login request instead of showing
                // anything.
                checkLogin();
            } else if (keyword.equals("SUCCESS")) {
                // After success, an APPROVED KYC status goes to CustomActivity and anything else
                // goes to KycPageActivity. Both paths finish this screen, so back does not return
                // to it.
                if (session.getKycStatus().equals("APPROVED")) {
                    startActivity(new Intent(CONTEXT, CustomActivity.class));
                    finish();
                } else {
                    Intent intent = new Intent(CONTEXT, KycPageActivity.class);
                    // KycPageActivity receives SELECTTYPE set to "ON".
                    intent.putExtra(AppConfig.SELECTTYPE, "ON");
                    ((Activity) CONTEXT).startActivity(intent);
                    ((Activity) CONTEXT).finish();
                }
            } else if (keyword.equals("FAILED")) {
                // FAILED uses the error style; ERROR and any unrecognised keyword use the warning
                // style. All of them show the raw message.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (keyword.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
            // Parse or UI failures are logged and recorded; the progress dialog was already hidden
            // above.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showDialog() {
        // The guard makes a repeated show harmless when a request starts while the dialog is
        // already up.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // The guard lets onStatus call this on every reply without checking whether a dialog was
        // shown.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Live validation for whichever EditText it was built with. The stored view's id picks the
     * branch in afterTextChanged.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                int id = view.getId();
                // A non-blank field re-runs its validator, while a cleared field just hides its
                // error, so an emptied field shows no error until register is tapped.
                // input_pincode has no branch here, so its label only changes from validatePin.
                if (id == R.id.input_email) {
                    if (!inputEmail.getText().toString().trim().isEmpty())
                        validateEmail();
                    else
                        erroremail.setVisibility(View.GONE);
                } else if (id == R.id.input_name) {
                    if (!inputName.getText().toString().trim().isEmpty())
                        validateName();
                    else
                        errorname.setVisibility(View.GONE);
                } else if (id == R.id.input_number) {
                    if (!inputNumber.getText().toString().trim().isEmpty())
                        validateNumber();
                    else
                        errornumber.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Cancels any running countdown first so only one timer writes to the label. The total is
     * seconds plus one extra second, ticking every 1000 ms; for example, 60 seconds gives a 61000
     * ms timer.
     */
    public void reverseTimer(int seconds, TextView tv) {
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer(seconds * 1000 + 1000, 1000) {

            @SuppressLint({"SetTextI18n", "DefaultLocale"})
            public void onTick(long millisUntilFinished) {
                // Visibility is set again on every tick, so a restart after onFinish hides the
                // resend button again.
                reverse_timer.setVisibility(View.VISIBLE);
                btn_resend.setVisibility(View.GONE);
                // Whole seconds left are split into minutes and seconds: 75000 ms gives 75 s,
                // shown as 01:15.
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                int remainder = seconds % 60;
                tv.setText(String.format("%02d", minutes) + ":" + String.format("%02d", remainder));
            }

            @SuppressLint("SetTextI18n")
            public void onFinish() {
                // At the end the label reads 00:00 and is hidden, and the resend button appears in
                // its place.
                tv.setText("00:00");
                reverse_timer.setVisibility(View.GONE);
                btn_resend.setVisibility(View.VISIBLE);
                btn_resend.setTextColor(Color.BLACK);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks do not update views after the activity is
        // destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Sends the user back to the login screen on back press
     */

    private void BackButton() {

        try {
            // The callback is bound to this activity's lifecycle and starts enabled. finish
            // removes this screen after opening LoginActivity.
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    Intent intent = new Intent(CONTEXT, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Adds another enabled callback that runs the given Runnable. The dispatcher calls the most
     * recently added enabled callback first, so once this is registered it overrides the one from
     * BackButton.
     */
    public void onBackPressed(final Runnable onBackPressedCallback) {
        try {

            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // Runs the Runnable that was passed to this method.
                    onBackPressedCallback.run();
                }
            });

        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }
}
