/*
 * Stand-in for the Cashfree Android PG SDK's checkout result callback (verify the order on the
 * merchant server, or a failure with its error). Written from the app's calls: PaymentManager
 * implements exactly these two methods.
 */
package com.cashfree.pg.core.api.callback;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

public interface CFCheckoutResponseCallback {

    void onPaymentVerify(String orderID);

    void onPaymentFailure(CFErrorResponse cfErrorResponse, String orderID);
}
