/*
 * Stand-in for the Cashfree Android PG SDK's CFSession (the order id, payment session id and
 * environment of one checkout). The SDK is not served by Maven Central, so this small version was
 * written from the app's calls: new CFSession.CFSessionBuilder().setEnvironment(..)
 * .setPaymentSessionID(..).setOrderId(..).build(), CFSession.Environment.PRODUCTION and
 * getOrderId().
 */
package com.cashfree.pg.core.api;

public class CFSession {

    public enum Environment {
        PRODUCTION
    }

    private final Environment environment;
    private final String paymentSessionID;
    private final String orderId;

    private CFSession(Environment environment, String paymentSessionID, String orderId) {
        this.environment = environment;
        this.paymentSessionID = paymentSessionID;
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public static class CFSessionBuilder {
        private Environment environment = Environment.PRODUCTION;
        private String paymentSessionID;
        private String orderId;

        public CFSessionBuilder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public CFSessionBuilder setPaymentSessionID(String paymentSessionID) {
            this.paymentSessionID = paymentSessionID;
            return this;
        }

        public CFSessionBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        /** @throws IllegalArgumentException when the order id or payment session id is empty */
        public CFSession build() {
            if (orderId == null || orderId.isEmpty()) {
                throw new IllegalArgumentException("orderId must not be empty");
            }
            if (paymentSessionID == null || paymentSessionID.isEmpty()) {
                throw new IllegalArgumentException("paymentSessionID must not be empty");
            }
            return new CFSession(environment, paymentSessionID, orderId);
        }
    }
}
