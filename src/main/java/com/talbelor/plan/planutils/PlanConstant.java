package com.talbelor.plan.planutils;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The plan lists the plan requests fill and the plan tabs show. */
public class PlanConstant {
    /** Mobile plans: the simple plans of an operator and circle, or the offers of one number. */
    public static List<TariffBean> TARIFFS_MOBILE = new ArrayList<>();
    /** DTH plans of an operator. */
    public static List<TariffBean> TARIFFS_DTH = new ArrayList<>();
    /** The tab of the offers made to one number (ROffersRequest). */
    public static final String ROFFER_TYPE = "Offers";

    /** The "records" array of a plan reply, as a plan list. */
    public static List<TariffBean> records(JSONObject object) {
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(object.optString("records", "[]"), TariffBean[].class)));
    }
}
