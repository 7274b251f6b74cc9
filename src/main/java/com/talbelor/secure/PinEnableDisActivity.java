/*
 * Turns the user's PIN lock on or off in two server steps: an OTP request and an OTP confirmation.
 * The switch or the btn_en_dis button calls enable_disable_pin, which posts the API token to the
 * enable or disable URL chosen by the stored enablepin flag; a "PIN" reply in onStatus opens the
 * OTP panel. btn_verify then validates the OTP, and verifypin posts it to the matching verify URL.
 * A "PINV" reply triggers userSettings, and its "SET" reply resyncs the switch and button label
 * from session.SETTINGS_RESPONSE(). Each request passes requestListener, set to this activity, so
 * all replies land in onStatus.
 */
package com.talbelor.secure;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talbelor.R;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.listener.RequestListener;
import com.talbelor.popupdialoglib.PopupDialog;
import com.talbelor.popupdialoglib.Styles;
import com.talbelor.popupdialoglib.listener.OnDialogButtonClickListener;
import com.talbelor.requestmanager.SettingsRequest;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class PinEnableDisActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "PinEnableDisActivity";
    /**
     * OTP entry inside the otp_screen panel; it is cleared after a success reply or an error
     * reply.
     */
    public EditText inputOTP;
    public RequestListener requestListener;
    public SessionManager session;
    public Button btn_verify;
    /**
     * Shows the stored PIN setting. A tap changes it on screen at once, but the stored flag, not
     * the switch, decides which request is sent.
     */
    public LabeledSwitch labeledSwitch;
    public Context CONTEXT;
    /**
     * Error line under the OTP field, shown by validateOtp when the field is blank.
     */
    public TextView errorinputotp;
    /**
     * Progress dialog from the latest enable, disable or verify request; userSettings does not
     * replace it.
     */
    public PopupDialog dialog;
    public static long BACK_PRESS;


    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @SuppressLint({"SetTextI18n", "WrongConstant"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; requestFocus switches it to always visible when an empty OTP
        // is submitted.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_pinenabledis);
        // Cutouts are applied through an activity-context SessionManager, while session below uses
        // the application context.
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = PinEnableDisActivity.this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.enable_disable));
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        labeledSwitch = (LabeledSwitch) findViewById(R.id.switch_btn);
        // The switch starts out matching the stored setting.
        if (session.SETTINGS_RESPONSE().isEnablepin()) {
            labeledSwitch.setLabelOn("ON");
            labeledSwitch.setOn(true);
        } else {
            labeledSwitch.setLabelOff("OFF");
            labeledSwitch.setOn(false);
        }

        // Disabling asks for confirmation first and shows the switch off in the meantime;
        // cancelling restores it from the stored setting. Enabling skips confirmation and sends
        // the request straight away. Example: with enablepin false, a tap shows ON and calls
        // enable_disable_pin, which posts to ENABLEPIN_URL.
        labeledSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.SETTINGS_RESPONSE().isEnablepin()) {
                    labeledSwitch.setLabelOff("OFF");
                    labeledSwitch.setOn(false);
                    PopupDialog.getInstance(CONTEXT)
                            .setStyle(Styles.STANDARD)
                            .setHeading(getString(R.string.are))
                            .setDescription(getString(R.string.pin_disable))
                            .setPopupDialogIcon(R.drawable.menu_pin)
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onPositiveClicked(Dialog dialog) {
                                    super.onPositiveClicked(dialog);
                                    enable_disable_pin();
                                }

                                @Override
                                public void onNegativeClicked(Dialog dialog) {
                                    super.onNegativeClicked(dialog);
                                    if (session.SETTINGS_RESPONSE().isEnablepin()) {
                                        labeledSwitch.setLabelOn("ON");
                                        labeledSwitch.setOn(true);
                                    } else {
                                        labeledSwitch.setLabelOff("OFF");
                                        labeledSwitch.setOn(false);
                                    }
                                }
                            });
                } else {
                    labeledSwitch.setLabelOn("ON");
                    labeledSwitch.setOn(true);
                    enable_disable_pin();
                }
            }
        });


        btn_verify = (Button) findViewById(R.id.btn_verify);

        // The verify button names the action the OTP will confirm, based on the stored flag at
        // this moment.
        if (session.SETTINGS_RESPONSE().isEnablepin()) {
            btn_verify.setText(getString(R.string.disable_pin));
        } else {
            btn_verify.setText(getString(R.string.enable_pin));
        }

        inputOTP = (EditText) findViewById(R.id.input_otp);
        errorinputotp = (TextView) findViewById(R.id.errorinputotp);

        // btn_en_dis sends the enable or disable request directly, with no confirmation dialog,
        // even when disabling.
        findViewById(R.id.btn_en_dis).setOnClickListener(this);
        findViewById(R.id.btn_verify).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_en_dis) {
                enable_disable_pin();
            } else if (view.getId() == R.id.btn_verify) {
                // The trimmed OTP is sent only after validateOtp accepts it.
                if (validateOtp()) {
                    String otp = inputOTP.getText().toString().trim();
                    verifypin(otp);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }


    /**
     * Accepts any OTP with at least one non-space character; length and digits are left to the
     * server. A blank field shows the error, focuses the field and returns false, and an exception
     * also yields false.
     */
    private boolean validateOtp() {
        try {
            if (inputOTP.getText().toString().trim().length() < 1) {
                errorinputotp.setText(getString(R.string.err_msg_otp));
                errorinputotp.setVisibility(View.VISIBLE);
                requestFocus(inputOTP);
                return false;
            } else errorinputotp.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * The keyboard is forced visible only if the field actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Starts the OTP step. The URL comes from the stored enablepin flag at call time, not from the
     * switch: true posts to DISABLEPIN_URL and false to ENABLEPIN_URL. The progress dialog is kept
     * for hideDialog.
     */
    public final void enable_disable_pin() {
        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                if (session.SETTINGS_RESPONSE().isEnablepin()) {
                    CallPinRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DISABLEPIN_URL, params);
                } else {
                    CallPinRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.ENABLEPIN_URL, params);
                }
            } else {
                // The switch goes back to the stored setting, which is unchanged.
                labeledSwitch.setOn(session.SETTINGS_RESPONSE().isEnablepin());
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Confirms the OTP at the verify URL paired with the request that sent it, picked by the same
     * stored flag; if that flag changed in between, the other URL would be used. Without a network
     * only an alert appears, and the switch is not reset here.
     */
    private void verifypin(String otp) {
        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OTP, otp);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                if (session.SETTINGS_RESPONSE().isEnablepin()) {
                    CallPinVerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DISABLEPINVERIFY_URL, params);
                } else {
                    CallPinVerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.ENABLEPINVERIFY_URL, params);
                }
            } else
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Sends the user's token (the PIN switch is the user's) and shows no progress dialog. The reply
     * arrives with tag "SET".
     */
    private void userSettings() {
        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                SettingsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.SETTINGS_URL, params);
            } else
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }


    /**
     * "PIN" opens the OTP panel and shows the server text. "PINV" reports success, clears the OTP
     * and reloads settings. "SET" hides the panel and resyncs the switch and label. Any other tag shows
     * status as an error, clears the OTP and puts the switch back to the stored setting.
     */
    @Override
    public void onStatus(String tag, String status) {
        try {
            hideDialog();
            if (tag.equals("PIN")) {
                // The panel becomes visible and the server message is toasted; the "" + status
                // concatenation turns a null status into text.
                findViewById(R.id.otp_screen).setVisibility(View.VISIBLE);
                Toast.makeText(CONTEXT, "" + status, Toast.LENGTH_LONG).show();
            } else if (tag.equals("PINV")) {
                session.SHOW_ALERT(CONTEXT, Styles.SUCCESS, CONTEXT.getString(R.string.success), status);
                findViewById(R.id.otp_screen).setVisibility(View.GONE);
                inputOTP.setText("");
                // Settings are fetched again so the "SET" reply can rebuild the switch and the
                // label in their new state.
                userSettings();
            } else if (tag.equals("SET")) {

                findViewById(R.id.otp_screen).setVisibility(View.GONE);

                // The switch and label are read back from the stored settings, so they reflect the server
                // state rather than the last tap.
                if (session.SETTINGS_RESPONSE().isEnablepin()) {
                    labeledSwitch.setLabelOn("ON");
                    labeledSwitch.setOn(true);
                } else {
                    labeledSwitch.setLabelOff("OFF");
                    labeledSwitch.setOn(false);
                }
                btn_verify.setText(getString(session.SETTINGS_RESPONSE().isEnablepin() ? R.string.disable_pin : R.string.enable_pin));
                findViewById(R.id.otp_screen).setVisibility(View.GONE);
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, CONTEXT.getString(R.string.oops), status);
                inputOTP.setText("");
                labeledSwitch.setOn(session.SETTINGS_RESPONSE().isEnablepin());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Dismisses whichever progress dialog was saved last. On a "SET" reply that is the one from
     * the earlier verify request, since userSettings opens none.
     */
    private void hideDialog() {
        if (dialog != null)
            dialog.dismissDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
