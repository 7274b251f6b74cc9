/*
 * Stand-in for the Cashfree Android PG SDK's logger (CFLoggerService). Written from the calls of
 * the SDK screens copied into the app: getInstance().e(tag, message), sent to android.util.Log.
 */
package com.cashfree.pg.base.logger;

import android.util.Log;

public final class CFLoggerService {

    private static final CFLoggerService INSTANCE = new CFLoggerService();

    private CFLoggerService() {
    }

    public static CFLoggerService getInstance() {
        return INSTANCE;
    }

    public void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
