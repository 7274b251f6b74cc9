package com.talbelor.requestmanager;

import android.content.Context;

import com.talbelor.listener.RequestListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends one KYC step (Aadhaar OTP, Aadhaar verify, PAN, bank account). The reply is reported under
 * the caller's tag with the raw body, which the caller reads itself.
 */
public class VerifyRequest extends BaseRequest {

    private static VerifyRequest mInstance;
    public String tag = "";

    private VerifyRequest(Context context) {
        super(context);
    }

    public static VerifyRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VerifyRequest(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params, String tag) {
        this.tag = tag;
        serverRequest(requestListener, url, params);
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        requestListener.onStatus(tag, response);
    }
}
