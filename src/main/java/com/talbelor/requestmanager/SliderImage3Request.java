/*
 * On SUCCESS each "data" element becomes a BannerBean carrying just its "bannerurl", and the list
 * then replaces Constant.BANNER3. "899" is reported after that, so the listener reads the new
 * list.
 */
package com.talbelor.requestmanager;

import android.content.Context;

import com.talbelor.model.BannerBean;
import com.talbelor.utils.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Fetches the member home screen's bottom slider images into Constant.BANNER3; reports "899". */
public class SliderImage3Request extends BaseRequest {

    private static SliderImage3Request mInstance;

    private SliderImage3Request(Context context) {
        super(context);
    }

    public static SliderImage3Request getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SliderImage3Request(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) throws Exception {
        if (statuscode.equals("SUCCESS")) {
            List<BannerBean> list = new ArrayList<>();
            // getJSONArray and getString throw on a missing key, which BaseRequest reports as
            // ERROR. Because the list is built separately, a failed parse leaves the previous
            // banners untouched.
            JSONArray data = object.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                BannerBean bean = new BannerBean();
                bean.setBannerurl(data.getJSONObject(i).getString("bannerurl"));
                list.add(bean);
            }
            // An empty array stores an empty list.
            Constant.BANNER3 = list;
        }
        report(statuscode, "899", status);
    }
}
