package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/** Sends a login or registration OTP; reports "OTP_LOGIN" with the raw reply, which the caller reads. */
public class MobileOtpSendRequest extends BaseRequest {

    private static MobileOtpSendRequest mInstance;

    private MobileOtpSendRequest(Context context) {
        super(context);
    }

    public static MobileOtpSendRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MobileOtpSendRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        requestListener.onStatus("OTP_LOGIN", response);
    }
}
