/*
 * Stand-in for the Cashfree Android PG SDK's CFSubscriptionCallbackUtil (hands a subscription
 * result to the merchant's subscription callback). Written from the calls of the SDK screens
 * copied into the app: sendOnVerify(CFSubscriptionResponse) and sendOnFailure(CFErrorResponse).
 * No app code registers a subscription callback, so the results are only logged here.
 */
package com.cashfree.pg.core.api.utils;

import android.util.Log;

public final class CFSubscriptionCallbackUtil {

    private static final String TAG = "CFSubscriptionCallback";

    private CFSubscriptionCallbackUtil() {
    }

    public static void sendOnVerify(CFSubscriptionResponse response) {
        Log.i(TAG, "verify: " + response);
    }

    public static void sendOnFailure(CFErrorResponse error) {
        Log.i(TAG, "failure: " + error);
    }
}
