package com.talbelor.ekokyc;

import android.content.Context;

import com.talbelor.requestmanager.BaseRequest;

import org.json.JSONObject;

/**
 * Asks the server to send the e-KYC OTP to the user. The reply code is passed on as it is:
 * "1282" OTP sent (status: the message to show over the OTP box), "876" KYC details missing,
 * "101" refused (status: why), or FAILED / ERROR.
 */
public class RequestOtp extends BaseRequest {

    private static RequestOtp mInstance;

    private RequestOtp(Context context) {
        super(context);
    }

    public static RequestOtp getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestOtp(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        requestListener.onStatus(statuscode, status);
    }
}
