/*
 * Runs the sign-in screen: it reads a username, decides with the server whether that user signs in
 * by one-time code or by password, and forwards to the next screen. It also sets up location
 * access while the screen is open. onCreate starts the settings request, stores the Firebase
 * installation ID, binds LocationUpdatesService and asks for location and notification
 * permissions. Every server request passes this activity as its RequestListener, so all replies
 * come back through onStatus. onStatus closes the progress dialog shown before each request and
 * branches on the reply code. The service is bound in onCreate and onStart, unbound in onStop, and
 * mService is null whenever no binding is connected.
 */
package com.talbelor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talbelor.R;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.config.Common;
import com.talbelor.config.CommonsObjects;
import com.talbelor.listener.RequestListener;
import com.talbelor.model.OTPBean;
import com.talbelor.popupdialoglib.PopupDialog;
import com.talbelor.popupdialoglib.Styles;
import com.talbelor.popupdialoglib.listener.OnDialogButtonClickListener;
import com.talbelor.requestmanager.AutoSettingsRequest;
import com.talbelor.requestmanager.CheckRoleRequest;
import com.talbelor.requestmanager.ForgotRequest;
import com.talbelor.requestmanager.LoginRequest;
import com.talbelor.requestmanager.MobileOtpSendRequest;
import com.talbelor.service.LocationUpdatesService;
import com.talbelor.utils.Constant;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Request code given to startResolutionForResult in showSettingDialog; onActivityResult acts
     * only on results carrying this code.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Request code for the fine-location permission; onRequestPermissionsResult ignores results
     * with any other code, including the notification request made in onCreate with the literal
     * 100.
     */
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    public static final String TAG = LoginActivity.class.getSimpleName();
    public EditText inputUserName, inputPassword;
    /**
     * The two error labels show validation messages under their fields. show_hide and eye are the
     * label and icon text recoloured by the password visibility toggle.
     */
    public TextView errorinputUserName, errorinputPassword, btn_support, btn_email, btn_website, btn_whatsapp, show_hide, eye;
    public Button btn_login;
    public ProgressDialog pDialog;
    /**
     * Holds this activity itself, so it can be cast back to Activity for startActivity, finish and
     * transition calls.
     */
    public Context CONTEXT;
    public Common common;
    public SessionManager session;
    public OTPBean otpBean;
    /**
     * Set to this in onCreate and handed to every request class, which is how server replies reach
     * onStatus.
     */
    public RequestListener requestListener;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It is static, so the
     * value is shared by every instance in the process.
     */
    public static long BACK_PRESS;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    /**
     * Passed unchanged to LoginRequest; nothing in this class reassigns it.
     */
    public boolean check = true;
    public String address = "address";
    public String SHOW = "Show";
    public String HIDE = "Hide";
    /**
     * True while the password is masked, meaning the next tap on the toggle reveals it.
     */
    public boolean show = true;
    public Intent intent;
    public ImageView mLogo;
    public FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Stays empty unless the activity was opened by a view intent with a data URI. It is forwarded
     * to RegisterPageActivity from both the registration button and the OTP reply.
     */
    public String referralcode = "";
    /**
     * The bound location updates service.
     */
    public LocationUpdatesService mService = null;

    /**
     * Tracks the bound state of the service.
     */
    public boolean mBound = false;

    /**
     * Both are rebuilt on every call to showSettingDialog and are not read anywhere else.
     */
    public SettingsClient mSettingsClient;
    public LocationSettingsRequest mLocationSettingsRequest;

    /**
     * Builds the screen in OTP mode: the password row, login button and registration button start
     * hidden. It then starts the background setup inside one try, so a failure there is recorded
     * to Crashlytics and skips the remaining setup steps. The text watchers and deep-link parsing
     * come after that try, so they still run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; requestFocus switches this to always
        // visible once a field takes focus after a validation error.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_login);
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = this;
        requestListener = this;
        // Resets these two static AppConfig values each time the login screen is created.
        AppConfig.SMS_ORIGIN = null;
        AppConfig.DMRBAL_LOAD = true;
        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());
        // The session gets the API token from AppConfig before any request below is sent.
        session.setApiToken(AppConfig.USER_TOKEN);
        otpBean = new OTPBean();
        // A fresh OTPBean is published through the static Constant.OTP for other screens to share.
        Constant.OTP = otpBean;
        pDialog = new ProgressDialog(CONTEXT);
        // Not cancelable, so only hideDialog, called at the start of onStatus, can close it while
        // a request is pending.
        pDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator2);
        inputUserName = findViewById(R.id.input_username);
        errorinputUserName = findViewById(R.id.errorinputUserName);

        // The password row stays hidden until onStatus receives an OTP_VAL reply other than "1".
        findViewById(R.id.pwd).setVisibility(View.GONE);

        inputPassword = findViewById(R.id.input_password);
        errorinputPassword = findViewById(R.id.errorinputPassword);

        mLogo = findViewById(R.id.logo);

        btn_login = findViewById(R.id.btn_login);

        btn_login.setVisibility(View.GONE);

        show_hide = findViewById(R.id.show_hide);
        eye = findViewById(R.id.eye);
        findViewById(R.id.otplogin).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.show_hide_pw).setOnClickListener(this);
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        //user Registration
        findViewById(R.id.btn_reg).setOnClickListener(this);
        // The registration button is revealed in the same OTP_VAL branch and hidden again whenever
        // the username field is cleared.
        findViewById(R.id.btn_reg).setVisibility(View.GONE);
        findViewById(R.id.btn_tc).setOnClickListener(this);
        findViewById(R.id.help_tab).setOnClickListener(this);

        findViewById(R.id.fb).setOnClickListener(this);
        findViewById(R.id.insta).setOnClickListener(this);
        findViewById(R.id.twitter).setOnClickListener(this);
        findViewById(R.id.youtube).setOnClickListener(this);

        try {
            session.setTariffsMPLAN_URL();
            // Sends the settings request without a progress dialog; its reply also arrives through
            // onStatus.
            userSettings();

            // The messaging token is only fetched and logged here; a failed task is logged and
            // otherwise ignored.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        if (AppConfig.LOG)
                            Log.w("TOKEN Failed", task.getException());
                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();
                    if (AppConfig.LOG)
                        Log.e("TOKEN", token);
                }
            });

            // The installation ID is saved in the session only when the task succeeds.
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        if (AppConfig.LOG)
                            Log.w("ID Failed", task.getException());
                        return;
                    }

                    // Get the Firebase installation ID
                    String id = task.getResult();
                    if (AppConfig.LOG)
                        Log.e("ID", id);
                    session.setID(id);
                }
            });

            // Binding is asynchronous, so mService is still null right after this call until
            // onServiceConnected runs.
            Intent intent = new Intent(this, LocationUpdatesService.class);
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

            // Without fine-location permission, an explanatory popup is shown first. Its positive
            // button either asks for the permission or, if it was granted meanwhile, checks that
            // location services are on. The negative button does nothing.
            if (!checkPermissions()) {
                PopupDialog.getInstance(this)
                        .setStyle(Styles.STANDARD)
                        .setHeading(getString(R.string.location_permission))
                        .setDescription(getString(R.string.location_des))
                        .setPopupDialogIcon(R.drawable.per_location)
                        .setPositiveButtonText(getResources().getString(R.string.positive))
                        .setNegativeButtonText(getResources().getString(R.string.negative))
                        .setCancelable(false)
                        .showDialog(new OnDialogButtonClickListener() {

                            @Override
                            public void onPositiveClicked(Dialog dialog) {
                                super.onPositiveClicked(dialog);
                                if (!checkPermissions()) {
                                    requestPermissions();
                                } else {
                                    if (!Common.isLocationEnabled(CONTEXT)) {
                                        showSettingDialog();
                                    }
                                }
                            }

                            @Override
                            public void onNegativeClicked(Dialog dialog) {
                                super.onNegativeClicked(dialog);

                            }
                        });
            } else {
                // Permission is already held here; if location services are switched off, the
                // settings resolution dialog is shown.
                if (!Common.isLocationEnabled(CONTEXT)) {
                    showSettingDialog();
                } else {
                    requestPermissions();
                }


            }

            // On Android 13 and later, notification permission must be requested at runtime. It is
            // requested only if not yet granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // Permission not granted yet, request it
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Each watcher is given its own field, so afterTextChanged can tell which input changed.
        inputUserName.addTextChangedListener(new MyTextWatcher(inputUserName));

        inputPassword.addTextChangedListener(new MyTextWatcher(inputPassword));

        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            Uri data = intent.getData();
            // Only a view intent with data is treated as a referral link. For example, a link
            // whose path ends in /invite/ABC12 gives the referral code ABC12.
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                // A deep link carries the referral code as its last path segment
                referralcode = data.getLastPathSegment();
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }

    }

    /**
     * Dispatches every tap by view id inside one try. An exception, such as startActivity finding
     * no app for a link, is printed and recorded instead of crashing the screen.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.show_hide_pw:
                    // setInputType can reset the typeface and move the cursor, so after each
                    // switch the bold typeface is set again and the cursor is placed at the end of
                    // the text.
                    if (show) {
                        inputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        inputPassword.setTypeface(null, Typeface.BOLD);
                        inputPassword.setSelection(inputPassword.getText().length());
                        show = false;

                        show_hide.setText(SHOW);
                        show_hide.setTextColor(Color.BLACK);
                        eye.setTextColor(Color.BLACK);

                    } else {
                        // The text class is combined with the password variation, so the field is
                        // masked again.
                        inputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        inputPassword.setTypeface(null, Typeface.BOLD);
                        inputPassword.setSelection(inputPassword.getText().length());
                        show = true;

                        show_hide.setText(HIDE);
                        show_hide.setTextColor(Color.parseColor("#90000000"));
                        eye.setTextColor(Color.parseColor("#90000000"));
                    }
                    break;
                case R.id.btn_forgot:
                    // A password reset needs only a valid username, not a password.
                    if (validateUserName())
                        passwordforgot();
                    break;
                case R.id.btn_login:
                    // The && stops at the first failure, so a password error is shown only after
                    // the username passes.
                    if (validateUserName() && validatePassword()) {
                        // The trimmed username is saved in the session before the request is sent.
                        // The OTP path (otplogin) does the same.
                        session.setUSER_NAME(inputUserName.getText().toString().trim());
                        userLogin();
                    }
                    break;
                case R.id.btn_reg:
                    // The registration screen gets the typed number, an empty hash and whatever
                    // referral code the deep link supplied.
                    startActivity(new Intent(CONTEXT, RegisterPageActivity.class).putExtra(AppConfig.INPUT_NUMBER, inputUserName.getText().toString().trim()).putExtra(AppConfig.HASH, "").putExtra(AppConfig.REFERRALCODE, referralcode));
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.btn_tc:
                    Intent in = new Intent(CONTEXT, PolicyActivity.class);
                    in.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.title_nav_privacy_policy));
                    // The policy page address is the session's files domain with /privacy-policy
                    // appended.
                    in.putExtra(AppConfig.TYPE, session.filesdomain() + "/privacy-policy");
                    ((Activity) CONTEXT).startActivity(in);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.help_tab:
                    startActivity(new Intent(CONTEXT, ContactUsActivity.class));
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.otplogin:
                    // The OTP path checks only the username, then asks the server which sign-in
                    // mode applies.
                    if (validateUserName()) {
                        session.setUSER_NAME(inputUserName.getText().toString().trim());
                        checkOTP();
                    }
                    break;
                // Each of the four social buttons opens the matching AppConfig link with a view
                // intent.
                case R.id.fb:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(AppConfig.FB));
                    startActivity(intent);
                    break;
                case R.id.twitter:
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse(AppConfig.TWITTER));
                    startActivity(intent1);
                    break;
                case R.id.insta:
                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    intent2.setData(Uri.parse(AppConfig.INSTA));
                    startActivity(intent2);
                    break;
                case R.id.youtube:
                    Intent intent3 = new Intent(Intent.ACTION_VIEW);
                    intent3.setData(Uri.parse(AppConfig.YOUTUBE));
                    startActivity(intent3);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns whether the username is acceptable and shows or hides its error label to match. The
     * rule depends on the session setting read by getPrefSettingsIsusername. Any exception counts
     * as invalid, so the method then returns false.
     */
    private boolean validateUserName() {
        try {
            // An empty or all-space entry always fails, whatever the setting holds.
            if (inputUserName.getText().toString().trim().length() < 1) {
                errorinputUserName.setText(getString(R.string.hint_name));
                errorinputUserName.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            } else if (session.getPrefSettingsIsusername() != null && session.getPrefSettingsIsusername().equals("true")) {
                if (inputUserName.getText().toString().trim().length() <= 9) {
                    errorinputUserName.setText(getString(R.string.hint_name));
                    errorinputUserName.setVisibility(View.VISIBLE);
                    requestFocus(inputUserName);
                    return false;
                }
                errorinputUserName.setVisibility(View.GONE);
                return true;
            } else if (session.getPrefSettingsIsusername() != null && session.getPrefSettingsIsusername().equals("false")) {
                if (inputUserName.getText().toString().trim().length() < 1) {
                    errorinputUserName.setText(getString(R.string.hint_name));
                    errorinputUserName.setVisibility(View.VISIBLE);
                    requestFocus(inputUserName);
                    return false;
                }
                errorinputUserName.setVisibility(View.GONE);
                return true;
            }
            // A null or any other setting value accepts every non-blank name.
            errorinputUserName.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Passes any password that is not blank after trimming; no length or content rule is applied
     * here.
     */
    public final boolean validatePassword() {
        try {
            if (inputPassword.getText().toString().trim().length() < 1) {
                errorinputPassword.setText(getString(R.string.err_msg_password));
                errorinputPassword.setVisibility(View.VISIBLE);
                requestFocus(inputPassword);
                return false;
            }
            errorinputPassword.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * If the view takes focus, the keyboard mode changes from the always-hidden mode set in
     * onCreate to always visible, so the keyboard opens for the field that needs fixing.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Validates a field as the user edits it and adjusts focus and layout. The view it was built
     * with selects the branch.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {

                switch (view.getId()) {
                    case R.id.input_password:
                        // A blank password clears its error instead of showing one, so deleting
                        // the text does not flag an error.
                        if (!inputPassword.getText().toString().trim().isEmpty()) {
                            validatePassword();
                        } else {
                            errorinputPassword.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_username:
                        if (!inputUserName.getText().toString().trim().isEmpty()) {
                            validateUserName();
                            // A 10-character username moves focus to the password field; any other
                            // length keeps focus on the username.
                            if (inputUserName.getText().toString().trim().length() == 10) {
                                requestFocus(inputPassword);
                            } else {
                                requestFocus(inputUserName);
                            }

                        } else {
                            errorinputUserName.setVisibility(View.GONE);
                        }
                        // Clearing the username returns the screen to its starting OTP layout,
                        // undoing any password layout shown after an earlier OTP_VAL reply.
                        if (inputUserName.getText().toString().trim().length() == 0) {
                            findViewById(R.id.btn_reg).setVisibility(View.GONE);
                            findViewById(R.id.pwd).setVisibility(View.GONE);
                            btn_login.setVisibility(View.GONE);
                            findViewById(R.id.otplogin).setVisibility(View.VISIBLE);
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Exits only on a second back press within 2000 ms of the one that showed the hint. For
     * example, a first press at 10,000 ms stores that time. A press at 11,500 ms exits because
     * 12,000 is greater than 11,500. A press at 12,500 ms shows the hint again and stores the new
     * time.
     */
    @Override
    public void onBackPressed() {
        try {
            if (BACK_PRESS + 2000L > System.currentTimeMillis()) {
                super.onBackPressed();
                return;
            }
            Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
            BACK_PRESS = System.currentTimeMillis();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Sends the trimmed username to the password-reset endpoint behind the progress dialog.
     * Offline, it only shows a warning and never opens the dialog.
     */
    public final void passwordforgot() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.UID, inputUserName.getText().toString().trim());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                ForgotRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.USER_PASSWORD_FORGOT_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends a password login with the trimmed username and password plus the session's device ID,
     * location and registration ID. The username and password are also passed to LoginRequest
     * separately, together with check. A password with leading or trailing spaces is therefore
     * sent without them.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.UID, inputUserName.getText().toString().trim());
                params.put(AppConfig.PWD, inputPassword.getText().toString().trim());
                params.put(AppConfig.IP, session.getDeviceID());
                params.put(AppConfig.LOC, session.getDeviceLOC());
                params.put(AppConfig.REG, session.getRegID());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, inputUserName.getText().toString().trim(), inputPassword.getText().toString().trim(), check, AppConfig.USER_LOGIN_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests the app settings with only the format parameter. It runs from onCreate, so an
     * offline start shows a network warning straight away.
     */
    private void userSettings() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                AutoSettingsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.SETTINGS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Asks the server which sign-in mode applies to the trimmed username. The progress dialog
     * stays open until onStatus runs.
     */
    public final void checkOTP() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.UID, inputUserName.getText().toString().trim());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                CheckRoleRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GET_OTP_VAL_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Asks the server to send a one-time code to the typed number, together with the device ID. It
     * checks the network through SessionManager and reports offline through session.SHOW_ALERT,
     * unlike the other request methods.
     */
    public final void otpLogin() {
        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.MOBILE, inputUserName.getText().toString().trim());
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


    /**
     * Handles every server reply. It closes the progress dialog first, then branches on the code
     * string. A malformed OTP_LOGIN payload throws a JSON exception, which is caught and recorded
     * with no alert shown.
     */
    @Override
    public void onStatus(String code, String status) {
        try {
            String statuscode;
            hideDialog();
            // A status of "1" keeps the OTP layout and immediately sends the code request. Any
            // other status, for example "0", reveals the password row, login and registration
            // buttons and hides the OTP button.
            if (code.equals("OTP_VAL")) {
                if (status.equals("1")) {
                    findViewById(R.id.btn_reg).setVisibility(View.GONE);
                    findViewById(R.id.pwd).setVisibility(View.GONE);
                    btn_login.setVisibility(View.GONE);
                    findViewById(R.id.otplogin).setVisibility(View.VISIBLE);
                    otpLogin();
                } else {
                    findViewById(R.id.btn_reg).setVisibility(View.VISIBLE);
                    findViewById(R.id.pwd).setVisibility(View.VISIBLE);
                    btn_login.setVisibility(View.VISIBLE);
                    findViewById(R.id.otplogin).setVisibility(View.GONE);
                }
            } else if (code.equals("OTP_LOGIN")) {
                // For this code, status carries a JSON object; getString throws if statuscode,
                // status, isreg or hash is missing.
                JSONObject serverResponse = new JSONObject(status);
                statuscode = serverResponse.getString("statuscode");
                // status is reassigned to the message inside the JSON, and that message is used by
                // the failure alert below.
                status = serverResponse.getString("status");
                if (statuscode.equals("LOGINOTP")) {
                    String isreg = serverResponse.getString("isreg");
                    String hash = serverResponse.getString("hash");
                    // A registered number goes to code entry, and an unregistered one goes to
                    // registration with the referral code. Both screens get the hash, and this
                    // screen finishes. Any other isreg value leaves the user on this screen.
                    if (isreg.equals("true")) {
                        intent = new Intent(CONTEXT, OTPPageActivity.class);
                        intent.putExtra(AppConfig.INPUT_NUMBER, inputUserName.getText().toString().trim());
                        intent.putExtra(AppConfig.HASH, hash);
                        ((Activity) CONTEXT).startActivity(intent);
                        ((Activity) CONTEXT).finish();
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (isreg.equals("false")) {
                        intent = new Intent(CONTEXT, RegisterPageActivity.class);
                        intent.putExtra(AppConfig.INPUT_NUMBER, inputUserName.getText().toString().trim());
                        intent.putExtra(AppConfig.HASH, hash);
                        intent.putExtra(AppConfig.REFERRALCODE, referralcode);
                        ((Activity) CONTEXT).startActivity(intent);
                        ((Activity) CONTEXT).finish();
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                } else {
                    // The alert uses the server's statuscode as its title and its status message
                    // as the body.
                    session.SHOW_ALERT(CONTEXT, Styles.FAILED, statuscode, status);
                }

            } else if (code.equals("SUCCESS")) {
                // Finishing after the start keeps back from returning to the login screen once
                // signed in.
                intent = new Intent(this, CustomActivity.class);
                startActivity(intent);
                finish();
            } else if (code.equals("LOGINOTP")) {
                // The password-login path can also require a code; the typed password is carried
                // to OTPActivity.
                intent = new Intent(CONTEXT, OTPActivity.class);
                intent.putExtra(AppConfig.PWD, inputPassword.getText().toString().trim());
                ((Activity) CONTEXT).startActivity(intent);
                ((Activity) CONTEXT).finish();
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (code.equals("SEND")) {
                // SEND, FAILED and ERROR show the server's own text in success, error and warning
                // styles; an unknown code shows the generic server message.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(status).show();
            } else if (code.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status).show();
            } else if (code.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status).show();
            } else {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The guard avoids showing the dialog twice when a request starts while one is already
     * visible.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Only fine location is checked; coarse location alone counts as not granted.
     */
    private boolean checkPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for fine location, showing the rationale popup first when the system reports the user
     * denied it before. Either way, the result arrives at onRequestPermissionsResult with
     * REQUEST_PERMISSIONS_REQUEST_CODE.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            PopupDialog.getInstance(this)
                    .setStyle(Styles.IOS)
                    .setHeading(getResources().getString(R.string.grant_permission))
                    .setDescription(getResources().getString(R.string.permission_rationale))
                    .setPositiveButtonText(getResources().getString(R.string.positive))
                    .setNegativeButtonText(getResources().getString(R.string.negative))
                    .setCancelable(false)
                    .showDialog(new OnDialogButtonClickListener() {

                        @Override
                        public void onPositiveClicked(Dialog dialog) {
                            super.onPositiveClicked(dialog);
                            ActivityCompat.requestPermissions(LoginActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }

                        @Override
                        public void onNegativeClicked(Dialog dialog) {
                            super.onNegativeClicked(dialog);
                        }
                    });
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Only the first grant result is read, because each request here asks for a single permission.
     * A grant leads to the location-settings check or starts updates. A denial offers a shortcut
     * to this app's system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.LOG)
            Log.e(TAG, "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConfig.LOG)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                if (!Common.isLocationEnabled(CONTEXT)) {
                    showSettingDialog();
                } else {
                    // If the binding has not connected yet, mService is null and no updates are
                    // requested at this point.
                    if (mService != null) {
                        mService.requestLocationUpdates();
                    }
                }
            } else {
                // call for settings screen.
                PopupDialog.getInstance(this)
                        .setStyle(Styles.IOS)
                        .setHeading(getResources().getString(R.string.grant_permission))
                        .setDescription(getResources().getString(R.string.permission_denied_explanation))
                        .setPositiveButtonText(getResources().getString(R.string.settings))
                        .setNegativeButtonText(getResources().getString(R.string.negative))
                        .setCancelable(false)
                        .showDialog(new OnDialogButtonClickListener() {

                            @Override
                            public void onPositiveClicked(Dialog dialog) {
                                super.onPositiveClicked(dialog);
                                // The settings screen is addressed by a package URI built from
                                // this app's own package name.
                                Intent intent = new Intent();
                                intent.setAction(
                                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void onNegativeClicked(Dialog dialog) {
                                super.onNegativeClicked(dialog);
                            }
                        });
            }
        }
    }

    /**
     * Checks whether the device's location settings satisfy a high-accuracy request. When the
     * problem can be resolved, the system dialog is shown and its result comes back to
     * onActivityResult with REQUEST_CHECK_SETTINGS. Success and any other failure code do nothing.
     */
    private void showSettingDialog() {
        // Be sure to use the appropriate context depending on where the code is running
        mSettingsClient = LocationServices.getSettingsClient(CONTEXT);
        // Intervals are in milliseconds: updates every 10 s, and no faster than every 5 s. The
        // request is only used for the settings check.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();

        try {
            Task<LocationSettingsResponse> result =
                    mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
            result.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse response) {
                    // All location settings are satisfied.
                }
            });

            result.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Only RESOLUTION_REQUIRED is handled; every other status code falls through
                    // and nothing is shown.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException rae = (ResolvableApiException) e;
                                rae.startResolutionForResult(LoginActivity.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException sie) {
                                // The settings dialog could not be shown; ignored.
                            }
                            break;
                    }
                }

            });
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reacts to the location-settings dialog. Acceptance starts location updates through the bound
     * service, and refusal is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The try catches any exception from starting updates, including when no
                    // service is bound, and records it instead of crashing.
                    try {
                        Log.e(TAG, "User agreed to make required location settings changes.");
                        // initialize location requests here.
                        mService.requestLocationUpdates();
                    } catch (Exception e) {
                        Log.e("Exception", " == " + e);
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                case Activity.RESULT_CANCELED:
                    try {
                        Log.e(TAG, "User chose not to make required location settings changes.");
                    } catch (Exception e) {
                        Log.e("Exception", " == " + e);
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }
    }

    /**
     * Defines callbacks for service binding, passed to bindService().
     */
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        // The cast to LocalBinder assumes an in-process binding to LocationUpdatesService, and it
        // hands back the service instance directly.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;


        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs only if the service connection is lost unexpectedly, not on a normal unbind, so
            // onStop clears the same state itself.
            mService = null;
            mBound = false;
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // onStop unbinds, so a return to this screen binds again.
        if (!mBound) bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds before calling super, and clears mService so that permission or settings results
     * arriving later skip the location update call.
     */
    @Override
    public void onStop() {
        if (mBound) {
            // Unbind from the service.
            unbindService(mServiceConnection);
            mBound = false;
            mService = null;
        }
        super.onStop();
    }

}
