/*
 * Stand-in for PayU Checkout Pro's PaymentType (a kind of payment option). See PayUCheckoutPro
 * (this stand-in) for why PayU's package is not used. Written from the app's calls: UPI, WALLET.
 */
package com.payu.base.models;

public enum PaymentType {
    UPI,
    WALLET
}
