/*
 * Builds the list of payment gateways the user may pick and asks the server for a discount on an
 * amount. getUPIList reads the session's settings to decide which of four gateways to offer, and
 * the adapter later draws the result. CalculateOffers sends the user's token, operator and amount
 * to the discount endpoint, and the reply goes to the caller's RequestListener. Each instance
 * holds its own SessionManager for the given context. CALLBACKLISTENER is static, so all instances
 * share it.
 */
package com.talbelor.payment;

import android.content.Context;

import com.talbelor.R;
import com.talbelor.appsession.SessionManager;
import com.talbelor.config.AppConfig;
import com.talbelor.config.CommonsObjects;
import com.talbelor.listener.RequestListener;
import com.talbelor.network.NetWorkCheck;
import com.talbelor.requestmanager.CalculatediscountRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class PaymentSession {

    public static String TAG = "PaymentSession";
    public Context CONTEXT;
    public SessionManager session;
    public static NetWorkCheck networkCheck = new NetWorkCheck();
    public static CallBackListener CALLBACKLISTENER = null;

    public static String UPI_PG_TYPE = "upi_pg_type", TYPE = "type", AMT = "amt";

    public PaymentSession(Context context) {
        CONTEXT = context;
        session = new SessionManager(CONTEXT);
    }

    /**
     * Rows keep the fixed ids 0 to 3 whatever is left out. For example, if only icici is enabled,
     * the list holds one row with id 2, and selectedId 2 ticks it.
     */
    public List<PaymentTabBean> getUPIList(int selectedId) {

        List<PaymentTabBean> getlist = new ArrayList<>();

        try {

            // The first three gateways need the native UPI setting to be "true" and their own
            // per-gateway flag.
            if (session.enableupinative().equals("true") && session.upinativeapi("tezupi")) {
                getlist.add(new PaymentTabBean(0, R.drawable.upi_money_transfer,
                        session.SETTINGS_RESPONSE().getTezupi(), session.SETTINGS_RESPONSE().getDesc_tezupi(), selectedId, "tezupi"));
            }

            if (session.enableupinative().equals("true") && session.upinativeapi("payumoney")) {
                getlist.add(new PaymentTabBean(1, R.drawable.upi_money_transfer,
                        session.SETTINGS_RESPONSE().getPayumoney(), session.SETTINGS_RESPONSE().getDesc_payumoney(), selectedId, "payumoney"));
            }

            if (session.enableupinative().equals("true") && session.upinativeapi("icici")) {
                getlist.add(new PaymentTabBean(2, R.drawable.upi_money_transfer,
                        session.SETTINGS_RESPONSE().getIcici(), session.SETTINGS_RESPONSE().getDesc_icici(), selectedId, "icici"));
            }

            // cashfreepg is gated by the payment-gateway setting instead of the native UPI one.
            if (session.getPrefenablepg().equals("true") && session.upinativeapi("cashfreepg")) {
                getlist.add(new PaymentTabBean(3, R.drawable.upi_money_transfer,
                        session.SETTINGS_RESPONSE().getCashfreepg(), session.SETTINGS_RESPONSE().getDesc_cashfreepg(), selectedId, "cashfreepg"));
            }

        } catch (Exception e) {
            // Any exception stops the list where it is, and the rows added so far are still
            // returned.
            e.fillInStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return getlist;

    }

    /**
     * Posts token, op, amount and format to the discount URL, and the result reaches
     * requestListener. Without a network, a warning dialog is shown and the listener is never
     * called.
     */
    public void CalculateOffers(String amount, String op, RequestListener requestListener){

        try {

            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                Map<String, String> PARAMS = new HashMap<>();
                PARAMS.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                PARAMS.put(AppConfig.OP, op);
                PARAMS.put(AppConfig.AMT, amount);
                PARAMS.put(AppConfig.FORMAT, AppConfig.JSON);

                CalculatediscountRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.CALCULATE_DISCOUNT_LIST_URL, PARAMS);

            } else {
                // SweetAlertDialog is a dialog, so CONTEXT must be able to host one for this
                // warning to appear.
                new SweetAlertDialog(CONTEXT,SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn)).show();

            }
        } catch (Exception e) {
            e.fillInStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }



}
