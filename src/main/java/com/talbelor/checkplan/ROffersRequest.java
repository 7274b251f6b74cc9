package com.talbelor.checkplan;

import android.content.Context;

import com.talbelor.plan.planutils.PlanConstant;
import com.talbelor.plan.planutils.TariffBean;
import com.talbelor.requestmanager.BaseRequest;

import org.json.JSONObject;

import java.util.List;

/**
 * Fetches the offers made to one number into PlanConstant.TARIFFS_MOBILE, all under the tab
 * PlanConstant.ROFFER_TYPE: "S". With no offers for the number it reports "R", and the screen loads
 * the simple plans instead.
 */
public class ROffersRequest extends BaseRequest {

    private static ROffersRequest mInstance;

    private ROffersRequest(Context context) {
        super(context);
    }

    public static ROffersRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ROffersRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) {
        if (statuscode.equals("SUCCESS")) {
            List<TariffBean> offers = PlanConstant.records(object);
            for (TariffBean bean : offers) {
                bean.setType(PlanConstant.ROFFER_TYPE);
            }
            PlanConstant.TARIFFS_MOBILE = offers;
            requestListener.onStatus(offers.isEmpty() ? "R" : "S", status);
        } else if (statuscode.equals("FAILED")) {
            requestListener.onStatus("R", status);
        } else {
            report(statuscode, "S", status);
        }
    }
}
