/*
 * Holds the SDK's shared constants in a class that cannot be instantiated: SharedPreferences file
 * names and entry keys, keys of properties read from the server configuration, timing defaults,
 * and relative request paths for payment, online-parameter and user-account calls. Callers read
 * these directly as compile-time constants, so changing a value changes every user at once. Any
 * stored or server-side data keyed by the old string is then no longer found under the new one.
 */
package com.wa.sdk.common;

/**
 * SDK common configuration.<br>
 *
 */
public final class WAConfig {

    /**
     * The unit of this integer is not stated here, so check each caller before changing it.
     */
    public static final int PAYMENT_REPORT_TIME = 15;

    /**
     * Exact literal; callers that put or compare it use the string as written, so any edit changes
     * what they send or match.
     */
    public static final String FB_OPEN_GRAPH_CREATE_OBJECT_KEY = "fbsdk:create_object";

    ///////////// start: SharePreferences key /////////////////////////

    public static final String SHARE_PRE_CONFIG = "wa_sdk_config";
    /**
     * A preferences file name distinct from SHARE_PRE_CONFIG. An entry written to one file is not
     * visible when reading the other, so each key must be written and read with the same file
     * name.
     */
    public static final String SHARE_PRE_LOGIN_CONFIG = "wa_sdk_login_config";
    public static final String SP_KEY_LOGIN_FLOW = "wa_sdk_login_flow";
    public static final String SP_KEY_LOGIN_PLATFORM = "wa_sdk_login_platform";
    /**
     * The platform token and refresh token are separate entries, so updating one leaves the
     * other's stored value as it was.
     */
    public static final String SP_KEY_LOGIN_PLATFORM_TOKEN = "wa_sdk_login_platform_token";
    public static final String SP_KEY_LOGIN_PLATFORM_REFRESH_TOKEN = "wa_sdk_login_platform_refresh_token";
    public static final String SP_KEY_LOGIN_PLATFORM_USER_ID = "wa_sdk_login_platform_user_id";
    public static final String SP_KEY_LOGIN_WA_TOKEN = "wa_sdk_login_wa_token";
    /**
     * The stored string here does not follow the constant name's wording. Reads and writes go by
     * the string, so renaming the constant is harmless, but editing the string orphans values
     * already saved on devices.
     */
    public static final String SP_KEY_LOGIN_WA_USER_ID = "wa_sdk_login_wa_sdk_user_id";
    public static final String SP_KEY_LOGIN_WA_USER_NAME = "wa_sdk_login_wa_sdk_user_name";
    public static final String SP_KEY_ENABLE_EXTEND = "wa_sdk_enable_extend";
    public static final String SP_KEY_ENABLE_BIND_ACCOUNT = "wa_sdk_enable_bind_account";
    public static final String SP_KEY_ENABLE_UNBIND_ACCOUNT = "wa_sdk_enable_unbind_account";
    public static final String SP_KEY_MOBILE_COUNTRY = "wa_sdk_mobile_country";
    public static final String SP_KEY_CLIENT_ID = "wa_sdk_client_id";
    public static final String SP_KEY_GAME_REVIEW_SWITCH = "wa_sdk_game_review_switch";
    public static final String SP_KEY_CUSTOMER_SERVICE_SWITCH = "wa_sdk_customer_service_switch";
    public static final String SP_KEY_CUSTOMER_SERVICE_SWITCH_V2 = "wa_sdk_customer_service_switch_v2";
    public static final String SP_KEY_USER_CENTER_STATUS = "wa_sdk_user_center_status";
    /**
     * As with the user-id key, the string reads order delay while the constant says reorder; only
     * the string matters to saved data.
     */
    public static final String SP_KEY_PAY_REORDER_DELAY = "wa_sdk_pay_order_delay";
    public static final String SP_KEY_ENABLE_PATCH = "wa_sdk_enable_patch";
    public static final String SP_KEY_PATCH_ID = "wa_sdk_patch_id";
    public static final String SP_KEY_PATCH_VERSION = "wa_sdk_patch_version";
    public static final String SP_KEY_FB_SECRET_KEY = "wa_sdk_fb_secret_key";
    public static final String SP_KEY_AD_VIDEO_CACHE_COUNT = "wa_sdk_ad_video_cache_count";
    public static final String SP_KEY_AD_VIDEO_CACHE_EXPIRED_TIME = "wa_sdk_ad_video_cache_expired_time";
    /**
     * From here on, most strings use the sp_key_ prefix instead of wa_sdk_. The prefix means
     * nothing to the preferences store, and both styles share one key space, so a new key must not
     * repeat any existing string.
     */
    public static final String SP_KEY_OPEN_URL = "sp_key_open_url";
    public static final String SP_KEY_IS_RECHARGE_CENTER_PAY = "sp_key_is_recharge_center_pay";
    public static final String SP_KEY_RECHARGE_CENTER_ICON = "sp_key_recharge_center_icon";
    public static final String SP_KEY_IS_OPEN_ACCOUNT_DELETE = "sp_key_is_open_account_delete";
    public static final String SP_KEY_ACCOUNT_DELETE_BUFFER_DAYS = "sp_key_account_delete_buffer_days";
    public static final String SP_KEY_DELETE_ACCOUNT_PROTOCOL_URL = "sp_key_delete_account_protocol_url";
    public static final String SP_KEY_DELETING_ACCOUNT_REMIND = "sp_key_deleting_account_remind";
    /**
     * These two keep the wa_sdk_ prefix although they sit among sp_key_ entries; their stored
     * values are found only under these exact strings.
     */
    public static final String SP_KEY_GAME_REVIEW_KEFU_ENTRANCE_ID = "wa_sdk_game_review_kefu_entrance_id";
    public static final String SP_KEY_CUSTOMER_SERVICE_ENTRANCE_ID = "wa_sdk_customer_service_entrance_id";
    public static final String SP_KEY_ANONYMOUS_AUTO_LOGIN_SWITCH = "sp_key_anonymous_auto_login_switch";
    public static final String SP_KEY_ANONYMOUS_LOGIN_BIND_ALERT_SWITCH = "sp_key_anonymous_login_bind_alert_switch";
    public static final String SP_KEY_LOGIN_REAL_NAME_AUTH_SWITCH = "sp_key_login_real_name_auth_switch";
    public static final String SP_KEY_PAYMENT_REAL_NAME_AUTH_SWITCH = "sp_key_payment_real_name_auth_switch";
    public static final String SP_KEY_LOGIN_EMAIL_FAILURE_TIMES = "sp_key_login_email_failure_times";
    public static final String SP_KEY_LOGIN_EMAIL_FROZEN_TIME = "sp_key_login_email_frozen_time";
    public static final String SP_KEY_REAL_NAME_FAILURE_CONTROL = "sp_key_real_name_failure_control";
    public static final String SP_KEY_UNUSUAL_ORDER_REPORT = "sp_key_unusual_order_report";
    // 获取短链的随机码
    public static final String SP_KEY_SHORT_URL_RANDOM_CODE = "sp_key_short_url_random_code";

