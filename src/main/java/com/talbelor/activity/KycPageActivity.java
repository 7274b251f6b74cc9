/*
 * Runs a step-by-step KYC screen with three checks in order: the Aadhaar number by OTP, then PAN,
 * then the bank account with its IFSC code, each checked by a server call. loadUI builds the
 * screen from the KYC record held in the session. It locks each verified field and reveals the
 * next step's button. Button presses in onClick are checked locally first, then Verify sends a
 * form through VerifyRequest with this activity as listener, and onStatus handles each reply by
 * its method string. The Aadhaar step needs two calls in order: the first reply supplies an OTP
 * reference and a hash, kept in fields, which the second call sends back with the typed OTP. A
 * successful AADHAAR_OTP, PANCARD or BANK reply starts checkLogin, and a later SUCCESS status
 * reruns loadUI.
 */
package com.talbelor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.talbelor.R;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.config.CommonsObjects;
import com.talbelor.listener.RequestListener;
import com.talbelor.popupdialoglib.Styles;
import com.talbelor.requestmanager.LoginRequest;
import com.talbelor.requestmanager.VerifyRequest;
import com.talbelor.utilities.ValidationUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click listener and request listener, so every button press and every server
 * reply on this screen goes through onClick and onStatus.
 */
public class KycPageActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "KycPageActivity";
    public static long BACK_PRESS;
    public Context CONTEXT;
    public SessionManager session;
    public Intent intent;
    public EditText inputaadhaar, inputpancard, inputAcount, inputIFSC, input_aadhaar_otp;
    public TextView errorinputaadhaar, errorinputpancard, errorinputAcount, errorinputIfsc, status_msg, error_aadhaar_otp;
    public RequestListener requestListener;
    /**
     * Filled from the data object of a successful AADHAAR reply and sent with the OTP on the
     * AADHAAR_OTP call; both stay empty strings until that reply arrives.
     */
    public String OTPREFERENCE = "", HASH = "";
    /**
     * Launch mode read from the intent extras. The value ON shows the logout button and, once KYC
     * is approved, the continue button.
     */
    public String TYPE = "";
    /**
     * One dialog shared by every request. It is shown before a call and dismissed at the start of
     * onStatus, and it is not cancelable, so the user cannot act while a call is pending.
     */
    public ProgressDialog pDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard down on entry; requestFocus switches it to always visible when a
        // failed check moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kycpage);

        loadUI();
    }

    public void loadUI() {

        try {
            // Runs on every loadUI call, so each call adds one more dispatcher callback; all of
            // them just finish the activity.
            onBackPressed(() -> finish());

            // The inner try lets a bad extra be logged without stopping the rest of the screen
            // setup in the outer try.
            try {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    // If there are no extras TYPE stays empty; without the key it is null.
                    TYPE = (String) extras.get(AppConfig.SELECTTYPE);
                }
                if ("ON".equals(TYPE)) {
                    findViewById(R.id.logout).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

            CONTEXT = this;
            requestListener = this;
            session = new SessionManager(getApplicationContext());
            pDialog = new ProgressDialog(this);
            pDialog.setCancelable(false);

            inputaadhaar = findViewById(R.id.input_adhaarnumnber);
            errorinputaadhaar = findViewById(R.id.error_adhaarnumber);
            input_aadhaar_otp = findViewById(R.id.input_aadhaar_otp);
            error_aadhaar_otp = findViewById(R.id.error_aadhaar_otp);

            // The OTP field and its verify button always start hidden; they appear only after a
            // successful AADHAAR reply in onStatus.
            findViewById(R.id.aadhaar_otp).setVisibility(View.GONE);
            findViewById(R.id.btn_aadhaar_verify).setVisibility(View.GONE);

            findViewById(R.id.btn_aadhaar_verify_otp).setOnClickListener(this);
            findViewById(R.id.btn_aadhaar_verify).setOnClickListener(this);


            // A step counts as done only when both Verify and Isverified are true. Then the value
            // is shown read-only with its tick, and the PAN button is revealed as the next step.
            if (session.getKyc().Aadhaarverify.Verify && session.getKyc().Aadhaarverify.Isverified) {

                findViewById(R.id.aadhaar_verify).setVisibility(View.VISIBLE);

                findViewById(R.id.aadhaar_otp).setVisibility(View.GONE);

                findViewById(R.id.btn_aadhaar_verify_otp).setVisibility(View.GONE);
                findViewById(R.id.btn_aadhaar_verify).setVisibility(View.GONE);

                inputaadhaar.setText(session.getKyc().Aadhaarverify.Value);

                // Turning off focus, input, cursor and the key listener together makes the field
                // read-only, and the transparent background makes it look like plain text.
                inputaadhaar.setFocusable(false);
                inputaadhaar.setEnabled(false);
                inputaadhaar.setCursorVisible(false);
                inputaadhaar.setKeyListener(null);
                inputaadhaar.setBackgroundColor(Color.TRANSPARENT);
                findViewById(R.id.note_adhaarnumber).setVisibility(View.GONE);

                findViewById(R.id.btn_pan_verify).setVisibility(View.VISIBLE);
            } else {
                // An unverified step keeps any stored value prefilled so the user can submit it
                // again; a null value leaves the field as it is.
                if (session.getKyc().Aadhaarverify.Value != null) {
                    inputaadhaar.setText(session.getKyc().Aadhaarverify.Value);
                }
            }

            inputpancard = findViewById(R.id.input_pancardno);
            errorinputpancard = findViewById(R.id.error_pancardno);

            findViewById(R.id.btn_pan_verify).setOnClickListener(this);

            // The PAN step follows the same pattern and, once done, reveals the bank account
            // button as the next step.
            if (session.getKyc().Pancardverify.Verify && session.getKyc().Pancardverify.Isverified) {
                findViewById(R.id.pancard_verify).setVisibility(View.VISIBLE);

                findViewById(R.id.btn_pan_verify).setVisibility(View.GONE);

                inputpancard.setText(session.getKyc().Pancardverify.Value);

                inputpancard.setFocusable(false);
                inputpancard.setEnabled(false);
                inputpancard.setCursorVisible(false);
                inputpancard.setKeyListener(null);
                inputpancard.setBackgroundColor(Color.TRANSPARENT);

                findViewById(R.id.btn_account_verify).setVisibility(View.VISIBLE);
            } else {
                if (session.getKyc().Pancardverify.Value != null) {
                    inputpancard.setText(session.getKyc().Pancardverify.Value);
                }
            }

            inputAcount = findViewById(R.id.input_accountnumber);
            inputIFSC = findViewById(R.id.input_ifsccode);
            errorinputAcount = findViewById(R.id.error_accountnumber);
            errorinputIfsc = findViewById(R.id.error_ifsccode);

            findViewById(R.id.btn_account_verify).setOnClickListener(this);

            // The bank step locks both the account number and the IFSC field, and shows a tick for
            // each.
            if (session.getKyc().Bankacverify.Verify && session.getKyc().Bankacverify.Isverified) {
                findViewById(R.id.account_verify).setVisibility(View.VISIBLE);

                findViewById(R.id.btn_account_verify).setVisibility(View.GONE);

                inputAcount.setText(session.getKyc().Bankacverify.Number);
                inputAcount.setFocusable(false);
                inputAcount.setEnabled(false);
                inputAcount.setCursorVisible(false);
                inputAcount.setKeyListener(null);
                inputAcount.setBackgroundColor(Color.TRANSPARENT);

                findViewById(R.id.ifsccode_verify).setVisibility(View.VISIBLE);
                inputIFSC.setText(session.getKyc().Bankacverify.Ifsc);
                inputIFSC.setFocusable(false);
                inputIFSC.setEnabled(false);
                inputIFSC.setCursorVisible(false);
                inputIFSC.setKeyListener(null);
                inputIFSC.setBackgroundColor(Color.TRANSPARENT);
            } else {
                if (session.getKyc().Bankacverify.Number != null) {
                    inputAcount.setText(session.getKyc().Bankacverify.Number);
                }
                if (session.getKyc().Bankacverify.Ifsc != null) {
                    inputIFSC.setText(session.getKyc().Bankacverify.Ifsc);
                }
            }

            status_msg = findViewById(R.id.status_msg);
            // Only the exact status APPROVED shows the message, and the continue button also needs
            // the ON launch mode. Any other status hides both and clears the text.
            if (session.getKycStatus().equals("APPROVED")) {
                findViewById(R.id.status_msg).setVisibility(View.VISIBLE);
                status_msg.setText("Dear " + session.getUSER_OUTLETNAME() + ", your KYC verification has been successfully approved. You can now access all our services. " +
                        "For any assistance, contact us at " + session.getPrefSettingsSupportcall() + ". Thank you for choosing." + getString(R.string.app_name));
                if ("ON".equals(TYPE)) {
                    findViewById(R.id.logout).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_con).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.btn_con).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.btn_con).setVisibility(View.GONE);
                findViewById(R.id.status_msg).setVisibility(View.GONE);
                status_msg.setText("");
            }

            findViewById(R.id.back).setOnClickListener(this);
            findViewById(R.id.logout).setOnClickListener(this);
            findViewById(R.id.btn_con).setOnClickListener(this);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void onBackPressed(Runnable callback) {
        try {
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    callback.run();
                }
            });
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Each press of send-OTP hides the OTP field and its verify button, whether or not the
            // check passed; a successful AADHAAR reply shows them again.
            if (v.getId() == R.id.btn_aadhaar_verify_otp) {
                if (validateAadhaar()) {
                    Verify("AADHAAR", inputaadhaar.getText().toString().trim(), "", "");

                }
                findViewById(R.id.aadhaar_otp).setVisibility(View.GONE);
                findViewById(R.id.btn_aadhaar_verify).setVisibility(View.GONE);
            } else if (v.getId() == R.id.btn_aadhaar_verify) {
                // The Aadhaar number is checked again. Then the typed OTP goes out with the
                // reference and hash kept from the earlier reply.
                if (validateAadhaar() && validateAadhaarOTP()) {
                    Verify("AADHAAR_OTP", input_aadhaar_otp.getText().toString().trim(), OTPREFERENCE, HASH);
                }
            } else if (v.getId() == R.id.btn_pan_verify) {
                if (validatePanCard()) {
                    Verify("PANCARD", inputpancard.getText().toString().trim(), "", "");
                }
            } else if (v.getId() == R.id.btn_account_verify) {
                // validateifsc runs only when the account check passes, so at most one of the two
                // errors appears per press.
                if (validateAccount() && validateifsc()) {
                    Verify("BANK", inputAcount.getText().toString().trim(), inputIFSC.getText().toString().trim(), "");
                }
            } else if (v.getId() == R.id.back) {
                finish();
            } else if (v.getId() == R.id.logout) {
                // Logout replaces the stored API token with AppConfig.USER_TOKEN and closes the
                // screen, without a server call.
                session.setApiToken(AppConfig.USER_TOKEN);
                finish();
            } else if (v.getId() == R.id.btn_con) {
                // Continue opens CustomActivity and closes this screen, so back does not return to
                // it.
                Intent intent = new Intent(CONTEXT, CustomActivity.class);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Two checks in order: empty input gives err_msg_pan, and a value that ValidationUtils rejects
     * gives err_msg_v_pan. Either one shows the error and moves focus to the field; passing hides
     * the error.
     */
    private boolean validatePanCard() {
        if (inputpancard.getText().toString().trim().length() < 1) {
            errorinputpancard.setText(getString(R.string.err_msg_pan));
            errorinputpancard.setVisibility(View.VISIBLE);
            requestFocus(inputpancard);
            return false;
        } else if (!ValidationUtils.validatePanNumber(inputpancard.getText().toString().trim())) {
            errorinputpancard.setText(getString(R.string.err_msg_v_pan));
            errorinputpancard.setVisibility(View.VISIBLE);
            requestFocus(inputpancard);
            return false;
        } else {
            errorinputpancard.setVisibility(View.GONE);
        }

        return true;
    }

    /**
     * Three checks in order: empty, rejected by ValidationUtils, then shorter than 12 characters
     * after trimming. For example, an 11-character value that ValidationUtils accepts still fails
     * the third check and shows err_msg_v_aadhaar, but without moving focus.
     */
    private boolean validateAadhaar() {
        if (inputaadhaar.getText().toString().trim().length() < 1) {
            errorinputaadhaar.setText(getString(R.string.err_msg_aadhaar));
            errorinputaadhaar.setVisibility(View.VISIBLE);
            requestFocus(inputaadhaar);
            return false;
        } else if (!ValidationUtils.validateAadharNumber(inputaadhaar.getText().toString().trim())) {
            errorinputaadhaar.setText(getString(R.string.err_msg_v_aadhaar));
            errorinputaadhaar.setVisibility(View.VISIBLE);
            requestFocus(inputaadhaar);
            return false;
        } else {
            if (inputaadhaar.getText().toString().trim().length() < 12) {
                errorinputaadhaar.setText(getString(R.string.err_msg_v_aadhaar));
                errorinputaadhaar.setVisibility(View.VISIBLE);
                return false;
            }
            errorinputaadhaar.setVisibility(View.GONE);
        }

        return true;
    }

    /**
     * The OTP, account and IFSC checks only test for non-blank input, and each reuses its field's
     * hint string as the error text.
     */
    public final boolean validateAadhaarOTP() {
        if (input_aadhaar_otp.getText().toString().trim().length() < 1) {
            error_aadhaar_otp.setText(getString(R.string.hint_otp));
            error_aadhaar_otp.setVisibility(View.VISIBLE);
            requestFocus(input_aadhaar_otp);
            return false;
        } else {
            error_aadhaar_otp.setVisibility(View.GONE);
        }

        return true;
    }
    public final boolean validateAccount() {
        if (inputAcount.getText().toString().trim().length() < 1) {
            errorinputAcount.setText(getString(R.string.hint_bene_ac_no));
            errorinputAcount.setVisibility(View.VISIBLE);
            requestFocus(inputAcount);
            return false;
        } else {
            errorinputAcount.setVisibility(View.GONE);
        }

        return true;
    }
    public final boolean validateifsc() {
        if (inputIFSC.getText().toString().trim().length() < 1) {
            errorinputIfsc.setText(getString(R.string.hint_bene_ifsc));
            errorinputIfsc.setVisibility(View.VISIBLE);
            requestFocus(inputIFSC);
            return false;
        } else {
            errorinputIfsc.setVisibility(View.GONE);
        }

        return true;
    }
    /**
     * The keyboard is forced visible only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The TYPE parameter shadows the TYPE field, so the launch mode is not touched here. VALUE1
     * and VALUE2 change meaning by type: the OTP reference and hash for AADHAAR_OTP, the IFSC code
     * for BANK, and unused otherwise. The type string is also the tag passed to VerifyRequest, and
     * onStatus branches on the same strings.
     */
    private void Verify(String TYPE, String VALUE, String VALUE1, String VALUE2) {
        try {

            // With no network, a warning dialog shows and nothing is sent, so the progress dialog
            // never opens.
            if (!CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
                return;
            }
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            showDialog();
            Map<String, String> params = new HashMap<>();
            // Every call carries the user's API token and asks for JSON, then adds the fields for
            // its type.
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            if (TYPE.equals("AADHAAR")) {
                params.put(AppConfig.AADHAAR_NUMBER, VALUE);
                VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.B2C_KYC_VERIFY_AADHAAR_SENDOTP, params, TYPE);
            } else if (TYPE.equals("AADHAAR_OTP")) {
                params.put(AppConfig.OTP, VALUE);
                params.put(AppConfig.OTPREFERENCE, VALUE1);
                params.put(AppConfig.HASH, VALUE2);
                VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.B2C_KYC_VERIFY_AADHAAR_VERIFYOTP, params, TYPE);
            } else if (TYPE.equals("PANCARD")) {
                params.put(AppConfig.PANCARD_NO, VALUE);
                VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.B2C_KYC_VERIFY_PAN, params, TYPE);
            } else if (TYPE.equals("BANK")) {
                params.put(AppConfig.ACNUMBER, VALUE);
                params.put(AppConfig.IFSC_CODE, VALUE1);
                VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.B2C_KYC_VERIFY_BANKAC, params, TYPE);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Called after a step succeeds. It sends the user name, a fixed "1", true and an empty
     * parameter map to the token check URL through LoginRequest, with this activity as listener.
     * Its network check uses the session alert rather than a SweetAlertDialog, and its catch does
     * not print the stack trace.
     */
    public final void checkLogin() {
        try {
            if (!SessionManager.networkCheck.checkNow(CONTEXT)) {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
                return;
            }
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            showDialog();
            HashMap<String, String> params = new HashMap<>();
            LoginRequest.getInstance(getApplicationContext())
                    .serverRequest(requestListener, session.getUSER_NAME(), "1",
                            true, AppConfig.VERIFYTOKE_URL, params);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    @Override
    public void onStatus(String method, String response) {
        try {
            // The dialog is dismissed first, so any reply, even one that fails to parse, clears
            // it.
            hideDialog();
            if (method.equals("AADHAAR")) {
                // A literal "null" or empty reply is ignored without any message. A missing
                // statuscode or status makes getString throw, which the outer catch logs.
                if (!response.equals("null") && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    String statuscode = jsonObject.getString("statuscode");
                    String status = jsonObject.getString("status");
                    if (!statuscode.equals("SUCCESS")) {
                        session.SHOW_ALERT(CONTEXT, Styles.ALERT, statuscode, status);
                    } else {
                        if (jsonObject.has("data")) {
                            // data is read with getString and then parsed, which works whether the
                            // server sends it as a nested object or as a JSON string. A SUCCESS
                            // reply without data shows nothing and leaves the OTP field hidden.
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            OTPREFERENCE = data.getString("otpreference");
                            HASH = data.getString("hash");
                            session.SHOW_ALERT(CONTEXT, Styles.SUCCESS, statuscode, status);
                            findViewById(R.id.aadhaar_otp).setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_aadhaar_verify).setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (method.equals("AADHAAR_OTP") || method.equals("PANCARD") || method.equals("BANK")) {
                if (!response.equals("null") && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    String statuscode = jsonObject.getString("statuscode");
                    String status = jsonObject.getString("status");
                    if (statuscode.equals("SUCCESS")) {
                        session.SHOW_ALERT(CONTEXT, Styles.SUCCESS, statuscode, status);
                        // A verified step starts checkLogin; a later reply with method SUCCESS
                        // reruns loadUI, which rebuilds the screen from the session.
                        checkLogin();
                    } else {
                        session.SHOW_ALERT(CONTEXT, Styles.ALERT, statuscode, status);
                    }
                }
            } else if (method.equals("SUCCESS")) {

                // Rebuilds the whole screen from session state, looking up the views and setting
                // the listeners again.
                loadUI();

            } else if (method.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else if (method.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Checking isShowing makes repeated show or hide calls do nothing extra.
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
     * Same effect as onBackPressed with finish as the callback, but a failure is also reported to
     * Crashlytics.
     */
    public final void BackButton() {
        try {
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    finish();
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }
}
