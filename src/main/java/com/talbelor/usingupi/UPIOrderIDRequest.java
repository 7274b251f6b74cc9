package com.talbelor.usingupi;

import android.content.Context;

import com.talbelor.requestmanager.BaseRequest;

import org.json.JSONObject;

/**
 * Creates a UPI add-money order. On success it reports "ORDERID" with the whole reply as text:
 * its orderid, callback and deeplink, and for the Tez gateway a "data" object with the per-app
 * payment links (callers parse what they need; PayuMActivity also reads statuscode/status).
 */
public class UPIOrderIDRequest extends BaseRequest {

    private static UPIOrderIDRequest mInstance;

    private UPIOrderIDRequest(Context context) {
        super(context);
    }

    public static UPIOrderIDRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UPIOrderIDRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        report(statuscode, "ORDERID", statuscode.equals("SUCCESS") ? response : status);
    }
}
