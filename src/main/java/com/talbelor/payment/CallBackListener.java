/*
 * Callback that hands a payment type, amount, date and a Gson JsonObject to whoever implements it.
 */
package com.talbelor.payment;

import com.google.gson.JsonObject;

public interface CallBackListener {
    void callback(String UPI_PAYMENT_TYPE,String AMOUNT,String DATE,JsonObject router);
}
