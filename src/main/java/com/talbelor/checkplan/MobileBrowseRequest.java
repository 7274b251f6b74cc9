/*
 * Turns a plan reply into the shared list that the PagerFragment tabs read, then passes the reply
 * code on with the tag "S". ROffersRequest writes the same list and reports the same "S", so each
 * replaces the other's plans.
 */
package com.talbelor.checkplan;

import android.content.Context;

import com.talbelor.plan.planutils.PlanConstant;
import com.talbelor.requestmanager.BaseRequest;

import org.json.JSONObject;

/** Fetches the simple plans of an operator and circle into PlanConstant.TARIFFS_MOBILE: "S". */
public class MobileBrowseRequest extends BaseRequest {

    private static MobileBrowseRequest mInstance;

    private MobileBrowseRequest(Context context) {
        super(context);
    }

    public static MobileBrowseRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MobileBrowseRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        if (statuscode.equals("SUCCESS")) {
            // Any code but SUCCESS leaves the previous list in place, so the tabs keep the last
            // list that was stored.
            PlanConstant.TARIFFS_MOBILE = PlanConstant.records(object);
        }
        report(statuscode, "S", status);
    }
}
