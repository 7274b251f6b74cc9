/*
 * On SUCCESS each element of "data" becomes a BannerBean holding only its "bannerurl", and the
 * shared Constant.BANNER2 list is replaced. "900" is reported after the swap, so the listener sees
 * the new images.
 */
package com.talbelor.requestmanager;

import android.content.Context;

import com.talbelor.model.BannerBean;
import com.talbelor.utils.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Fetches the home screen's bottom slider images into Constant.BANNER2; reports "900". */
public class SliderImage2Request extends BaseRequest {

    private static SliderImage2Request mInstance;

    private SliderImage2Request(Context context) {
        super(context);
    }

    public static SliderImage2Request getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SliderImage2Request(context);
        }
        return mInstance;
    }

    @Override
    protected void onReply(JSONObject object, String statuscode, String status, String response) throws Exception {
        if (statuscode.equals("SUCCESS")) {
            List<BannerBean> list = new ArrayList<>();
            // A missing "data" array or a row without "bannerurl" throws, and BaseRequest reports
            // ERROR. The old list stays in place because the new one is built apart.
            JSONArray data = object.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                BannerBean bean = new BannerBean();
                bean.setBannerurl(data.getJSONObject(i).getString("bannerurl"));
                list.add(bean);
            }
            // An empty "data" array stores an empty list.
            Constant.BANNER2 = list;
        }
        report(statuscode, "900", status);
    }
}
