package com.talbelor.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/**
 * Fetches the current offer (enableoffers, offertitle, offercontent) into the session, where the
 * offers dialog reads it. Silent on success: its callers don't handle a code for it.
 */
public class OffersRequest extends BaseRequest {

    private static OffersRequest mInstance;

    private OffersRequest(Context context) {
        super(context);
    }

    public static OffersRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new OffersRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) throws Exception {
        if (statuscode.equals("SUCCESS")) {
            session.setOffers(object.getString("enableoffers"), object.getString("offertitle"),
                    object.getString("offercontent"));
        } else {
            report(statuscode, "", status);
        }
    }
}
