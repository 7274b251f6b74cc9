/*
 * Stand-in for the Cashfree Android PG SDK's analytics event names (UserEvents). Written from the
 * calls of the SDK screens copied into the app, which record these two events.
 */
package com.cashfree.pg.core.hidden.analytics;

public enum UserEvents {
    USER_CANCELLED_TRANSACTION,
    SUBSCRIPTION_RECON_VERIFICATION_STARTED
}
