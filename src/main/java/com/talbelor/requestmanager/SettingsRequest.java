/*
 * Stores the raw reply body in the session on SUCCESS and then reports through report, so the
 * listener sees "SET" only after the new settings are saved.
 */
package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/** Fetches the app settings into the session and reports "SET". */
public class SettingsRequest extends BaseRequest {

    private static SettingsRequest mInstance;

    private SettingsRequest(Context context) {
        super(context);
    }

    public static SettingsRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SettingsRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        if (statuscode.equals("SUCCESS")) {
            // The whole body, statuscode included, is kept as one string.
            session.setSettings(response);
        }
        report(statuscode, "SET", status);
    }
}
