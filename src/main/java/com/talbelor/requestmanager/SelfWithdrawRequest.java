package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/** Withdraws the main wallet balance to the user's verified bank account; reports "WITHDRAW" on success. */
public class SelfWithdrawRequest extends BaseRequest {

    private static SelfWithdrawRequest mInstance;

    private SelfWithdrawRequest(Context context) {
        super(context);
    }

    public static SelfWithdrawRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SelfWithdrawRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        report(statuscode, "WITHDRAW", status);
    }
}
