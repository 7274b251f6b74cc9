/*
 * Runs one payment attempt on its own screen. onCreate reads a gateway choice, a payment type and
 * an amount from the launching intent and dispatches to one of four flows. Three flows ask the
 * server for an order through UPIOrderIDRequest, then either open a UPI deep link through an app
 * chooser or hand per-app links to TezGateway. The fourth gets a Cashfree order and starts drop
 * checkout, and this activity receives the checkout callbacks. When an external app returns, or
 * checkout asks for verification, the order id is posted to the server's callback URL on a
 * background thread, and the reply's statuscode picks a success, pending or failure outcome.
 * Fields such as ORDER_ID, CALLBACK_URL and BACKON carry state from the order request through the
 * external payment to that verification step.
 */
package com.talbelor.payment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.cashfree.pg.api.CFPaymentGatewayService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.api.CFPaymentComponent;
import com.talbelor.R;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.listener.RequestListener;
import com.talbelor.network.NetWorkCheck;
import com.talbelor.popupdialoglib.PopupDialog;
import com.talbelor.popupdialoglib.Styles;
import com.talbelor.popupdialoglib.listener.OnDialogButtonClickListener;
import com.talbelor.requestmanager.CashfreeRequest;
import com.talbelor.usingupi.UPIOrderIDRequest;
import com.talbelor.utils.OkhttpUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tezgateway.sdk.TezGateway;
import com.tezgateway.sdk.interfaces.TezPaymentCallback;
import com.tezgateway.sdk.models.PaymentData;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the payment screen and the Cashfree checkout callback, so a single activity instance owns
 * the order state, the status views and the back-button gate for the whole attempt.
 */
public class PaymentManager extends AppCompatActivity implements CFCheckoutResponseCallback {
    /**
     * Used as the log tag, and as the breadcrumb written to Crashlytics before each recorded
     * exception.
     */
    public static String TAG = "PaymentManager";
    /**
     * Static, so every instance shares one checker; checkNow on the flow's context decides whether
     * a flow sends its request or shows the no-network alert.
     */
    public static NetWorkCheck networkCheck = new NetWorkCheck();
    /**
     * Set to this activity in onCreate, and replaced by a flow method's context argument when that
     * argument is non-null; dialogs, toasts and the request singletons all use it.
     */
    public Context CONTEXT;
    public SessionManager session;
    /**
     * Taken from the static PaymentSession.CALLBACKLISTENER in onCreate, then overwritten by the
     * listener passed to the flow method; it is invoked on success outcomes only.
     */
    public CallBackListener CALLBACKLISTENER;
    /**
     * The default "0" matches none of the four gateway names; if the extras hold no value for the
     * key, the cast yields null and no flow starts.
     */
    public String INTENT_UPI_PG = "0";
    /**
     * Both are sent unchanged as the type and amount request fields; the Tez flow also shows the
     * amount with AppConfig.RUPEE_SIGN in front of it.
     */
    public String INTENT_TYPE = "0", INTENT_AMT = "0";
    /**
     * Gates the back button: while false, a back press only shows a toast. Each end state sets it
     * to true (an error dialog, no network, a verification reply or a payment callback), and
     * nothing in this class sets it back to false.
     */
    public boolean BACKON = false;
    /**
     * Filled from the order reply and read later by the verification requests and by
     * startTezPayment; ORDER_ID keeps "0" until a reply sets it, and the UPI flows set it to ""
     * when the reply has no orderid.
     */
    public String ORDER_ID = "0", CALLBACK_URL = "";
    public String apiendpoint = "", checksum = "", base64body = "";
    public String appid = "", mid = "", environment = "";
    /**
     * Holds the progress dialog shown while an order request is in flight, so that hideDialog can
     * dismiss it when the reply arrives.
     */
    public PopupDialog dialog;
    public String DEEPLINK = "0";

    /**
     * Set from the Cashfree order reply; the checkout session itself is built from ORDER_ID and
     * ORDER_TOKEN.
     */
    public String CF_ORDER_ID = "";
    /**
     * The Cashfree reply's order_token, passed to doDropCheckoutPayment as the payment session id.
     */
    public String ORDER_TOKEN = "";
    /**
     * Passed to CFSession in doDropCheckoutPayment; changing it here switches the checkout
     * environment.
     */
    public CFSession.Environment cfEnvironment = CFSession.Environment.PRODUCTION;

    /**
     * Assigned in onCreate after the flow is dispatched; the flow methods touch these views only
     * inside reply and result callbacks.
     */
    public TextView title, msg;
    public ProgressBar progressBar;
    /**
     * These and the link fields below are filled from the "data" object of the Tez order reply;
     * each is "" when its key is absent, and each keeps its earlier value when "data" is "null".
     */
    public String INTPERMIT = "";
    public String paytm_link = "";
    public String gpay_link = "";
    public String qr_image = "";
    public String phonepe_link = "";
    public String bhim_link = "";
    public String amazonpay_link = "";
    public String cred_link = "";

