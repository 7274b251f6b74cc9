package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/**
 * Checks a login or registration OTP. On success it keeps the reply's API token in the session,
 * which the token login that follows sends, and reports "OTP".
 */
public class MobileOtpVerifyRequest extends BaseRequest {

    private static MobileOtpVerifyRequest mInstance;

    private MobileOtpVerifyRequest(Context context) {
        super(context);
    }

    public static MobileOtpVerifyRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MobileOtpVerifyRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) throws Exception {
        if (statuscode.equals("SUCCESS")) {
            session.setApiToken(object.getString("apiToken"));
        }
        report(statuscode, "OTP", status);
    }
}
