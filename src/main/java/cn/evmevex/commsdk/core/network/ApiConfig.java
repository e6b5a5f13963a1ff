/*
 * Keeps the shared endpoint settings of the network layer: one host URL that every routed SDK
 * request is posted to, route_path constants that tell those requests apart, and the event-record
 * URL. refreshHost loads both URLs and must run before requests are built, because callers read
 * these static fields at call time.
 */
package cn.evmevex.commsdk.core.network;

import android.content.Context;
import android.text.TextUtils;

import cn.evmevex.commsdk.core.utils.ParamsUtils;

public class ApiConfig {

    /**
     * Empty until refreshHost runs; SdkRequest reads it on every call, so the value in force at
     * that moment is the URL used.
     */
    public static String host = "";
    public static final String ROUTE_ACTIVATE = "activate";
    public static final String ROUTE_AGREEMENT_INIT = "agreement_init";
    public static final String ROUTE_USER_LOGIN = "user_login";
    public static final String ROUTE_FAST_REGISTER = "fast_register";
    public static final String ROUTE_RECHARGE_INIT = "recharge_init";
    public static final String ROUTE_ORDER_QUERY = "order_query";
    public static final String ROUTE_PHONE_SMS_LOGIN = "phone_sms_login";
    public static final String ROUTE_PHONE_CAPTCHA = "phone_captcha";
    public static final String ROUTE_PHONE_REGISTER = "phone_register";
    public static final String ROUTE_PHONE_RESET_PWD = "phone_reset_pwd";
    public static final String ROUTE_REPORT_ROLE_INFO = "report_role_info";
    public static final String ROUTE_RN_USER_ACTION = "rn_user_action";
    public static final String ROUTE_CHANNEL_LOGIN = "channel_login";
    public static final String ROUTE_APPOINTMENT_QUERY = "appointment_query";
    /**
     * Data-point endpoint; YYXX_EVENT_RECORD_URL in yyxx_cfg.properties replaces this default.
     */
    public static String EVENT_RECORD_URL = "https://events.example/api/v1/event-record";

    /**
     * 获取接口地址host
     */
    public static void refreshHost(Context context) {
        // host is always overwritten, while the event URL is replaced only by a non-empty value,
        // so the built-in default survives a missing setting.
        host = ParamsUtils.getHost(context);
        String eventRecordUrl = ParamsUtils.getEventRecordUrl(context);
        if (!TextUtils.isEmpty(eventRecordUrl)) {
            EVENT_RECORD_URL = eventRecordUrl;
        }
    }
}