    /**
     * Steps run in order: layout and cutouts, session and listener, the Cashfree callback
     * registration, reading the extras, dispatching the flow, installing the back handler and
     * finding views. An exception at any step is logged to Crashlytics, and the steps after it are
     * skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentmanager);
        // A separate SessionManager is created here because the session field is assigned only on
        // the next lines.
        new SessionManager(PaymentManager.this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = PaymentManager.this;
        session = new SessionManager(CONTEXT);
        // Copied from the static field PaymentSession.CALLBACKLISTENER; each flow method replaces
        // it again with the listener passed to it.
        CALLBACKLISTENER = PaymentSession.CALLBACKLISTENER;
        try {
            // Registered before any flow runs, so that onPaymentVerify and onPaymentFailure on
            // this activity receive the outcome of doDropCheckoutPayment.
            CFPaymentGatewayService.getInstance().setCheckoutCallback(this);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The casts throw ClassCastException if an extra is not a String; the catch below
                // logs it, and no flow starts.
                INTENT_UPI_PG = (String) extras.get(PaymentSession.UPI_PG_TYPE);
                INTENT_TYPE = (String) extras.get(PaymentSession.TYPE);
                INTENT_AMT = (String) extras.get(PaymentSession.AMT);
            }

            // Only "payumoney", "icici", "cashfreepg" and "tezupi" start a flow; any other value,
            // or null, starts nothing and leaves BACKON false.
            if (INTENT_UPI_PG != null) {
                if (INTENT_UPI_PG.equals("payumoney")) {
                    PayumoneyUPI(CONTEXT, INTENT_TYPE, INTENT_AMT, CALLBACKLISTENER);
                } else if (INTENT_UPI_PG.equals("icici")) {
                    ICICIUPI(CONTEXT, INTENT_TYPE, INTENT_AMT, CALLBACKLISTENER);
                } else if (INTENT_UPI_PG.equals("cashfreepg")) {
                    CashFreePG(CONTEXT, INTENT_TYPE, INTENT_AMT, CALLBACKLISTENER);
                }else if (INTENT_UPI_PG.equals("tezupi")) {
                    TazUPI(CONTEXT, INTENT_TYPE, INTENT_AMT, CALLBACKLISTENER);
                }

            }

            // BACKON is read when back is pressed, not when the handler is installed, so a flow
            // that finishes later unlocks the button without reinstalling anything.
            onBackPressed(() -> {
                if (BACKON) {
                    finish();
                } else {
                    // A press during processing shows a note and keeps the activity open.
                    Toast.makeText(CONTEXT, R.string.processing_note, Toast.LENGTH_SHORT).show();
                }
            });


            // Initialize the views.
            title = findViewById(R.id.title);
            // Views found here are first used by asynchronous callbacks that the flows dispatched
            // above.
            progressBar = findViewById(R.id.progressBar);
            msg = findViewById(R.id.msg);
        } catch (Exception e) {
            // The exception is logged locally and also recorded in Crashlytics with TAG as a
            // breadcrumb.
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * An overload taking a Runnable, not the framework's onBackPressed(). It adds an enabled
     * OnBackPressedCallback tied to this activity's lifecycle; each call adds another callback,
     * and the dispatcher runs the most recently added enabled one.
     */
    public void onBackPressed(Runnable callback) {
        try {
            getOnBackPressedDispatcher().addCallback(PaymentManager.this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    callback.run();
                }
            });
        } catch (Exception e) {
            // A registration failure is only logged, and the default back behaviour stays in
            // place.
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Null-safe because dialog stays null until a flow shows progress; every reply handler calls
     * it first, so the progress view is gone before any popup appears.
     */
    private void hideDialog() {
        if (dialog != null)
            dialog.dismissDialog();

    }

    /**
     * Posts the API token, type, amount and format to AppConfig.GENERATE_ORORDER_UPI_PAYU_URL. A
     * reply with status "ORDERID" carries order JSON, whose deep link is opened through a chooser;
     * any other status is shown as a failure. The result of the chosen app is handled by
     * startActivityIntent.
     */
    public void PayumoneyUPI(Context context, String type, String amount, CallBackListener callBackListener) {
        // A null context keeps the current CONTEXT, but the network check below still receives the
        // raw argument.
        if (context != null) {
            CONTEXT = context;
        }
        CALLBACKLISTENER = callBackListener;
        if (networkCheck.checkNow(context)) { //check connection

            // Shown before the request and kept in dialog, so that hideDialog in onStatus can
            // close it.
            dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);

            // The request fields: the stored user API token, the payment type, the amount, and
            // AppConfig.JSON as the response format.
            Map<String, String> map = new HashMap<>();
            map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            map.put(AppConfig.TYPE, type);
            map.put(AppConfig.AMT, amount);
            map.put(AppConfig.FORMAT, AppConfig.JSON);
            // The reply arrives in onStatus as a status string plus a message that holds the body
            // or an error text.
            UPIOrderIDRequest.getInstance(CONTEXT).serverRequest(new RequestListener() {
                @Override
                public void onStatus(String status, String message) {
                    try {

                        hideDialog();
                        // "ORDERID" is the only status treated as an order; any other status goes
                        // to the failure branch, with the status as heading and the message as
                        // text.
                        if (status.equals("ORDERID")) {
                            // A body of "null", "" or "[]" has no order, so a generic oops dialog
                            // is shown, and dismissing it finishes the activity.
                            if (message.equals("null") || message.isEmpty() || message.equals("[]")) {

                                PopupDialog.getInstance(CONTEXT)
                                        .setStyle(Styles.ALERT)
                                        .setHeading(CONTEXT.getString(R.string.oops))
                                        .setDescription(CONTEXT.getString(R.string.something_try))
                                        .setCancelable(false)
                                        .showDialog(new OnDialogButtonClickListener() {
                                            @Override
                                            public void onDismissClicked(Dialog dialog) {
                                                super.onDismissClicked(dialog);
                                                finish();
                                            }
                                        });
                                BACKON = true;
                                return;
                            }
                            // A body that is not JSON throws JSONException here; the catch only
                            // logs it.
                            JSONObject jsonObject = new JSONObject(message);
                            ORDER_ID = jsonObject.has("orderid") ? jsonObject.getString("orderid") : "";
                            DEEPLINK = jsonObject.has("deeplink") ? jsonObject.getString("deeplink") : "upi://pay";
                            CALLBACK_URL = jsonObject.has("callback") ? jsonObject.getString("callback") : "";
                            // DEEPLINK is empty only when the server sends "deeplink" as an empty
                            // string.
                            if (!DEEPLINK.isEmpty()) {
                                Intent upiPayIntent = new Intent();
                                upiPayIntent.setAction(Intent.ACTION_VIEW);
                                upiPayIntent.setData(Uri.parse(DEEPLINK));
                                // The chooser lets the user pick a UPI app; when it returns,
                                // startActivityIntent starts verification whatever the result
                                // code.
                                Intent chooser = Intent.createChooser(upiPayIntent, "Pay with...");
                                startActivityIntent.launch(chooser);
                            } else {
                                Toast.makeText(CONTEXT, R.string.something_try, Toast.LENGTH_LONG).show();
                                BACKON = true;
                            }
                        } else {
                            // Failure state on screen: the status as red title, progress hidden,
                            // and the message below it, alongside a dialog whose dismiss finishes
                            // the activity.
                            title.setText(status);
                            title.setTextColor(Color.parseColor(AppConfig.FAILED));
                            progressBar.setVisibility(View.INVISIBLE);
                            msg.setText(message);

                            PopupDialog.getInstance(CONTEXT)
                                    .setStyle(Styles.ALERT)
                                    .setHeading(status)
                                    .setDescription(message)
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                            finish();
                                        }
                                    });

                            // Unlocks back so the user can leave if the dialog is not dismissed
                            // through its button.
                            BACKON = true;
                        }

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }


                }
            }, AppConfig.GENERATE_ORORDER_UPI_PAYU_URL, map);


        } else {
            // Without a connection, nothing is requested; back is unlocked and a session alert is
            // shown.
            BACKON = true;
            session.SHOW_ALERT(CONTEXT, Styles.ALERT, CONTEXT.getString(R.string.oops), CONTEXT.getString(R.string.no_network));
        }

    }

    /**
     * Follows the same steps and reply handling as PayumoneyUPI, but posts to
     * AppConfig.GENERATE_ORORDER_UPI_URL, and its exception handler also unlocks back.
     */
    public void ICICIUPI(Context context, String type, String amount, CallBackListener callBackListener) {

        if (context != null) {
            CONTEXT = context;
        }
        CALLBACKLISTENER = callBackListener;
        // The check uses the context argument; the alert and requests use CONTEXT, which falls
        // back to the activity when that argument is null.
        if (networkCheck.checkNow(context)) { //check connection


            // Closed by hideDialog at the start of onStatus.
            dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);

            Map<String, String> map = new HashMap<>();
            map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            map.put(AppConfig.TYPE, type);
            map.put(AppConfig.AMT, amount);
            map.put(AppConfig.FORMAT, AppConfig.JSON);
            // The reply status "ORDERID" marks an order body; any other status is shown as a
            // failure.
            UPIOrderIDRequest.getInstance(CONTEXT).serverRequest(new RequestListener() {
                @Override
                public void onStatus(String status, String message) {
                    try {

                        hideDialog();
                        if (status.equals("ORDERID")) {
                            // Empty-like bodies "null", "" and "[]" end in the generic oops
                            // dialog.
                            if (message.equals("null") || message.isEmpty() || message.equals("[]")) {

                                PopupDialog.getInstance(CONTEXT)
                                        .setStyle(Styles.ALERT)
                                        .setHeading(CONTEXT.getString(R.string.oops))
                                        .setDescription(CONTEXT.getString(R.string.something_try))
                                        .setCancelable(false)
                                        .showDialog(new OnDialogButtonClickListener() {
                                            @Override
                                            public void onDismissClicked(Dialog dialog) {
                                                super.onDismissClicked(dialog);
                                                finish();
                                            }
                                        });
                                BACKON = true;
                                return;
                            }
                            // Non-JSON bodies throw here and reach the catch, which unlocks back.
                            JSONObject jsonObject = new JSONObject(message);
                            ORDER_ID = jsonObject.has("orderid") ? jsonObject.getString("orderid") : "";
                            DEEPLINK = jsonObject.has("deeplink") ? jsonObject.getString("deeplink") : "upi://pay";
                            CALLBACK_URL = jsonObject.has("callback") ? jsonObject.getString("callback") : "";
                            // An empty deep link produces a toast instead of the chooser, and
                            // unlocks back.
                            if (!DEEPLINK.isEmpty()) {
                                Intent upiPayIntent = new Intent();
                                upiPayIntent.setAction(Intent.ACTION_VIEW);
                                upiPayIntent.setData(Uri.parse(DEEPLINK));
                                Intent chooser = Intent.createChooser(upiPayIntent, "Pay with...");
                                // The app's return is handled by startActivityIntent, which posts
                                // ORDER_ID to CALLBACK_URL.
                                startActivityIntent.launch(chooser);
                            } else {
                                Toast.makeText(CONTEXT, R.string.something_try, Toast.LENGTH_LONG).show();
                                BACKON = true;
                            }
                        } else {
                            // Failure state: the status in the failed colour, progress hidden and
                            // the message shown.
                            title.setText(status);
                            title.setTextColor(Color.parseColor(AppConfig.FAILED));
                            progressBar.setVisibility(View.INVISIBLE);
                            msg.setText(message);

                            PopupDialog.getInstance(CONTEXT)
                                    .setStyle(Styles.ALERT)
                                    .setHeading(status)
                                    .setDescription(message)
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                            finish();
                                        }
                                    });

                            BACKON = true;
                        }

                    } catch (Exception e) {
                        // Unlocks back so a malformed reply does not leave the user stuck on the
                        // processing screen.
                        BACKON = true;
                        Log.e(TAG, e.toString());
                    }


                }
            }, AppConfig.GENERATE_ORORDER_UPI_URL, map);


        } else {
            // No connection: nothing is sent, back is unlocked and an alert is shown.
            BACKON = true;
            session.SHOW_ALERT(CONTEXT, Styles.ALERT, CONTEXT.getString(R.string.oops), CONTEXT.getString(R.string.no_network));
        }


    }

    /**
     * Requests an order from AppConfig.GENERATE_TAZ_UPI_URL and hands its per-app payment links to
     * TezGateway through startTezPayment.
     */
    public void TazUPI(Context context, String type, String amount, CallBackListener callBackListener) {

        // A null context keeps the activity as CONTEXT.
        if (context != null) {
            CONTEXT = context;
        }
        CALLBACKLISTENER = callBackListener;
        // The network check takes the raw context argument.
        if (networkCheck.checkNow(context)) { //check connection


            // Progress stays visible until onStatus calls hideDialog.
            dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);

            Map<String, String> map = new HashMap<>();
            map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            map.put(AppConfig.TYPE, type);
            map.put(AppConfig.AMT, amount);
            map.put(AppConfig.FORMAT, AppConfig.JSON);
            // Same request fields as the other UPI flows, sent to AppConfig.GENERATE_TAZ_UPI_URL.
            UPIOrderIDRequest.getInstance(CONTEXT).serverRequest(new RequestListener() {
                @Override
                public void onStatus(String status, String message) {
                    try {

                        hideDialog();
                        if (status.equals("ORDERID")) {
                            // "null", "" or "[]" as the body ends in the generic oops dialog.
                            if (message.equals("null") || message.isEmpty() || message.equals("[]")) {

                                PopupDialog.getInstance(CONTEXT)
                                        .setStyle(Styles.ALERT)
                                        .setHeading(CONTEXT.getString(R.string.oops))
                                        .setDescription(CONTEXT.getString(R.string.something_try))
                                        .setCancelable(false)
                                        .showDialog(new OnDialogButtonClickListener() {
                                            @Override
                                            public void onDismissClicked(Dialog dialog) {
                                                super.onDismissClicked(dialog);
                                                finish();
                                            }
                                        });
                                BACKON = true;
                                return;
                            }
                            // ORDER_ID must be set here, because startTezPayment passes it to
                            // TezGateway.
                            JSONObject jsonObject = new JSONObject(message);

                            ORDER_ID = jsonObject.has("orderid") ? jsonObject.getString("orderid") : "";
                            // DEEPLINK is set here, but this flow starts payment through
                            // TezGateway instead of a chooser.
                            DEEPLINK = jsonObject.has("deeplink") ? jsonObject.getString("deeplink") : "upi://pay";
                            CALLBACK_URL = jsonObject.has("callback") ? jsonObject.getString("callback") : "";

                            // A reply without a "data" key ends in the oops dialog; a "data" of
                            // "null" skips parsing but still starts payment with the link fields'
                            // current values.
                            if(jsonObject.has("data")){
                                if(!jsonObject.getString("data").equals("null")) {
                                    // getString returns a nested object's JSON text, so "data"
                                    // works both as an embedded object and as a JSON string.
                                    JSONObject linksObject = new JSONObject(jsonObject.getString("data"));
                                    INTPERMIT = linksObject.has("intPermit") ? linksObject.getString("intPermit") : "";
                                    paytm_link = linksObject.has("paytm_link") ? linksObject.getString("paytm_link") : "";
                                    gpay_link = linksObject.has("gpay_link") ? linksObject.getString("gpay_link") : "";
                                    phonepe_link = linksObject.has("phonepe_link") ? linksObject.getString("phonepe_link") : "";
                                    bhim_link = linksObject.has("bhim_link") ? linksObject.getString("bhim_link") : "";
                                    amazonpay_link = linksObject.has("amazonpay_link") ? linksObject.getString("amazonpay_link") : "";
                                    cred_link = linksObject.has("cred_link") ? linksObject.getString("cred_link") : "";
                                    qr_image = linksObject.has("qr_image") ? linksObject.getString("qr_image") : "";

                                }
                                // Built from the link fields with an empty first argument, and
                                // with the amount label AppConfig.RUPEE_SIGN followed by the
                                // amount; for example, amount "250" gives the sign followed by
                                // "250".
                                PaymentData taz_Pay =new PaymentData("",bhim_link,phonepe_link,paytm_link,gpay_link,amazonpay_link,cred_link,qr_image,AppConfig.RUPEE_SIGN+amount);
                                // Hands off to TezGateway; the outcome arrives through the
                                // callback registered in startTezPayment.
                                startTezPayment(taz_Pay);
                            }else{
                                PopupDialog.getInstance(CONTEXT)
                                        .setStyle(Styles.ALERT)
                                        .setHeading(CONTEXT.getString(R.string.oops))
                                        .setDescription(CONTEXT.getString(R.string.something_try))
                                        .setCancelable(false)
                                        .showDialog(new OnDialogButtonClickListener() {
                                            @Override
                                            public void onDismissClicked(Dialog dialog) {
                                                super.onDismissClicked(dialog);
                                                finish();
                                            }
                                        });
                                // Unlocks back, and return skips the rest of the handler.
                                BACKON = true;
                                return;
                            }
                        } else {
                            // A status other than "ORDERID" shows the server's status and message
                            // as a failure.
                            title.setText(status);
                            title.setTextColor(Color.parseColor(AppConfig.FAILED));
                            progressBar.setVisibility(View.INVISIBLE);
                            msg.setText(message);

                            PopupDialog.getInstance(CONTEXT)
                                    .setStyle(Styles.ALERT)
                                    .setHeading(status)
                                    .setDescription(message)
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                            finish();
                                        }
                                    });

                            // Unlocks back after the failure dialog appears.
                            BACKON = true;
                        }

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }


                }
            }, AppConfig.GENERATE_TAZ_UPI_URL, map);


        } else {
            BACKON = true;
            session.SHOW_ALERT(CONTEXT, Styles.ALERT, CONTEXT.getString(R.string.oops), CONTEXT.getString(R.string.no_network));
        }


    }

    /**
     * Starts TezGateway with this activity, AppConfig.YOUR_MERCHANT_TOKEN, the current ORDER_ID
     * and the payment data. The result comes back as success, failure or pending. Success reports
     * to the listener with the gateway's transaction id; failure and pending show a dialog whose
     * dismiss finishes the activity.
     */
    public final void startTezPayment(PaymentData taz_pay) {
        
        try {
            
            TezGateway.startPayment(
                    PaymentManager.this,
                    AppConfig.YOUR_MERCHANT_TOKEN,
                    ORDER_ID,
                    taz_pay,
                    new TezPaymentCallback() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onPaymentSuccess(@NonNull String transactionId, @NonNull String status) {
                            // The status text from the gateway is shown under a fixed success
                            // title.
                            title.setText("Payment SUCCESS");
                            title.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                            progressBar.setVisibility(View.INVISIBLE);
                            msg.setText(status);

                            // Reports "SUCCESS", the same code the verification path passes, so
                            // listeners see one code for both routes.
                            String statusCode = "SUCCESS";
                            String message = "Payment SUCCESS " + status;
                            if (CALLBACKLISTENER != null) {
                                // The gateway's transactionId is passed as the third argument;
                                // finish happens only when a listener exists, so without one the
                                // success screen stays open.
                                CALLBACKLISTENER.callback(statusCode, message, transactionId, null);
                                finish();
                            }
                            // Still needed after finish, for the case where no listener is set and
                            // the activity stays open.
                            BACKON = true;

                        }

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onPaymentFailed(@NonNull String orderID, @NonNull String errorMessage) {
                            // The failure title in the failed colour, with the gateway's error
                            // message below.
                            title.setText("Payment Failed");
                            title.setTextColor(Color.parseColor(AppConfig.FAILED));
                            progressBar.setVisibility(View.INVISIBLE);
                            msg.setText(errorMessage);

                            // Dismissing the dialog finishes the activity.
                            PopupDialog.getInstance(CONTEXT)
                                    .setStyle(Styles.ALERT)
                                    .setHeading("Payment Failed")
                                    .setDescription(errorMessage)
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                            finish();
                                        }
                                    });

                            // Back is unlocked as well, so the user can leave without the dialog
                            // button.
                            BACKON = true;
                        }

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onPaymentPending(String pendingMSG) {
                            // Pending gets its own title and colour; no listener is called.
                            title.setText("Payment Pending");
                            title.setTextColor(Color.parseColor(AppConfig.PENDING));
                            progressBar.setVisibility(View.INVISIBLE);
                            msg.setText(pendingMSG);
                            // Uses the SUCCESS style for the pending popup; dismissing it finishes
                            // the activity.
                            PopupDialog.getInstance(CONTEXT)
                                    .setStyle(Styles.SUCCESS)
                                    .setHeading("Payment Pending")
                                    .setDescription(pendingMSG)
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                            finish();
                                        }
                                    });
                            // Unlocks back for the pending outcome.
                            BACKON = true;
                        }
                    }
            );

        } catch (Exception e) {

            // An exception from starting the gateway is recorded in Crashlytics and printed.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        
        
    }
    /**
     * Posts the API token, type, amount and format to AppConfig.CASH_FREE_PG_URL through
     * CashfreeRequest. A reply with status "CASHFREE" carries JSON with statuscode and status;
     * statuscode "SUCCESS" also carries cf_order_id, orderid and order_token, which start drop
     * checkout. Any other outcome is shown as a failure, with a dialog that finishes the activity
     * on dismiss.
     */
    public void CashFreePG(Context context, String type, String amount, CallBackListener callBackListener) {
        // A null context leaves CONTEXT as the activity.
        if (context != null) {
            CONTEXT = context;
        }
        CALLBACKLISTENER = callBackListener;

        // The check uses the raw context argument.
        if (networkCheck.checkNow(context)) { //check connection
            // Closed by hideDialog when onStatus runs.
            dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
            Map<String, String> map = new HashMap<>();

            map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            map.put(AppConfig.TYPE, type);
            map.put(AppConfig.AMT, amount);
            map.put(AppConfig.FORMAT, AppConfig.JSON);

            // The reply status "CASHFREE" means the message is the order JSON; any other status
            // means the message is an error text.
            CashfreeRequest.getInstance(CONTEXT).serverRequest(new RequestListener() {
                @Override
                public void onStatus(String status, String message) {
                    try {
                        hideDialog();

                        if (status.equals("CASHFREE")) {
                            // "null", "" or "[]" as the body shows the generic oops dialog.
                            if (message.equals("null") || message.isEmpty() || message.equals("[]")) {
                                PopupDialog.getInstance(CONTEXT)
                                        .setStyle(Styles.ALERT)
                                        .setHeading(CONTEXT.getString(R.string.oops))
                                        .setDescription(CONTEXT.getString(R.string.something_try))
                                        .setCancelable(false)
                                        .showDialog(new OnDialogButtonClickListener() {
                                            @Override
                                            public void onDismissClicked(Dialog dialog) {
                                                super.onDismissClicked(dialog);
                                                finish();
                                            }
                                        });

                                BACKON = true;
                                return;
                            }

                            JSONObject jsonObject = new JSONObject(message);
                            // getString throws when a key is missing, so a reply without
                            // statuscode or status reaches the catch, which unlocks back.
                            String statuscode = jsonObject.getString("statuscode");
                            String statusmsg = jsonObject.getString("status");



                            // Only "SUCCESS" proceeds to checkout; any other code is shown with
                            // the reply's status text.
                            if (statuscode.equals("SUCCESS")) {
                                // All three keys are required on success; a missing one throws and
                                // is caught below.
                                CF_ORDER_ID = jsonObject.getString("cf_order_id");
                                ORDER_ID = jsonObject.getString("orderid");
                                ORDER_TOKEN = jsonObject.getString("order_token");
                                // The callback is optional and becomes "" when absent;
                                // onPaymentVerify posts to it.
                                CALLBACK_URL = jsonObject.has("callback") ? jsonObject.getString("callback") : "";

                                // Both ORDER_ID and ORDER_TOKEN must be non-empty, because they
                                // become the CFSession order id and payment session id.
                                if (!ORDER_ID.equals("") && !ORDER_TOKEN.equals("")) {
                                    doDropCheckoutPayment(ORDER_ID, ORDER_TOKEN);
                                } else {
                                    Toast.makeText(CONTEXT, R.string.something_try, Toast.LENGTH_LONG).show();
                                    BACKON = true;
                                }

                            } else {
                                // A non-SUCCESS statuscode becomes the red title and the dialog
                                // heading, with status as the text.
                                title.setText(statuscode);
                                title.setTextColor(Color.parseColor(AppConfig.FAILED));
                                progressBar.setVisibility(View.INVISIBLE);
                                msg.setText(statusmsg);

                                PopupDialog.getInstance(CONTEXT)
                                        .setStyle(Styles.ALERT)
                                        .setHeading(statuscode)
                                        .setDescription(statusmsg)
                                        .setCancelable(false)
                                        .showDialog(new OnDialogButtonClickListener() {
                                            @Override
                                            public void onDismissClicked(Dialog dialog) {
                                                super.onDismissClicked(dialog);
                                                finish();
                                            }
                                        });

                                // Unlocks back after the server-side failure.
                                BACKON = true;
                            }
                        } else {
                            // A request status other than "CASHFREE" shows the oops heading with
                            // the message text.
                            title.setText(CONTEXT.getString(R.string.oops));
                            title.setTextColor(Color.parseColor(AppConfig.FAILED));
                            progressBar.setVisibility(View.INVISIBLE);
                            msg.setText(message);

                            PopupDialog.getInstance(CONTEXT)
                                    .setStyle(Styles.ALERT)
                                    .setHeading(CONTEXT.getString(R.string.oops))
                                    .setDescription(message)
                                    .setCancelable(false)
                                    .showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onDismissClicked(Dialog dialog) {
                                            super.onDismissClicked(dialog);
                                            finish();
                                        }
                                    });

                            // Unlocks back for a failed request.
                            BACKON = true;
                        }
                    } catch (Exception e) {
                        // A JSON error or missing key unlocks back, so the user can leave.
                        BACKON = true;
                        Log.e(TAG, e.toString());
                    }
                }
            }, AppConfig.CASH_FREE_PG_URL, map);
        } else {
            BACKON = true;
            session.SHOW_ALERT(CONTEXT, Styles.ALERT, CONTEXT.getString(R.string.oops), CONTEXT.getString(R.string.no_network));
        }
    }

    /**
     * Builds a CFSession from cfEnvironment, the payment session id and the order id, offers card
     * and UPI modes with a custom theme, and starts drop checkout on this activity. The outcome
     * reaches onPaymentVerify or onPaymentFailure through the callback registered in onCreate.
     */
    public void doDropCheckoutPayment(String orderId, String paymentSessionId) {
      try {


          // CashFreePG passes ORDER_TOKEN as paymentSessionId and ORDER_ID as orderId.
          CFSession cfSession = new CFSession.CFSessionBuilder()
                  .setEnvironment(cfEnvironment)
                  .setPaymentSessionID(paymentSessionId)
                  .setOrderId(orderId)
                  .build();

          // Restricts the checkout to card and UPI payment modes.
          CFPaymentComponent cfPaymentComponent = new CFPaymentComponent.CFPaymentComponentBuilder()
                  .add(CFPaymentComponent.CFPaymentModes.CARD)
                  .add(CFPaymentComponent.CFPaymentModes.UPI)
                  .build();

          // Create a custom theme
          CFTheme cfTheme = new CFTheme.CFThemeBuilder()
                  .setNavigationBarBackgroundColor("#0fa765")
                  .setNavigationBarTextColor("#ffffff")
                  .setButtonBackgroundColor("#0fa765")
                  .setButtonTextColor("#ffffff")
                  .setPrimaryTextColor("#000000")
                  .setSecondaryTextColor("#000000")
                  .build();

          // Build the drop checkout payment object
          CFDropCheckoutPayment cfDropCheckoutPayment = new CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder()
                  .setSession(cfSession)
                  .setCFNativeCheckoutUITheme(cfTheme)
                  .build();

          // Get the payment service and initiate payment.
          CFPaymentGatewayService cfPaymentGatewayService = CFPaymentGatewayService.getInstance();
          // Runs with this activity, so the registered CFCheckoutResponseCallback here gets the
          // result.
          cfPaymentGatewayService.doPayment(PaymentManager.this, cfDropCheckoutPayment);


      } catch (Exception e) {

          // A build or start failure is shown as a toast with the exception message, and recorded
          // in Crashlytics.
          Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
          FirebaseCrashlytics.getInstance().log(TAG);
          FirebaseCrashlytics.getInstance().recordException(e);
          e.printStackTrace();
      }
    }

    /**
     * Called by the Cashfree SDK when checkout needs verification. The orderID argument is only
     * logged; the request body uses the ORDER_ID field and is posted to CALLBACK_URL. Unlike the
     * activity-result path, CALLBACK_URL is not passed through session.checkURL here.
     */
    @Override
    public void onPaymentVerify(String orderID) {

        try {
            // Logging is gated by AppConfig.LOG.
            if (AppConfig.LOG) Log.e("onPaymentVerify", "verifyPayment triggered");
            title.setText(R.string.please_wait);
            // A centred long toast with AppConfig.PLEASEWAIT shows while the request runs.
            Toast toast = Toast.makeText(CONTEXT, AppConfig.PLEASEWAIT, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            // The body is built and the call enqueued off the main thread; OkHttp then runs the
            // callbacks on its own threads, so every view change below goes through runOnUiThread.
            new Thread(new Runnable() {
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The body is {"orderId": ORDER_ID}; for ORDER_ID "A1" it is
                        // {"orderId":"A1"}.
                        jsonObject.put("orderId", ORDER_ID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (AppConfig.LOG) Log.e("map : ", jsonObject.toString());
                    // RawRequest returns an OkHttp Call that is enqueued asynchronously with the
                    // raw JSON string.
                    OkhttpUtil.getInstance().RawRequest(CALLBACK_URL, jsonObject.toString()).enqueue(new Callback() {

                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            // A network failure shows a short toast and unlocks back, leaving the
                            // title at "please wait".
                            runOnUiThread(() -> {
                                Toast.makeText(CONTEXT,"failed......",Toast.LENGTH_SHORT).show();
                                BACKON = true;
                            });
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            // Reads the whole response body as a string on the OkHttp thread.
                            String message = response.body().string();
                            if (AppConfig.LOG) Log.e("success........", "success" + message);
                            // A body of "null", "" or "[]", or one that is not JSON, leaves the
                            // screen showing "please wait", but unlocks the back button.
                            if (!message.equals("null") && !message.equals("") && !message.equals("[]")) {
                                try {

                                    JSONObject jsonObject_res = new JSONObject(message);
                                    // A missing statuscode or status becomes "", and an empty
                                    // statuscode falls to the failure branch.
                                    String statuscode = jsonObject_res.has("statuscode") ? jsonObject_res.getString("statuscode") : "";
                                    String statusmsg = jsonObject_res.has("status") ? jsonObject_res.getString("status") : "";

                                    // Views and dialogs must be changed on the main thread.
                                    runOnUiThread(() -> {
                                        // "SUCCESS" reports to the listener with an empty
                                        // transaction id and null, then finishes; with no listener
                                        // the success screen stays open.
                                        if (statuscode.equals("SUCCESS")) {
                                            title.setText(statuscode);
                                            title.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                                            progressBar.setVisibility(View.INVISIBLE);
                                            msg.setText(statusmsg);
                                            if (CALLBACKLISTENER != null) {
                                                CALLBACKLISTENER.callback(statuscode, statusmsg, "", null);
                                                finish();
                                            }

                                        } else if (statuscode.equals("PENDING")) {
                                            // "PENDING" shows its own colour and a dialog that
                                            // finishes on dismiss; no listener is called.
                                            title.setText(statuscode);
                                            title.setTextColor(Color.parseColor(AppConfig.PENDING));
                                            progressBar.setVisibility(View.INVISIBLE);
                                            msg.setText(statusmsg);




                                            // The pending dialog uses the SUCCESS style.
                                            PopupDialog.getInstance(CONTEXT)
                                                    .setStyle(Styles.SUCCESS)
                                                    .setHeading(statuscode)
                                                    .setDescription(statusmsg)
                                                    .setCancelable(false)
                                                    .showDialog(new OnDialogButtonClickListener() {
                                                        @Override
                                                        public void onDismissClicked(Dialog dialog) {
                                                            super.onDismissClicked(dialog);
                                                            finish();
                                                        }
                                                    });
                                        } else {
                                            // Any other code, including "", is shown as a failure
                                            // with a dialog that finishes on dismiss.
                                            title.setText(statuscode);
                                            title.setTextColor(Color.parseColor(AppConfig.FAILED));
                                            progressBar.setVisibility(View.INVISIBLE);
                                            msg.setText(statusmsg);

                                            PopupDialog.getInstance(CONTEXT)
                                                    .setStyle(Styles.ALERT)
                                                    .setHeading(statuscode)
                                                    .setDescription(statusmsg)
                                                    .setCancelable(false)
                                                    .showDialog(new OnDialogButtonClickListener() {
                                                        @Override
                                                        public void onDismissClicked(Dialog dialog) {
                                                            super.onDismissClicked(dialog);
                                                            finish();
                                                        }
                                                    });

                                        }
                                        // Runs after whichever branch was taken, so every parsed
                                        // reply unlocks back.
                                        BACKON = true;
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A body that is not JSON only unlocks back.
                                    runOnUiThread(() -> BACKON = true);
                                }
                            } else {
                                runOnUiThread(() -> BACKON = true);
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Called by the Cashfree SDK on failure; orderID is only logged. The error's message becomes
     * the red title and dialog heading, and its description becomes the text; dismissing the
     * dialog finishes the activity.
     */
    @Override
    public void onPaymentFailure(CFErrorResponse cfErrorResponse, String orderID) {
        try {
            if (AppConfig.LOG) Log.e("onPaymentFailure " + orderID, cfErrorResponse.getMessage());
            title.setText(cfErrorResponse.getMessage());
            title.setTextColor(Color.parseColor(AppConfig.FAILED));
            progressBar.setVisibility(View.INVISIBLE);
            msg.setText(cfErrorResponse.getDescription());

            PopupDialog.getInstance(CONTEXT)
                    .setStyle(Styles.ALERT)
                    .setHeading(cfErrorResponse.getMessage())
                    .setDescription(cfErrorResponse.getDescription())
                    .setCancelable(false)
                    .showDialog(new OnDialogButtonClickListener() {
                        @Override
                        public void onDismissClicked(Dialog dialog) {
                            super.onDismissClicked(dialog);
                            finish();
                        }
                    });

            // Unlocks back after a checkout failure.
            BACKON = true;
        } catch (Exception e) {
            // Any exception while showing the failure is recorded in Crashlytics.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Registered in a field initializer, so registration happens during construction, before the
     * activity starts, as registerForActivityResult requires. The callback ignores the result code
     * and data: each return from the chooser triggers verification of ORDER_ID against
     * CALLBACK_URL.
     */
    public ActivityResultLauncher<Intent> startActivityIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The title switches to "please wait" while the verification request runs.
                    title.setText(R.string.please_wait);
                    Toast.makeText(CONTEXT, AppConfig.PLEASEWAIT, Toast.LENGTH_LONG).show();
                    // Builds and enqueues the request off the main thread; the replies arrive on
                    // OkHttp threads.
                    new Thread(new Runnable() {
                        public void run() {

                            JSONObject jsonObject = new JSONObject();
                            try {
                                // The body is {"orderId": ORDER_ID}, the id saved from the order
                                // reply.
                                jsonObject.put("orderId", ORDER_ID);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (AppConfig.LOG) Log.e("map : ", jsonObject.toString());
                            // The URL goes through session.checkURL before the raw JSON post.
                            OkhttpUtil.getInstance().RawRequest(session.checkURL(CALLBACK_URL), jsonObject.toString()).enqueue(new Callback() {

                                @Override
                                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                    // A network failure shows a toast and unlocks back.
                                    runOnUiThread(() -> {
                                        Toast.makeText(CONTEXT,"failed......",Toast.LENGTH_SHORT).show();
                                        BACKON = true;
                                    });
                                }

                                @Override
                                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                    // The full body is read as a string on the OkHttp callback
                                    // thread.
                                    String message = response.body().string();
                                    if (AppConfig.LOG) Log.e("success........", "success" + message);
                                    // A body of "null", "" or "[]", or one that is not JSON, shows
                                    // nothing and leaves the "please wait" title in place, but
                                    // unlocks the back button.
                                    if (!message.equals("null") && !message.equals("") && !message.equals("[]")) {
                                        try {

                                            JSONObject jsonObject_res = new JSONObject(message);
                                            // Absent keys become "", and an absent statuscode is
                                            // shown through the failure branch.
                                            String statuscode = jsonObject_res.has("statuscode") ? jsonObject_res.getString("statuscode") : "";
                                            String statusmsg = jsonObject_res.has("status") ? jsonObject_res.getString("status") : "";

                                            // Switches to the main thread for the view and dialog
                                            // updates.
                                            runOnUiThread(() -> {
                                                // "SUCCESS" calls the listener with an empty
                                                // transaction id and finishes, but only when a
                                                // listener is set.
                                                if (statuscode.equals("SUCCESS")) {
                                                    title.setText(statuscode);
                                                    title.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    msg.setText(statusmsg);
                                                    if (CALLBACKLISTENER != null) {
                                                        CALLBACKLISTENER.callback(statuscode, statusmsg, "", null);
                                                        finish();
                                                    }

                                                } else if (statuscode.equals("PENDING")) {
                                                    // "PENDING" shows the pending colour and a dialog
                                                    // that finishes on dismiss, without calling the
                                                    // listener.
                                                    title.setText(statuscode);
                                                    title.setTextColor(Color.parseColor(AppConfig.PENDING));
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    msg.setText(statusmsg);

                                                    // Styled SUCCESS even though the outcome is pending.
                                                    PopupDialog.getInstance(CONTEXT)
                                                            .setStyle(Styles.SUCCESS)
                                                            .setHeading(statuscode)
                                                            .setDescription(statusmsg)
                                                            .setCancelable(false)
                                                            .showDialog(new OnDialogButtonClickListener() {
                                                                @Override
                                                                public void onDismissClicked(Dialog dialog) {
                                                                    super.onDismissClicked(dialog);
                                                                    finish();
                                                                }
                                                            });
                                                } else {
                                                    // Every other statuscode is treated as a failure.
                                                    title.setText(statuscode);
                                                    title.setTextColor(Color.parseColor(AppConfig.FAILED));
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    msg.setText(statusmsg);

                                                    PopupDialog.getInstance(CONTEXT)
                                                            .setStyle(Styles.ALERT)
                                                            .setHeading(statuscode)
                                                            .setDescription(statusmsg)
                                                            .setCancelable(false)
                                                            .showDialog(new OnDialogButtonClickListener() {
                                                                @Override
                                                                public void onDismissClicked(Dialog dialog) {
                                                                    super.onDismissClicked(dialog);
                                                                    finish();
                                                                }
                                                            });
                                                }
                                                // Unlocks back after all three outcomes.
                                                BACKON = true;
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A non-JSON body only unlocks back.
                                            runOnUiThread(() -> BACKON = true);
                                        }
                                    } else {
                                        runOnUiThread(() -> BACKON = true);
                                    }
                                }
                            });
                        }
                    }).start();
                }
            });
}
