package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/** Asks the server for a call back to the user; reports "CALL" with the server message. */
public class CallMeRequest extends BaseRequest {

    private static CallMeRequest mInstance;

    private CallMeRequest(Context context) {
        super(context);
    }

    public static CallMeRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CallMeRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        report(statuscode, "CALL", status);
    }
}
