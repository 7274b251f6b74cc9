/*
 * Stand-in for PayU Checkout Pro's PayUPaymentParams (what one payment is: amount, merchant key,
 * transaction id, payer, return addresses, extra params). See PayUCheckoutPro (this stand-in) for
 * why PayU's package is not used. Written from the app's calls to its Builder; the getters are for
 * that stand-in.
 */
package com.payu.base.models;

import java.util.HashMap;

/**
 * Builder collects one payment's fields, and the built object reads them straight from that
 * builder. isProduction, userCredential and the SI params have no getter, so this stub ignores
 * them, while PayU's SDK uses isProduction to choose test or live servers.
 */
public final class PayUPaymentParams {

    private final Builder b;

    private PayUPaymentParams(Builder b) {
        this.b = b;
    }

    public String getAmount() { return b.amount; }

    public String getKey() { return b.key; }

    public String getTransactionId() { return b.transactionId; }

    public String getProductInfo() { return b.productInfo; }

    public String getFirstName() { return b.firstName; }

    public String getEmail() { return b.email; }

    public String getPhone() { return b.phone; }

    public String getSurl() { return b.surl; }

    public String getFurl() { return b.furl; }

    public HashMap<String, Object> getAdditionalParams() { return b.additionalParams; }

    public static final class Builder {
        private String amount, key, transactionId, productInfo, firstName, email, phone, surl, furl, userCredential;
        private boolean isProduction;
        private HashMap<String, Object> additionalParams = new HashMap<>();
        private PayUSIParams siParams;

        public Builder setAmount(String v) { amount = v; return this; }

        public Builder setIsProduction(boolean v) { isProduction = v; return this; }

        public Builder setKey(String v) { key = v; return this; }

        public Builder setProductInfo(String v) { productInfo = v; return this; }

        public Builder setPhone(String v) { phone = v; return this; }

        public Builder setTransactionId(String v) { transactionId = v; return this; }

        public Builder setFirstName(String v) { firstName = v; return this; }

        public Builder setEmail(String v) { email = v; return this; }

        public Builder setSurl(String v) { surl = v; return this; }

        public Builder setFurl(String v) { furl = v; return this; }

        public Builder setUserCredential(String v) { userCredential = v; return this; }

        public Builder setAdditionalParams(HashMap<String, Object> v) {
            additionalParams = v == null ? new HashMap<>() : v;
            return this;
        }

        public Builder setPayUSIParams(PayUSIParams v) { siParams = v; return this; }

        public PayUPaymentParams build() { return new PayUPaymentParams(this); }
    }
}
