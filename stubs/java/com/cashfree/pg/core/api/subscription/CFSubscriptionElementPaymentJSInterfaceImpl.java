/*
 * Stand-in for the Cashfree Android PG SDK's subscription JS bridge (the object a subscription
 * web page calls to report its result). Written from the calls of the SDK screen copied into the
 * app: the constructor taking a CFSubscriptionInterface, removeCallback(), and the nested
 * interface with onResponseReceived / onSubscriptionStatus. The page calls the two script methods
 * the SDK's bridge exposes, paymentResult(json) and getSubscriptionStatus(json), with a JSON
 * object whose "action_status" is "VALID" or anything else (INVALID). The stand-in page shown here
 * never calls them (there is no Cashfree page), so only a page's script, or a test acting as one,
 * reports a result.
 */
package com.cashfree.pg.core.api.subscription;

import android.webkit.JavascriptInterface;

import com.cashfree.pg.core.api.utils.CFSubscriptionResponse;

import org.json.JSONObject;

public class CFSubscriptionElementPaymentJSInterfaceImpl {

    public interface CFSubscriptionInterface {
        void onResponseReceived(CFSubscriptionResponse response);

        void onSubscriptionStatus(CFSubscriptionResponse response);
    }

    private CFSubscriptionInterface callback;

    public CFSubscriptionElementPaymentJSInterfaceImpl(CFSubscriptionInterface callback) {
        this.callback = callback;
    }

    /** The page's final result: handed to onResponseReceived. */
    @JavascriptInterface
    public void paymentResult(String json) {
        CFSubscriptionInterface c = callback;
        CFSubscriptionResponse response = parse(json);
        if (c != null && response != null) c.onResponseReceived(response);
    }

    /** A status the page reports on the way: handed to onSubscriptionStatus. */
    @JavascriptInterface
    public void getSubscriptionStatus(String json) {
        CFSubscriptionInterface c = callback;
        CFSubscriptionResponse response = parse(json);
        if (c != null && response != null) c.onSubscriptionStatus(response);
    }

    private static CFSubscriptionResponse parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            return new CFSubscriptionResponse("VALID".equals(o.optString("action_status"))
                    ? CFSubscriptionResponse.ActionStatus.VALID : CFSubscriptionResponse.ActionStatus.INVALID, json);
        } catch (Exception e) {
            return null;
        }
    }

    /** Drops the reference to the screen's callback. */
    public void removeCallback() {
        callback = null;
    }
}
