/*
 * Stand-in for the Cashfree Android PG SDK's WebViewCallback (page-load events of a CFWebView).
 * Written from the calls of the SDK screen copied into the app: onLoad() and onLoadFinished().
 */
package com.cashfree.pg.core.api.ui;

public interface WebViewCallback {

    void onLoad();

    void onLoadFinished();
}
