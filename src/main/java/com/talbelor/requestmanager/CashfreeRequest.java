package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/**
 * Creates a Cashfree order. Every JSON reply goes to the caller as "CASHFREE" with the raw body
 * ({statuscode, status, cf_order_id, orderid, order_token}); the caller reads its statuscode.
 */
public class CashfreeRequest extends BaseRequest {

    private static CashfreeRequest mInstance;

    private CashfreeRequest(Context context) {
        super(context);
    }

    public static CashfreeRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CashfreeRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        requestListener.onStatus("CASHFREE", response);
    }
}
