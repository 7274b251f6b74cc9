/*
 * Stand-in for the Cashfree Android PG SDK's CFWebView (the WebView that shows Cashfree's
 * authorisation page). Written from the calls of the SDK screen copied into the app: it is
 * inflated from a layout, gets setWebViewCallback(WebViewCallback), addJavascriptInterface
 * (inherited) and authenticatePayment().
 *
 * There is no Cashfree page here: authenticatePayment() shows a short local page saying the
 * payment gateway is not available, reporting onLoad() before and onLoadFinished() after it.
 */
package com.cashfree.pg.core.api.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CFWebView extends WebView {

    private WebViewCallback webViewCallback;

    public CFWebView(Context context) {
        super(context);
    }

    public CFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewCallback(WebViewCallback callback) {
        this.webViewCallback = callback;
    }

    public void authenticatePayment() {
        if (webViewCallback != null) webViewCallback.onLoad();
        loadDataWithBaseURL(null,
                "<html><body><p>payment gateway not available</p></body></html>",
                "text/html", "UTF-8", null);
        if (webViewCallback != null) webViewCallback.onLoadFinished();
    }
}
