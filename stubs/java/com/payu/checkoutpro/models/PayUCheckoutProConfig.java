/*
 * Stand-in for PayU Checkout Pro's PayUCheckoutProConfig (how the checkout screen looks and
 * behaves). See PayUCheckoutPro (this stand-in) for why PayU's package is not used. Written from
 * the app's calls: the properties it sets from Kotlin, named as in PayU's 1.8.0 release.
 */
package com.payu.checkoutpro.models;

import com.payu.base.models.PaymentMode;

import java.util.ArrayList;

public final class PayUCheckoutProConfig {

    private ArrayList<PaymentMode> paymentModesOrder = new ArrayList<>();
    private boolean showCbToolbar = true, showExitConfirmationOnPaymentScreen = true,
            showExitConfirmationOnCheckoutScreen = true, autoSelectOtp, autoApprove;
    private String merchantName = "";
    private int merchantLogo, waitingTime, merchantResponseTimeout, surePayCount;

    public ArrayList<PaymentMode> getPaymentModesOrder() { return paymentModesOrder; }

    public void setPaymentModesOrder(ArrayList<PaymentMode> v) { paymentModesOrder = v; }

    public boolean getShowCbToolbar() { return showCbToolbar; }

    public void setShowCbToolbar(boolean v) { showCbToolbar = v; }

    public boolean getShowExitConfirmationOnPaymentScreen() { return showExitConfirmationOnPaymentScreen; }

    public void setShowExitConfirmationOnPaymentScreen(boolean v) { showExitConfirmationOnPaymentScreen = v; }

    public boolean getShowExitConfirmationOnCheckoutScreen() { return showExitConfirmationOnCheckoutScreen; }

    public void setShowExitConfirmationOnCheckoutScreen(boolean v) { showExitConfirmationOnCheckoutScreen = v; }

    public String getMerchantName() { return merchantName; }

    public void setMerchantName(String v) { merchantName = v; }

    public int getMerchantLogo() { return merchantLogo; }

    public void setMerchantLogo(int v) { merchantLogo = v; }

    public int getWaitingTime() { return waitingTime; }

    public void setWaitingTime(int v) { waitingTime = v; }

    public int getMerchantResponseTimeout() { return merchantResponseTimeout; }

    public void setMerchantResponseTimeout(int v) { merchantResponseTimeout = v; }

    public boolean getAutoSelectOtp() { return autoSelectOtp; }

    public void setAutoSelectOtp(boolean v) { autoSelectOtp = v; }

    public boolean getAutoApprove() { return autoApprove; }

    public void setAutoApprove(boolean v) { autoApprove = v; }

    public int getSurePayCount() { return surePayCount; }

    public void setSurePayCount(int v) { surePayCount = v; }
}
