/*
 * Stand-in for the Cashfree Android PG SDK's PaymentInitiationData (what a started payment is,
 * e.g. its payment mode). Written from the calls of the SDK dialog copied into the app:
 * getPaymentMode(), switched on with the constant UPI_COLLECT.
 */
package com.cashfree.pg.core.api.ui;

public class PaymentInitiationData {

    public enum PaymentMode {
        UPI_COLLECT
    }

    private final PaymentMode paymentMode;

    public PaymentInitiationData(PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public PaymentMode getPaymentMode() {
        return paymentMode;
    }
}
