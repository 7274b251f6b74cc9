package com.talbelor.secure;

import android.content.Context;

import com.talbelor.requestmanager.BaseRequest;

import org.json.JSONObject;

/**
 * Asks for a PIN change (enable, disable or a new PIN); the server sends an OTP to confirm it.
 * Reports "PIN" with the server's message.
 */
public class CallPinRequest extends BaseRequest {

    private static CallPinRequest mInstance;

    private CallPinRequest(Context context) {
        super(context);
    }

    public static CallPinRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CallPinRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        report(statuscode, "PIN", status);
    }
}
