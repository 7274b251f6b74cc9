/*
 * Locks the app behind a PIN keypad with optional fingerprint sign-in, or passes straight through
 * to SplashActivity via showMain when the session flags say no lock applies. Digits tapped on the
 * ten key buttons go into PinPFCodeView; once the code reaches PinPFCodeView.CODE_LENGTH,
 * verifypin posts the API token and PIN through VerifyPinRequest with this activity as the
 * listener. The reply comes back through onStatus, which dismisses the progress dialog saved by
 * verifypin, routes on the status and clears the code. A successful Goldfinger fingerprint result
 * takes the same exit as the pass-through, showMain.
 */
package com.talbelor.secure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import co.infinum.goldfinger.Goldfinger;

import com.talbelor.R;
import com.talbelor.activity.CustomActivity;
import com.talbelor.activity.LoginActivity;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.listener.RequestListener;
import com.talbelor.popupdialoglib.PopupDialog;
import com.talbelor.popupdialoglib.Styles;
import com.talbelor.splash.SplashActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class PinActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    /**
     * Label written to the Crashlytics log before each recorded exception.
     */
    public static final String TAG = "PinActivity";
    public PinPFCodeView mCodeView;
    public TextView title_text_view, text_wel;
    public View mDeleteButton;
    /**
     * Set to this activity in onCreate and handed to VerifyPinRequest, so the server reply is
     * delivered to onStatus.
     */
    public RequestListener requestListener;
    public SessionManager session;
    /**
     * Progress dialog opened by verifypin; it stays null until the first request, which is why
     * hideDialog checks it.
     */
    public PopupDialog dialog;
    /**
     * Null unless onCreate's PIN-login condition held; the fingerprint button's click handler
     * relies on that button staying hidden whenever this is null.
     */
    public Goldfinger goldfinger;
    /**
     * This activity itself, cast back to Activity so showMain and onStatus can finish it.
     */
    public Context CONTEXT;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A short-lived SessionManager on the activity context applies display cutouts to this
        // window; the long-lived session below uses the application context.
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = PinActivity.this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        // Calls showMain unless all of these hold: createpin is false, enablepin is true, the API
        // token is non-empty and differs from AppConfig.USER_TOKEN, and enablepinforlogin is true.
        // Example: enablepin true, a real token and enablepinforlogin false lead to showMain; with
        // enablepinforlogin true the lock screen stays. showMain finishes the activity, but
        // onCreate carries on, so the layout below is still built.
        if (session.LOGIN_RESPONSE().isCreatepin()) {
            showMain();
        } else if (session.SETTINGS_RESPONSE().isEnablepin()) {
            if (session.getUSER_API_TOKEN().isEmpty() || session.getUSER_API_TOKEN().equals(AppConfig.USER_TOKEN)) {
                showMain();
            } else {
                if (!session.SETTINGS_RESPONSE().isEnablepinforlogin()) {
                    showMain();
                }
            }
        } else {
            showMain();
        }


        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.pin_activity);
        mCodeView = (PinPFCodeView) findViewById(R.id.code_view);
        initKeyViews();

        text_wel = (TextView) findViewById(R.id.text_wel);
        // The greeting uses the stored outlet name when it is present and non-empty, otherwise the
        // generic welcome string.
        if (session.getUSER_OUTLETNAME() != null && !session.getUSER_OUTLETNAME().isEmpty()) {
            text_wel.setText("Hi, " + session.getUSER_OUTLETNAME());
        } else {
            text_wel.setText(getString(R.string.welcome));
        }


        title_text_view = (TextView) findViewById(R.id.title_text_view);
        title_text_view.setText(getString(R.string.lock_screen_title_pin));

        mDeleteButton = (View) findViewById(R.id.button_delete);
        // Delete stays hidden until configureRightButton sees at least one digit.
        mDeleteButton.setVisibility(View.GONE);
        mDeleteButton.setOnClickListener(mOnDeleteButtonClickListener);
        mDeleteButton.setOnLongClickListener(mOnDeleteButtonOnLongClickListener);

        // This listener is replaced below by the fingerprint handler, and onClick(View) only
        // reacts to the reset-PIN link in any case.
        findViewById(R.id.button_finger_print).setOnClickListener(this);
        findViewById(R.id.title_resetpin).setOnClickListener(this);

        // This mirrors the stay-on-screen case above. Fingerprint is offered only when PIN login
        // applies, and goldfinger is created only here.
        if (!session.LOGIN_RESPONSE().isCreatepin()
                && session.SETTINGS_RESPONSE().isEnablepin()
                && session.SETTINGS_RESPONSE().isEnablepinforlogin()
                && !session.getUSER_API_TOKEN().isEmpty()
                && !session.getUSER_API_TOKEN().equals(AppConfig.USER_TOKEN)) {

            findViewById(R.id.button_finger_print).setVisibility(View.VISIBLE);
            goldfinger = new Goldfinger.Builder(CONTEXT).logEnabled(false).build();
            // The prompt opens on entry when the device can authenticate; a null from
            // buildPromptParams skips it. The params are built again for the authenticate call
            // itself.
            if (goldfinger.canAuthenticate() && buildPromptParams() != null) {
                goldfinger.authenticate(buildPromptParams(), new Goldfinger.Callback() {
                    @Override
                    public void onResult(@NonNull Goldfinger.Result result) {
                        // The result enums are compared by their string names. Only reason
                        // AUTHENTICATION_SUCCESS together with type SUCCESS unlocks; any other
                        // result, such as the Enter Pin button, leaves the keypad in place.
                        if (String.valueOf(result.reason()).equals("AUTHENTICATION_SUCCESS")
                                && String.valueOf(result.type()).equals("SUCCESS")) {
                            showMain();
                        }
                    }

                    // Errors are dropped, and the user can still type the PIN.
                    @Override
                    public void onError(@NonNull Exception e) {
                    }
                });
            }
        } else {
            findViewById(R.id.button_finger_print).setVisibility(View.GONE);
        }

        // Lets the user reopen the fingerprint prompt by tapping the button, with the same success
        // test as the automatic prompt.
        findViewById(R.id.button_finger_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goldfinger.canAuthenticate() && buildPromptParams() != null) {
                    goldfinger.authenticate(buildPromptParams(), new Goldfinger.Callback() {
                        @Override
                        public void onResult(@NonNull Goldfinger.Result result) {
                            if (String.valueOf(result.reason()).equals("AUTHENTICATION_SUCCESS")
                                    && String.valueOf(result.type()).equals("SUCCESS")) {
                                showMain();
                            }
                        }

                        @Override
                        public void onError(@NonNull Exception e) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the fingerprint dialog text. Any exception from the builder is printed and turned
     * into null, which both callers treat as a reason not to prompt.
     */
    public Goldfinger.PromptParams buildPromptParams() {
        try {
            return new Goldfinger.PromptParams.Builder(this)
                    .title("Sign in using fingerprint")
                    .description("Place your Finger on the fingerprint scanner to process")
                    .negativeButtonText("Enter Pin")
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All ten digit buttons share mOnKeyClickListener, which reads the digit from the button's own
     * text.
     */
    public final void initKeyViews() {

        findViewById(R.id.button_0).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_1).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_2).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_3).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_4).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_5).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_6).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_7).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_8).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_9).setOnClickListener(mOnKeyClickListener);
    }

    /**
     * Appends the tapped digit and, once the code holds PinPFCodeView.CODE_LENGTH or more
     * characters, sends it to verifypin. The length test runs for any view, even one that is not a
     * TextView. The code is cleared in onStatus after a reply; with no network it stays full.
     */
    public final View.OnClickListener mOnKeyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                String number = ((TextView) v).getText().toString();

                // Only single-character labels count as digits; anything else is ignored before it
                // reaches the code view.
                if (number.length() != 1) {
                    return;
                }
                // input returns the code length after the digit is added, and that length drives
                // the delete button.
                int codeLength = mCodeView.input(number);
                configureRightButton(codeLength);
            }

            if (mCodeView.getCode().length() >= PinPFCodeView.CODE_LENGTH) {
                verifypin(mCodeView.getCode());
            }
        }
    };


    /**
     * Removes one digit; delete returns the new length, so removing the last digit hides the
     * button.
     */
    public final View.OnClickListener mOnDeleteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int codeLength = mCodeView.delete();
            configureRightButton(codeLength);
        }
    };


    /**
     * A positive length makes delete visible and enabled. Zero or negative hide it, which is how an
     * empty code is shown.
     */
    public final void configureRightButton(int codeLength) {
        try {
            if (codeLength > 0) {
                mDeleteButton.setVisibility(View.VISIBLE);
            } else {
                mDeleteButton.setVisibility(View.GONE);
            }

            if (codeLength > 0) {
                mDeleteButton.setVisibility(View.VISIBLE);
                mDeleteButton.setEnabled(true);
            }
        } catch (Exception e) {
            // A failure here is only logged, so the keypad keeps working.
            Log.e("Exception", " == " + e);
        }

    }

    /**
     * A long press wipes the whole code and hides delete. Returning true consumes the event so the
     * short-click delete does not also fire.
     */
    public final View.OnLongClickListener mOnDeleteButtonOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            mCodeView.clearCode();
            configureRightButton(0);
            return true;
        }
    };

    /**
     * Only the reset-PIN link is handled here; it opens ForgotMpinActivity on top of this screen
     * without finishing it.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.title_resetpin) {
                Intent send = new Intent(CONTEXT, ForgotMpinActivity.class);
                CONTEXT.startActivity(send);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Leaves the lock screen for SplashActivity and finishes this activity. The transition
     * override comes after finish so it applies to this exit. Any exception is recorded and
     * logged, not thrown.
     */
    public final void showMain() {
        try {
            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
            ((Activity) CONTEXT).finish();
            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Sends the entered PIN with the stored API token and JSON format to AppConfig.VERIFYPIN_URL.
     * The progress dialog is kept in dialog so onStatus can dismiss it. Without a network only an
     * alert is shown: no request is sent and the entered code stays as it is.
     */
    public final void verifypin(String pin) {
        try {
            if (SessionManager.networkCheck.checkNow(CONTEXT)) {
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.PIN, pin);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                VerifyPinRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.VERIFYPIN_URL, params);
            } else
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }


    /**
     * Receives the VerifyPinRequest reply. For tag "PIN", status "1" opens CustomActivity and "2"
     * opens LoginActivity, and both finish this screen; any other status shows a toast and the
     * user stays. A different tag shows status itself as the alert text. The code is cleared on
     * every path that does not throw, so a failed attempt starts again from empty.
     */
    @Override
    public void onStatus(String tag, String status) {
        try {
            hideDialog();
            if (tag.equals("PIN")) {

                if (status.equals("1")) {
                    startActivity(new Intent(getApplicationContext(), CustomActivity.class));
                    ((Activity) CONTEXT).finish();
                } else if (status.equals("2")) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    ((Activity) CONTEXT).finish();
                } else {
                    Toast.makeText(this, "Pin validation error", Toast.LENGTH_SHORT).show();
                }

            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), status);
            }
            mCodeView.clearCode();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * dialog is null until verifypin first runs, hence the check.
     */
    private void hideDialog() {
        if (dialog != null)
            dialog.dismissDialog();
    }

}
