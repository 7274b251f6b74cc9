package com.talbelor.secure;

import android.content.Context;

import com.talbelor.requestmanager.BaseRequest;

import org.json.JSONObject;

/**
 * Checks the app-lock PIN. A SUCCESS reply carries the result as its status: "1" the PIN is right,
 * "2" the session is over and the user must log in again, anything else a wrong PIN. It is
 * reported as "PIN" with that status.
 */
public class VerifyPinRequest extends BaseRequest {

    private static VerifyPinRequest mInstance;

    private VerifyPinRequest(Context context) {
        super(context);
    }

    public static VerifyPinRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VerifyPinRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        report(statuscode, "PIN", status);
    }
}
