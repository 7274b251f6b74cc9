/*
 * Stand-in for PayU Checkout Pro's PayUSIParams (standing-instruction details). See PayUCheckoutPro
 * (this stand-in) for why PayU's package is not used. The app only passes null for it.
 */
package com.payu.base.models;

public final class PayUSIParams {
}
