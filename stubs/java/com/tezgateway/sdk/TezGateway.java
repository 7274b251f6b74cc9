/*
 * Stand-in for the Tez UPI gateway SDK's entry point (TezGateway.startPayment: shows the UPI app
 * choices for an order and reports the result). The SDK is not served by Maven Central, so this
 * small version was written from the app's calls:
 *   TezGateway.startPayment(activity, merchantToken, orderId, paymentData, callback)
 *
 * This stand-in never pays: it answers on the main thread, after startPayment returns, with
 * onPaymentFailed(orderId, "payment gateway not available").
 */
package com.tezgateway.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tezgateway.sdk.interfaces.TezPaymentCallback;
import com.tezgateway.sdk.models.PaymentData;

public final class TezGateway {

    private static final String NOT_AVAILABLE = "payment gateway not available";

    private TezGateway() {
    }

    public static void startPayment(final Activity activity, String merchantToken, final String orderId,
                                    PaymentData paymentData, final TezPaymentCallback callback) {
        Log.w("TezGateway", "stand-in gateway, no payment for order " + orderId + ": " + paymentData);
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.isFinishing()) return;
                callback.onPaymentFailed(orderId == null ? "" : orderId, NOT_AVAILABLE);
            }
        });
    }
}
