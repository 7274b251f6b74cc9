package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/**
 * Fetches the operators list in the background: stores the reply in the session (getOP()) and loads
 * it into Constant.OP, ONE and TWO. Reports "OPERATORS".
 */
public class AllOperatorBackGroundRequest extends BaseRequest {

    private static AllOperatorBackGroundRequest mInstance;

    private AllOperatorBackGroundRequest(Context context) {
        super(context);
    }

    public static AllOperatorBackGroundRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AllOperatorBackGroundRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        if (statuscode.equals("SUCCESS")) {
            session.setOP(response);
            session.StaticLoadOP(response);
        }
        report(statuscode, "OPERATORS", status);
    }
}
