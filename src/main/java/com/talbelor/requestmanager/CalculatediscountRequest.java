/*
 * Sends the discount query and gives the listener either the raw JSON body on success or the
 * server's status text otherwise.
 */
package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/** Asks the discount on an amount for an operator: "DIS" with the reply ("ddiscount", "dtotal"). */
public class CalculatediscountRequest extends BaseRequest {

    private static CalculatediscountRequest mInstance;

    private CalculatediscountRequest(Context context) {
        super(context);
    }

    public static CalculatediscountRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CalculatediscountRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        // Success passes the whole body rather than the status text, so the caller parses the
        // amounts itself; other codes go through report, whose SUCCESS branch is never taken here.
        if (statuscode.equals("SUCCESS")) {
            requestListener.onStatus("DIS", response);
        } else {
            report(statuscode, "DIS", status);
        }
    }
}
