/*
 * One shared instance, made on the first getInstance call, handles the OTP check for a PIN change;
 * every reply, whatever its status code, goes to the inherited report with the PINV tag and the
 * server's status text.
 */
package com.talbelor.secure;

import android.content.Context;

import com.talbelor.requestmanager.BaseRequest;

import org.json.JSONObject;

/** Confirms a requested PIN change with its OTP. Reports "PINV" with the server's message. */
public class CallPinVerifyRequest extends BaseRequest {

    private static CallPinVerifyRequest mInstance;

    private CallPinVerifyRequest(Context context) {
        super(context);
    }

    public static CallPinVerifyRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CallPinVerifyRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        report(statuscode, "PINV", status);
    }
}
