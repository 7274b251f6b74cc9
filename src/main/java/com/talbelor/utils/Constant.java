package com.talbelor.utils;

import com.talbelor.model.NoticeBean;
import com.talbelor.model.OTPBean;

import java.util.ArrayList;
import java.util.List;

/** Lists the requests parse and the screens show. */
public class Constant {
    public static List<NoticeBean> NOTICES = new ArrayList<>();
    public static OTPBean OTP = new OTPBean();

    // ---- members added for area A (insert below this line) ----

    // ---- members added for area B (insert below this line) ----
    public static List<com.talbelor.model.LastTenBean> LASTTEN = new ArrayList<>();
    public static List<com.talbelor.model.BannerBean> BANNER = new ArrayList<>();
    public static List<com.talbelor.model.BannerBean> BANNER2 = new ArrayList<>();

    // ---- members added for area C (insert below this line) ----
    public static List<com.talbelor.model.BannerBean> BANNER3 = new ArrayList<>();
    public static List<com.talbelor.model.UserListBean> USELIST = new ArrayList<>();

    // ---- members added for area D (insert below this line) ----
    /** The operators list (AllOperatorBackGroundRequest, SessionManager.StaticLoadOP). */
    public static List<com.talbelor.model.OperatorBean> OP = new ArrayList<>();
    /** The choices of the operators' dropdown field 1 and field 2, each tagged with its operator code. */
    public static List<com.talbelor.model.DropDownBean> ONE = new ArrayList<>();
    public static List<com.talbelor.model.DropDownBean> TWO = new ArrayList<>();
    /** The service types and their wallet (filled by ProviderTypesRequest). */
    public static List<com.talbelor.model.ProviderTypeBean> PROVIDER_TYPES = new ArrayList<>();

    // ---- members added for area E (insert below this line) ----

    // ---- members added for area F (insert below this line) ----
}
