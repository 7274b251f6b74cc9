/*
 * On SUCCESS every "data" element is turned into a BannerBean with only its "bannerurl", and the
 * finished list replaces Constant.BANNER before "899" is reported, the same success code
 * SliderImage3Request uses.
 */
package com.talbelor.requestmanager;

import android.content.Context;

import com.talbelor.model.BannerBean;
import com.talbelor.utils.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Fetches the home screen's top slider images into Constant.BANNER; reports "899". */
public class SliderImageRequest extends BaseRequest {

    private static SliderImageRequest mInstance;

    private SliderImageRequest(Context context) {
        super(context);
    }

    public static SliderImageRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SliderImageRequest(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) throws Exception {
        if (statuscode.equals("SUCCESS")) {
            List<BannerBean> list = new ArrayList<>();
            // A reply without "data", or a row without "bannerurl", throws and ends as ERROR in
            // BaseRequest, with the old Constant.BANNER kept.
            JSONArray data = object.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                BannerBean bean = new BannerBean();
                bean.setBannerurl(data.getJSONObject(i).getString("bannerurl"));
                list.add(bean);
            }
            // An empty array stores an empty list.
            Constant.BANNER = list;
        }
        report(statuscode, "899", status);
    }
}
