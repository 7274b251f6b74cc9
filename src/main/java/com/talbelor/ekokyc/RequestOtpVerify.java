package com.talbelor.ekokyc;

import android.content.Context;

import com.talbelor.requestmanager.BaseRequest;

import org.json.JSONObject;

/**
 * Sends the e-KYC OTP the user typed. The reply code is passed on as it is: "1317" verified,
 * "302" wrong OTP (status: the message to show over the OTP box again), "876" KYC details
 * missing, "101" refused (status: why), or FAILED / ERROR.
 */
public class RequestOtpVerify extends BaseRequest {

    private static RequestOtpVerify mInstance;

    private RequestOtpVerify(Context context) {
        super(context);
    }

    public static RequestOtpVerify getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestOtpVerify(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        requestListener.onStatus(statuscode, status);
    }
}
