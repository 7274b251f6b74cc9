package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/** Asks how a user logs in: "OTP_VAL" with "1" for OTP login, else the password form. */
public class CheckRoleRequest extends BaseRequest {

    private static CheckRoleRequest mInstance;

    private CheckRoleRequest(Context context) {
        super(context);
    }

    public static CheckRoleRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CheckRoleRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        report(statuscode, "OTP_VAL", status);
    }
}
