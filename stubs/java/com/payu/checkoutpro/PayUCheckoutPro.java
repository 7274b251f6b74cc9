/*
 * Stand-in for PayU Checkout Pro's entry point, PayUCheckoutPro.open(activity, params, config,
 * listener). Maven Central serves PayU's package (in.payu:payu-checkout-pro 1.8.0), and it compiles
 * and links, but it can't run here: open() starts PayU's own screen
 * (com.payu.ui.view.activities.CheckoutActivity, which the app's manifest doesn't declare since no
 * manifest merger runs) and that screen fetches the payment options from PayU's servers, which
 * can't be reached. Nothing would ever answer the app's listener, so this stand-in, written from
 * the app's calls, takes its place.
 *
 * It never pays. Like the SDK it first checks the mandatory params (a missing one ends in
 * onError) and asks the app for the payment hash through listener.generateHash (hashName
 * "payment", hashString key|txnid|amount|productinfo|firstname|email|udf1..udf5||||||, to be
 * hashed with the merchant salt); with no hash back it ends in onError. Then it shows a small
 * checkout dialog in place of PayU's screen: "Pay" ends in onPaymentFailure (no PayU server can
 * take the money), "Cancel" or back in onPaymentCancel(false).
 */
package com.payu.checkoutpro;

import android.app.Activity;
import android.app.AlertDialog;

import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

import org.json.JSONObject;

import java.util.HashMap;

public final class PayUCheckoutPro {

    private PayUCheckoutPro() {
    }

    public static void open(final Activity activity, final PayUPaymentParams params,
                            final PayUCheckoutProConfig config, final PayUCheckoutProListener listener) {
        String[][] mandatory = {{"key", params.getKey()}, {"txnid", params.getTransactionId()},
                {"amount", params.getAmount()}, {"productinfo", params.getProductInfo()},
                {"firstname", params.getFirstName()}, {"email", params.getEmail()},
                {"surl", params.getSurl()}, {"furl", params.getFurl()}};
        for (String[] p : mandatory) {
            if (p[1] == null || p[1].trim().isEmpty()) {
                error(listener, "Mandatory param " + p[0] + " is missing");
                return;
            }
        }
        StringBuilder hashString = new StringBuilder();
        for (String v : new String[]{params.getKey(), params.getTransactionId(), params.getAmount(),
                params.getProductInfo(), params.getFirstName(), params.getEmail()}) {
            hashString.append(v).append('|');
        }
        for (int i = 1; i <= 5; i++) {
            Object udf = params.getAdditionalParams().get("udf" + i);
            hashString.append(udf == null ? "" : udf).append('|');
        }
        hashString.append("|||||");
        HashMap<String, String> request = new HashMap<>();
        request.put("hashName", "payment");
        request.put("hashString", hashString.toString());
        final boolean[] answered = {false};
        listener.generateHash(request, hashes -> {
            answered[0] = true;
            String hash = hashes == null ? null : hashes.get("payment");
            if (hash == null || hash.isEmpty()) error(listener, "Payment hash was not generated");
            else showCheckout(activity, params, config, listener);
        });
        if (!answered[0]) error(listener, "Payment hash was not generated");
    }

    private static void showCheckout(Activity activity, final PayUPaymentParams params,
                                     PayUCheckoutProConfig config, final PayUCheckoutProListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("PayU checkout" + (config.getMerchantName().isEmpty() ? "" : ": " + config.getMerchantName()))
                .setMessage("\u20B9" + params.getAmount() + " for " + params.getProductInfo() + "\nTxn "
                        + params.getTransactionId() + "\nNo PayU server here: no payment can be made.")
                .setPositiveButton("Pay", (d, w) -> listener.onPaymentFailure(failure(params)))
                .setNegativeButton("Cancel", (d, w) -> listener.onPaymentCancel(false))
                .setOnCancelListener(d -> listener.onPaymentCancel(false))
                .show();
    }

    /** PayU's payment response for a failed transaction (as JSON text). */
    private static String failure(PayUPaymentParams params) {
        try {
            return new JSONObject().put("status", "failure").put("txnid", params.getTransactionId())
                    .put("amount", params.getAmount()).put("field9", "payment gateway not available").toString();
        } catch (Exception e) {
            return "{\"status\":\"failure\"}";
        }
    }

    private static void error(PayUCheckoutProListener listener, String message) {
        ErrorResponse error = new ErrorResponse();
        error.setErrorMessage(message);
        listener.onError(error);
    }
}
