/*
 * Turns a plan reply into the shared list that the DthPagerFragment tabs read, then passes the
 * reply code on with the fixed tag "DTHPLAN". Only one instance exists, and it is made on first
 * use.
 */
package com.talbelor.checkplan;

import android.content.Context;

import com.talbelor.plan.planutils.PlanConstant;
import com.talbelor.requestmanager.BaseRequest;

import org.json.JSONObject;

/** Fetches the DTH plans of an operator into PlanConstant.TARIFFS_DTH: "DTHPLAN". */
public class DthPlanListRequest extends BaseRequest {

    private static DthPlanListRequest mInstance;

    private DthPlanListRequest(Context context) {
        super(context);
    }

    public static DthPlanListRequest getInstance(Context context) {
        // Only the first call builds the instance with its Context; later calls ignore their
        // Context and get that same instance back.
        if (mInstance == null) {
            mInstance = new DthPlanListRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        if (statuscode.equals("SUCCESS")) {
            PlanConstant.TARIFFS_DTH = PlanConstant.records(object);
        }
        report(statuscode, "DTHPLAN", status);
    }
}
