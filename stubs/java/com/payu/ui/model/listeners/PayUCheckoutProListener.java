/*
 * Stand-in for PayU Checkout Pro's PayUCheckoutProListener (the checkout's outcome, plus the hash
 * requests it makes to the merchant). See PayUCheckoutPro (this stand-in) for why PayU's package is
 * not used. Written from the app's listener, which overrides exactly these six methods.
 */
package com.payu.ui.model.listeners;

import android.webkit.WebView;

import com.payu.base.models.ErrorResponse;

import java.util.HashMap;

public interface PayUCheckoutProListener {

    void onPaymentSuccess(Object responseInfo);

    void onPaymentFailure(Object responseInfo);

    void onPaymentCancel(boolean isTxnInitiated);

    void onError(ErrorResponse errorResponse);

    /** Asks for the hash named valueMap["hashName"] of valueMap["hashString"] (plus "postSalt"). */
    void generateHash(HashMap<String, String> valueMap, PayUHashGenerationListener hashGenerationListener);

    void setWebViewProperties(WebView webView, Object bank);
}