    ///////////// end: SharePreferences key ///////////////////////////

    ///////////// start: server config property keys ////////////////////

    public static final String PROPERTY_CN_PRIVACY_URL = "cn_privacy_url";
    /**
     * Property keys are looked up by exact string, so each one must match the name used in the
     * server configuration.
     */
    public static final String PROPERTY_CN_USER_POLICY_URL = "cn_user_policy_url";
    public static final String PROPERTY_CN_CHILD_PRIVACY_URL = "cn_child_privacy_url";
    /**
     * Unlike the snake_case names above, these two are camelCase; the spelling must stay exactly
     * as written for the lookup to find the value.
     */
    public static final String PROPERTY_HW_PAY_PUBLIC_KEY = "hwPayRsaPublic";
    public static final String PROPERTY_HW_GAME_PUBLIC_KEY = "hwGamePublicKey";


    //////////// end: server config property keys ///////////////

    /**
     * 防止快速点击
     */
    public static final int PREVENT_MULTIPLE_TAP_TIME = 1000;
    /**
     * 下单延迟默认值
     */
    public static final int PAY_REORDER_DELAY_DEFAULT = 3;
    /**
     * 创建订单的url
     */
    public static final String URL_CREATE_ORDER = "/v3/pay/create_order.do";
    /**
     * 获取商品列表的url
     */
    public static final String URL_PAY_PRODUCTS = "/v1/pay/products.do";
    /**
     * 上报支付结果的url
     */
    public static final String URL_PAY_REPORT = "/v3/pay/report.do";
    /**
     * 主动查询订单是否到账
     */
    public static final String URL_YSDK_QUERY_PAY = "/v1/pay/ysdk_query_pay.do";
    /**
     * 获取在线参数的url
     */
    public static final String URL_ONLINE_PARAMETER = "/v1/sdk/online_parameter.do";
    /**
     * 查询已绑定账号列表的url
     */
    public static final String URL_QUERY_BOUND_ACCOUNT = "/v1/user/bound_accounts.do";
    /**
     * 解绑账号的url
     */
    public static final String URL_UNBIND_ACCOUNT = "/v1/user/unbind.do";
    /**
     * 获取用户中心公告的url
     */
    public static final String URL_USER_CENTER_NOTICE = "/v1/user/notice.do";

    /**
     * The private constructor and the absence of any factory mean the class is never instantiated;
     * it is used only through its static fields.
     */
    private WAConfig() {
    }
}
