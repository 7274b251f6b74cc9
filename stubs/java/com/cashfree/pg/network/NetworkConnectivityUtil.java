/*
 * Stand-in for the Cashfree Android PG SDK's NetworkConnectivityUtil. Written from the calls of the
 * SDK dialog copied into the app: isNetworkConnected(Context), answered from ConnectivityManager.
 */
package com.cashfree.pg.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkConnectivityUtil {

    private NetworkConnectivityUtil() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
