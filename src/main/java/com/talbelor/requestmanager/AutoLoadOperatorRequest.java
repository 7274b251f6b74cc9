package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/**
 * Finds a mobile number's operator and circle: "OPCODE" with the reply, whose "opid" and "cname"
 * are empty when the number is unknown.
 */
public class AutoLoadOperatorRequest extends BaseRequest {

    private static AutoLoadOperatorRequest mInstance;

    private AutoLoadOperatorRequest(Context context) {
        super(context);
    }

    public static AutoLoadOperatorRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AutoLoadOperatorRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        if (statuscode.equals("SUCCESS")) {
            requestListener.onStatus("OPCODE", response);
        } else {
            report(statuscode, "OPCODE", status);
        }
    }
}
