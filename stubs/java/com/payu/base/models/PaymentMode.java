/*
 * Stand-in for PayU Checkout Pro's PaymentMode (one payment option, in the checkout's order list).
 * See PayUCheckoutPro (this stand-in) for why PayU's package is not used. Written from the app's
 * calls: new PaymentMode(PaymentType, String name).
 */
package com.payu.base.models;

public final class PaymentMode {

    private final PaymentType type;
    private final String name;

    public PaymentMode(PaymentType type, String name) {
        this.type = type;
        this.name = name;
    }

    @Override
    public String toString() {
        return type + " " + name;
    }
}
