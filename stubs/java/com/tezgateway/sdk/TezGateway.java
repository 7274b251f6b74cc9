/*
 * Stand-in for the Tez UPI gateway SDK's entry point (TezGateway.startPayment: shows the UPI app
 * choices for an order and reports the result). The SDK is not served by Maven Central, so this
 * small version was written from the app's calls:
 *   TezGateway.startPayment(activity, merchantToken, orderId, paymentData, callback)
 *
 * This stand-in never pays. As the SDK's payment sheet does when an app is picked, it opens the
 * order's first UPI app link (gpay, phonepe, paytm, bhim, amazonpay, cred) in a "Pay with..."
 * chooser started for a result on the calling activity, so the activity sees the return from the
 * UPI app in onActivityResult. With no gateway server to confirm a payment, it then answers on
 * the main thread, after startPayment returns, with
 * onPaymentFailed(orderId, "payment gateway not available").
 */
package com.tezgateway.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tezgateway.sdk.interfaces.TezPaymentCallback;
import com.tezgateway.sdk.models.PaymentData;

public final class TezGateway {

    private static final String NOT_AVAILABLE = "payment gateway not available";
    /** Request code of the UPI app chooser started on the calling activity. */
    private static final int UPI_REQUEST = 0x7E2;

    private TezGateway() {
    }

    public static void startPayment(final Activity activity, String merchantToken, final String orderId,
                                    PaymentData paymentData, final TezPaymentCallback callback) {
        Log.w("TezGateway", "stand-in gateway, no payment for order " + orderId + ": " + paymentData);
        String link = paymentData == null ? "" : paymentData.firstAppLink();
        if (activity != null && !link.isEmpty()) {
            try {
                activity.startActivityForResult(Intent.createChooser(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(link)), "Pay with..."), UPI_REQUEST);
            } catch (ActivityNotFoundException e) {
                Log.w("TezGateway", "no UPI app: " + e);
            }
        }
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
