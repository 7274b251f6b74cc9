package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/** Fetches the app settings into the session. Silent on success: its callers don't handle a code for it. */
public class AutoSettingsRequest extends BaseRequest {

    private static AutoSettingsRequest mInstance;

    private AutoSettingsRequest(Context context) {
        super(context);
    }

    public static AutoSettingsRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AutoSettingsRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        if (statuscode.equals("SUCCESS")) {
            session.setSettings(response);
        } else {
            report(statuscode, "", status);
        }
    }
}
