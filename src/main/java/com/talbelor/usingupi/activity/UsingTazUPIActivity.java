/*
 * Lets the user add money to one of two wallets. The toggle buttons set which wallet, and the add
 * button checks that an amount was entered, then posts it with the session token to an order-ID
 * endpoint. The JSON reply arrives in onStatus and supplies an order ID, a callback URL and
 * per-app payment links, which go to the gateway SDK. Outcomes come back two ways: SDK callbacks
 * show a result popup, and onActivityResult posts the order ID to the callback URL and shows the
 * server's verdict. Both paths read ORDER_ID and CALLBACK_URL as last written by onStatus, and the
 * shared dialog field always holds the current popup so it can be dismissed later.
 */
package com.talbelor.usingupi.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talbelor.R;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.listener.RequestListener;
import com.talbelor.popupdialoglib.PopupDialog;
import com.talbelor.popupdialoglib.Styles;
import com.talbelor.popupdialoglib.listener.OnDialogButtonClickListener;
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

public class UsingTazUPIActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    /**
     * Used as the Crashlytics breadcrumb text in each catch block and as the log tag.
     */
    public static final String TAG = "UsingTazUPIActivity";
    public EditText inputAmount;
    public Button main, dmr;
    public TextView errorinputAmt;
    public LinearLayout dmrView;
    public Context context;
    public RequestListener requestListener;
    public SessionManager session;
    public PopupDialog dialog;

    /**
     * Either "main" or "dmr", set by onClick and sent as the TYPE parameter; the default matches
     * onCreate, which styles the main button as selected.
     */
    public String type="main";
    /**
     * These keep the "0" placeholder until onStatus parses an ORDERID reply, so a result that
     * arrives before that posts "0" as the order ID.
     */
    public String ORDER_ID ="0";
    public String DEEPLINK ="0";
    public String CALLBACK_URL ="0";
    public String INTPERMIT ="0";
    public String SELECT = "";

    static {
        // Runs once when the class is loaded, before any layout of this activity is inflated, so
        // vector drawables referenced from resources can be used on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden; requestFocus switches the mode to always visible when
        // validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_tazupi);
        new SessionManager(UsingTazUPIActivity.this).ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());

        context = UsingTazUPIActivity.this;
        // The order-ID request reports back through this listener, which routes the reply to
        // onStatus below.
        requestListener = UsingTazUPIActivity.this;
        session = new SessionManager(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.addmoney));
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        toolbar.setNavigationOnClickListener(view -> finish());

        inputAmount = (EditText) findViewById(R.id.input_amount);
        errorinputAmt = (TextView) findViewById(R.id.errorinputAmount);
        dmrView = (LinearLayout) findViewById(R.id.dmr_view);
        main = (Button) findViewById(R.id.main);
        dmr = (Button) findViewById(R.id.dmr);
        main.setText(session.getMainwalletname());
        dmr.setText(session.getDmrwalletname());
        // Selected and unselected looks are the same two drawable and colour pairs that onClick
        // swaps between the buttons.
        main.setTextColor(Color.WHITE);
        main.setBackground(ContextCompat.getDrawable(context,R.drawable.abc_android_selector_iconcolor));
        dmr.setTextColor(Color.BLACK);
        dmr.setBackground(ContextCompat.getDrawable(context,R.drawable.abc_android_edittext_icon));

        // The second wallet toggle appears only when the preference string is exactly "true";
        // while it is hidden the dmr button can't be tapped, so type stays "main".
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            findViewById(R.id.dmr_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.dmr_view).setVisibility(View.GONE);
        }

        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * Only checks that the trimmed text is non-empty. An empty field shows the amount hint as the
     * error, focuses the field and returns false; a filled field hides the error. Any exception is
     * reported and counted as invalid.
     */
    private boolean validateAmount() {
        try {
            if (this.inputAmount.getText().toString().trim().isEmpty()) {
                this.errorinputAmt.setText(R.string.hint_amt);
                this.errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(this.inputAmount);
                return false;
            } else {
                this.errorinputAmt.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.main) {
                type="main";
                main.setTextColor(Color.WHITE);
                main.setBackground(ContextCompat.getDrawable(context,R.drawable.abc_android_selector_iconcolor));
                dmr.setTextColor(Color.BLACK);
                dmr.setBackground(ContextCompat.getDrawable(context,R.drawable.abc_android_edittext_icon));
            } else if (id == R.id.dmr) {
                type="dmr";
                main.setTextColor(Color.BLACK);
                main.setBackground(ContextCompat.getDrawable(context,R.drawable.abc_android_edittext_icon));
                dmr.setTextColor(Color.WHITE);
                dmr.setBackground(ContextCompat.getDrawable(context,R.drawable.abc_android_selector_iconcolor));
            } else if (id == R.id.btn_add) {
                // Sends the trimmed amount with the current wallet type; for example " 250 " with
                // dmr selected sends AMT "250" and TYPE "dmr".
                if (validateAmount()){
                    checkOrderID(type, inputAmount.getText().toString().trim());
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * With a network connection, opens a progress popup in the dialog field and sends the request.
     * onStatus dismisses that popup when the reply arrives. Without a connection it shows an alert
     * and sends nothing.
     */
    public final void checkOrderID(String type, String amt) {
        try {
            if (SessionManager.networkCheck.checkNow(context)) {
                dialog = session.PROGRESS_LOTTIE_ANIMATION(context, Styles.PROGRESS,0,false);
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                map.put(AppConfig.TYPE, type);
                map.put(AppConfig.AMT, amt);
                map.put(AppConfig.FORMAT, AppConfig.JSON);
                UPIOrderIDRequest.getInstance(context).serverRequest(requestListener, AppConfig.GENERATE_TAZ_UPI_URL, map);
            } else {
                session.SHOW_ALERT(context, Styles.ALERT, getString(R.string.oops), getString(R.string.no_network));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // Closes the progress popup that checkOrderID opened, before any result is handled.
            if (dialog != null) {
                this.dialog.dismissDialog();
            }

            String DATA = "";
            // Three outcomes: "ORDERID" parses payment details, "SUCCESS" shows nothing, and any
            // other status appears as an alert headed by the status. Unless an exception is
            // thrown, the amount field is cleared afterwards in every case.
            if (status.equals("ORDERID")) {
                // An empty body, the literal "null" and an empty array all count as no reply and
                // produce the generic retry toast.
                if (!message.isEmpty() && !message.equals("null") && !message.equals("[]")){

                    JSONObject jsonObject = new JSONObject(message);
                     ORDER_ID = jsonObject.optString("orderid", "");
                     DEEPLINK = jsonObject.optString("deeplink", "upi://pay");
                     CALLBACK_URL = jsonObject.optString("callback", "");
                    // The "data" value is read as text and parsed a second time, so it must hold
                    // JSON object text; a literal "null" is turned away first.
                    if (jsonObject.has("data") && !jsonObject.getString("data").equals("null")) {
                        DATA = jsonObject.getString("data");

                        JSONObject mainObject = new JSONObject(DATA);
                        INTPERMIT = mainObject.optString("intPermit", "");
                        String bhim_link = mainObject.optString("bhim_link", "");
                        String phonepe_link = mainObject.optString("phonepe_link", "");
                        String paytm_link = mainObject.optString("paytm_link", "");
                        String gpay_link = mainObject.optString("gpay_link", "");
                        String amazonpay_link = mainObject.optString("amazonpay_link", "");
                        String cred_link = mainObject.optString("cred_link", "");
                        String qr_image = mainObject.optString("qr_image", "");

                        // Any link absent from data becomes an empty string. The last argument is
                        // the display amount, e.g. RUPEE_SIGN + "250". It is read here, before the
                        // field is cleared further down.
                        PaymentData paymentData = new PaymentData("",
                                bhim_link,
                                phonepe_link,
                                paytm_link,
                                gpay_link,
                                amazonpay_link,
                                cred_link,
                                qr_image,
                                AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim()
                        );

                        // The gateway call reads ORDER_ID, which was assigned just above from this
                        // same reply.
                        tezSDK(paymentData);

                    }else Toast.makeText(context, "data = null", Toast.LENGTH_LONG).show();

                }else Toast.makeText(context, getString(R.string.something_try), Toast.LENGTH_LONG).show();


            } else if (!status.equals("SUCCESS")) {
                session.SHOW_ALERT(context, Styles.ALERT,status, message);
            }
            // Runs after tezSDK has been started, so clearing the field here does not affect the
            // amount label already built.
            inputAmount.setText("");

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Returning from the payment app: ask the callback URL for the order status
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            // Neither requestCode nor resultCode is checked, so any result delivered to this
            // activity starts the status query.
            super.onActivityResult(requestCode, resultCode, data);
            if (SessionManager.networkCheck.checkNow(context)) {
                Toast.makeText(context, AppConfig.PLEASEWAIT, Toast.LENGTH_LONG).show();
                if (!isFinishing()) {
                    // The thread only builds the body and enqueues the call. OkHttp runs the
                    // request and its callbacks on its own threads, so every UI change below goes
                    // through runOnUiThread.
                    new Thread(() -> {
                        try {
                            JSONObject postData = new JSONObject();
                            // Body is a single-key object such as {"orderId":"<ORDER_ID>"}.
                            postData.put("orderId", ORDER_ID);
                            if (AppConfig.LOG)
                                Log.e("map : ", session.checkURL(CALLBACK_URL) + postData.toString());
                            OkhttpUtil.getInstance().RawRequest(session.checkURL(CALLBACK_URL), postData.toString()).enqueue(new Callback() {
                                @Override
                                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                    runOnUiThread(() -> Toast.makeText(context, "failed......", Toast.LENGTH_SHORT).show());
                                }

                                @Override
                                public void onResponse(@NonNull Call call, @NonNull Response response) {
                                    try {
                                        // The body is read once. An IOException while reading it
                                        // is only printed, so the user sees no popup or toast.
                                        String responseResult = response.body().string();
                                        if (AppConfig.LOG)
                                            Log.e("success........", "success" + responseResult);
                                        // Empty, "null" or "[]" responses are ignored without
                                        // feedback; the activity stays open.
                                        if (!responseResult.isEmpty() && !responseResult.equals("null") && !responseResult.equals("[]")) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(responseResult);
                                                String StatusCode = jsonObject.optString("statuscode", "");
                                                String message = jsonObject.optString("status", "");
                                                if (!isFinishing()) {
                                                    runOnUiThread(() -> {
                                                        // Both SUCCESS and PENDING use the success style.
                                                        // Any other statuscode, including a missing one read
                                                        // as "", uses the failed style. The heading is
                                                        // statuscode and the description is the "status"
                                                        // text.
                                                        Styles dialogStyle =  (StatusCode.equals("SUCCESS") || StatusCode.equals("PENDING")) ? Styles.SUCCESS : Styles.FAILED;
                                                        // Overwrites the shared dialog field so onDestroy
                                                        // dismisses this popup rather than an earlier one.
                                                        dialog = PopupDialog.getInstance(context);
                                                        dialog.setStyle(dialogStyle)
                                                                .setHeading(StatusCode)
                                                                .setDescription(message)
                                                                .setCancelable(false)
                                                                .showDialog(new OnDialogButtonClickListener() {
                                                                    @Override
                                                                    public void onDismissClicked(Dialog dialog) {
                                                                        super.onDismissClicked(dialog);
                                                                        // The popup can't be cancelled, so this dismiss
                                                                        // button is the only way out of it, and it closes
                                                                        // the activity.
                                                                        finish();
                                                                    }
                                                                });
                                                    });
                                                } else
                                                    if (AppConfig.LOG) Log.e(TAG, "CLOSE");

                                            } catch (JSONException e) {
                                                // A malformed response gets the same toast as a
                                                // network failure.
                                                e.fillInStackTrace();
                                                runOnUiThread(() -> Toast.makeText(context, "failed......", Toast.LENGTH_SHORT).show());
                                            }
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void pageClose() {
        try {
            // Waits 5000 ms in 1000 ms steps. The ticks do nothing, so only onFinish matters: it
            // dismisses any popup and closes the activity.
            new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    if (dialog != null) dialog.dismissDialog();
                    finish();

                }
            }.start();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses whichever popup is current so its window does not outlive the activity.
        if (dialog != null) dialog.dismissDialog();
    }

    // TAZ -UPI
    public final void tezSDK(PaymentData paymentData){

        try {

            // Passes the merchant token and the ORDER_ID set in onStatus. Each callback below
            // replaces the dialog field with a non-cancellable popup whose dismiss button finishes
            // the activity.
            TezGateway.startPayment(UsingTazUPIActivity.this, AppConfig.YOUR_MERCHANT_TOKEN, ORDER_ID, paymentData, new TezPaymentCallback() {
                @Override
                public void onPaymentSuccess(String orderId, String utr) {
                    // The description shows the UTR returned by the SDK, prefixed with "UTR ".
                    dialog = PopupDialog.getInstance(context);
                    dialog.setStyle(Styles.SUCCESS)
                            .setHeading("SUCCESS")
                            .setDescription("UTR "+utr)
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                    finish();
                                }
                            });
                }

                @Override
                public void onPaymentFailed(String orderId, String error) {
                    // The SDK's error text becomes the description under a "Payment Failed"
                    // heading.
                    dialog = PopupDialog.getInstance(context);
                    dialog.setStyle(Styles.FAILED)
                            .setHeading("Payment Failed")
                            .setDescription(error)
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                    finish();
                                }
                            });
                }

                @Override
                public void onPaymentPending(String message) {
                    // Pending is shown with the success style, the same grouping the server check
                    // uses for PENDING.
                    dialog = PopupDialog.getInstance(context);
                    dialog.setStyle(Styles.SUCCESS)
                            .setHeading("Payment Pending")
                            .setDescription(message)
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                    finish();
                                }
                            });
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
