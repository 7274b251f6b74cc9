/*
 * Stand-in for PayU Checkout Pro's ErrorResponse (the error handed to PayUCheckoutProListener.onError).
 * See PayUCheckoutPro (this stand-in) for why PayU's package is not used. Written from the app's
 * calls: errorMessage (read from Kotlin).
 */
package com.payu.base.models;

public final class ErrorResponse {

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
