package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/** Ends the session (this device, every device, or the account, by URL); reports "LOGOUT" with the server message. */
public class LogoutRequest extends BaseRequest {

    private static LogoutRequest mInstance;

    private LogoutRequest(Context context) {
        super(context);
    }

    public static LogoutRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LogoutRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        report(statuscode, "LOGOUT", status);
    }
}
