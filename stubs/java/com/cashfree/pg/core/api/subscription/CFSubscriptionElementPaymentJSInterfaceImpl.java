/*
 * Stand-in for the Cashfree Android PG SDK's subscription JS bridge (the object a subscription
 * web page calls to report its result). Written from the calls of the SDK screen copied into the
 * app: the constructor taking a CFSubscriptionInterface, removeCallback(), and the nested
 * interface with onResponseReceived / onSubscriptionStatus. The stand-in subscription page never
 * reports a result, so the bridge exposes no script methods.
 */
package com.cashfree.pg.core.api.subscription;

import com.cashfree.pg.core.api.utils.CFSubscriptionResponse;

public class CFSubscriptionElementPaymentJSInterfaceImpl {

    public interface CFSubscriptionInterface {
        void onResponseReceived(CFSubscriptionResponse response);

        void onSubscriptionStatus(CFSubscriptionResponse response);
    }

    private CFSubscriptionInterface callback;

    public CFSubscriptionElementPaymentJSInterfaceImpl(CFSubscriptionInterface callback) {
        this.callback = callback;
    }

    /** Drops the reference to the screen's callback. */
    public void removeCallback() {
        callback = null;
    }
}
