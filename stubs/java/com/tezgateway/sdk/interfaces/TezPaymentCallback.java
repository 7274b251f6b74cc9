/*
 * Stand-in for the Tez UPI gateway SDK's result callback (one of success, failure or pending per
 * payment). Written from the app's calls: anonymous classes overriding these three methods.
 */
package com.tezgateway.sdk.interfaces;

public interface TezPaymentCallback {

    void onPaymentSuccess(String transactionId, String status);

    void onPaymentFailed(String orderId, String errorMessage);

    void onPaymentPending(String message);
}
