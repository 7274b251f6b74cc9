package com.talbelor.utils;

import com.talbelor.model.NoticeBean;
import com.talbelor.model.OTPBean;

import java.util.ArrayList;
import java.util.List;

/** Lists the requests parse and the screens show. */
public class Constant {
    public static List<NoticeBean> NOTICES = new ArrayList<>();
    public static OTPBean OTP = new OTPBean();
}
