/*
 * Stand-in for the Cashfree Android PG SDK's AnalyticsUtil (records SDK analytics events). Written
 * from the calls of the SDK screens copied into the app: addEvent(UserEvents). Here the event is
 * only logged; nothing is sent anywhere.
 */
package com.cashfree.pg.core.api.utils;

import android.util.Log;

import com.cashfree.pg.core.hidden.analytics.UserEvents;

public final class AnalyticsUtil {

    private AnalyticsUtil() {
    }

    public static void addEvent(UserEvents event) {
        Log.i("CFAnalytics", String.valueOf(event));
    }
}
