/*
 * Each reply maps through report: SUCCESS to "SEND", FAILED to "FAILED" and anything else to
 * "ERROR", each with the server's status text.
 */
package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/** Asks the server to send a forgotten password; reports "SEND" on success. */
public class ForgotRequest extends BaseRequest {

    private static ForgotRequest mInstance;

    private ForgotRequest(Context context) {
        super(context);
    }

    public static ForgotRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ForgotRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        // Nothing is stored locally; the listener gets only the status message.
        report(statuscode, "SEND", status);
    }
}
