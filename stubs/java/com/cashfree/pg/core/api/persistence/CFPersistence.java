/*
 * Stand-in for the Cashfree Android PG SDK's CFPersistence (the SDK's in-memory state of the
 * current payment: theme, whether a payment is in flight, and its final state). Written from the
 * calls of the SDK screens copied into the app (getInstance, getTheme, setPaymentInitiated,
 * setStatus); setTheme is used by the stand-in CFPaymentGatewayService.
 */
package com.cashfree.pg.core.api.persistence;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.TxnState;

public final class CFPersistence {

    private static final CFPersistence INSTANCE = new CFPersistence();

    private volatile CFTheme theme;
    private volatile boolean paymentInitiated;
    private volatile TxnState status;

    private CFPersistence() {
    }

    public static CFPersistence getInstance() {
        return INSTANCE;
    }

    /** The theme of the last checkout started, or null if none. */
    public CFTheme getTheme() {
        return theme;
    }

    public void setTheme(CFTheme theme) {
        this.theme = theme;
    }

    public void setPaymentInitiated(boolean paymentInitiated) {
        this.paymentInitiated = paymentInitiated;
    }

    public void setStatus(TxnState status) {
        this.status = status;
    }
}
