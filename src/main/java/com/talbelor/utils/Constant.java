package com.talbelor.utils;

import com.talbelor.model.BannerBean;
import com.talbelor.model.DropDownBean;
import com.talbelor.model.LastTenBean;
import com.talbelor.model.NoticeBean;
import com.talbelor.model.OTPBean;
import com.talbelor.model.OperatorBean;
import com.talbelor.model.ProviderTypeBean;
import com.talbelor.model.UserListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Lists the requests parse and the screens show. */
public class Constant {
    public static List<NoticeBean> NOTICES = new ArrayList<>();
    public static OTPBean OTP = new OTPBean();

    public static List<LastTenBean> LASTTEN = new ArrayList<>();
    public static List<BannerBean> BANNER = new ArrayList<>();
    public static List<BannerBean> BANNER2 = new ArrayList<>();
    public static List<BannerBean> BANNER3 = new ArrayList<>();
    public static List<UserListBean> USERLIST = new ArrayList<>();
    /** The user's notifications, newest first: title, body and time (NotificationListRequest). */
    public static List<Map<String, String>> NOTIFICATIONS = new ArrayList<>();

    /** The operators list (AllOperatorBackGroundRequest, SessionManager.StaticLoadOP). */
    public static List<OperatorBean> OP = new ArrayList<>();
    /** The choices of the operators' dropdown field 1 and field 2, each tagged with its operator code. */
    public static List<DropDownBean> ONE = new ArrayList<>();
    public static List<DropDownBean> TWO = new ArrayList<>();
    /** The service types and their wallet (filled by ProviderTypesRequest). */
    public static List<ProviderTypeBean> PROVIDER_TYPES = new ArrayList<>();
}
