/*
 * Stand-in for the Cashfree Android PG SDK's CFPaymentGatewayService (the entry point that opens
 * the Cashfree checkout for a session and reports the result). The SDK is not served by Maven
 * Central, so this small version was written from the app's calls:
 * CFPaymentGatewayService.getInstance().setCheckoutCallback(callback) and
 * doPayment(activity, CFDropCheckoutPayment).
 *
 * This stand-in never pays. doPayment shows a small checkout dialog for the order in place of
 * Cashfree's checkout screen. There is no Cashfree server here, so no money can move:
 *  - "Pay" hands the order back to the app to verify with its own server, as the SDK does when a
 *    payment attempt ends: onPaymentVerify(orderId). The merchant's server then tells the order's
 *    real state (unpaid here, unless a test marked it paid).
 *  - "Cancel" or back: onPaymentFailure(CFErrorResponse("payment cancelled", ...), orderId).
 * Results go only to the callback registered with setCheckoutCallback, on the main thread; with
 * none registered they are only logged, as the SDK delivers nowhere else.
 */
package com.cashfree.pg.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

public final class CFPaymentGatewayService {

    private static final String TAG = "CFPaymentGatewayService";
    private static final CFPaymentGatewayService INSTANCE = new CFPaymentGatewayService();

    private CFCheckoutResponseCallback checkoutCallback;

    private CFPaymentGatewayService() {
    }

    public static CFPaymentGatewayService getInstance() {
        return INSTANCE;
    }

    /** The callback that gets the result of every checkout started afterwards. */
    public void setCheckoutCallback(CFCheckoutResponseCallback callback) {
        this.checkoutCallback = callback;
    }

    public void doPayment(final Activity activity, CFDropCheckoutPayment payment) {
        if (activity == null || payment == null) {
            throw new IllegalArgumentException("activity and payment must not be null");
        }
        final String orderId = payment.getCFSession().getOrderId();
        CFPersistence.getInstance().setTheme(payment.getCFNativeCheckoutUITheme());
        CFPersistence.getInstance().setPaymentInitiated(true);
        new AlertDialog.Builder(activity)
                .setTitle("Cashfree checkout")
                .setMessage("Order " + orderId + "\nNo Cashfree server here: no money can be taken.")
                .setPositiveButton("Pay", (d, w) -> finish(orderId, null))
                .setNegativeButton("Cancel", (d, w) -> finish(orderId,
                        CFUtil.getResponseFromError(CFUtil.getCancelledResponse())))
                .setOnCancelListener(d -> finish(orderId,
                        CFUtil.getResponseFromError(CFUtil.getCancelledResponse())))
                .show();
    }

    /** Reports verify (error null) or failure to the registered callback. */
    private void finish(String orderId, CFErrorResponse error) {
        CFPersistence.getInstance().setPaymentInitiated(false);
        CFCheckoutResponseCallback callback = checkoutCallback;
        if (callback == null) {
            Log.w(TAG, "no checkout callback set; order " + orderId + ": " + (error == null ? "verify" : error));
        } else if (error == null) {
            callback.onPaymentVerify(orderId);
        } else {
            callback.onPaymentFailure(error, orderId);
        }
    }
}
