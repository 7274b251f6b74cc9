/*
 * Stand-in for the Cashfree Android PG SDK's CFPaymentGatewayService (the entry point that opens
 * the Cashfree checkout for a session and reports the result). The SDK is not served by Maven
 * Central, so this small version was written from the app's calls:
 * CFPaymentGatewayService.getInstance().doPayment(activity, CFDropCheckoutPayment).
 *
 * This stand-in never pays. After doPayment returns it answers, on the main thread, with
 * onPaymentFailure(CFErrorResponse("payment gateway not available", ...), orderId). The app never
 * registers a callback with the service, so the answer goes to the calling activity when it
 * implements CFCheckoutResponseCallback (PaymentManager does); otherwise it is only logged.
 */
package com.cashfree.pg.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

public final class CFPaymentGatewayService {

    private static final String TAG = "CFPaymentGatewayService";
    private static final CFPaymentGatewayService INSTANCE = new CFPaymentGatewayService();

    private CFPaymentGatewayService() {
    }

    public static CFPaymentGatewayService getInstance() {
        return INSTANCE;
    }

    public void doPayment(final Activity activity, CFDropCheckoutPayment payment) {
        if (activity == null || payment == null) {
            throw new IllegalArgumentException("activity and payment must not be null");
        }
        final String orderId = payment.getCFSession().getOrderId();
        CFPersistence.getInstance().setTheme(payment.getCFNativeCheckoutUITheme());
        CFPersistence.getInstance().setPaymentInitiated(true);
        final CFErrorResponse error = new CFErrorResponse("payment gateway not available",
                "The Cashfree checkout is not part of this build; no payment was made.");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CFPersistence.getInstance().setPaymentInitiated(false);
                if (activity instanceof CFCheckoutResponseCallback && !activity.isFinishing()) {
                    ((CFCheckoutResponseCallback) activity).onPaymentFailure(error, orderId);
                } else {
                    Log.w(TAG, "no checkout callback for order " + orderId + ": " + error);
                }
            }
        });
    }
}
