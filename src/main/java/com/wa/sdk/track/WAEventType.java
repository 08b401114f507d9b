/*
 * Constant event name strings, most starting with "ghw_", shared by the tracking code.
 */
package com.wa.sdk.track;

public interface WAEventType {

    /**
     * A prefix value, unlike the full event names below.
     */
    String CUSTOM_EVENT_PREFIX      ="ghw_self_";
    String HAND_CONSUME_EVENT       ="iap_self_hand_transaction_event ";

    String STARTUP                  =   "ghw_startup";
    String LOGIN                    =   "ghw_login";
    /**
     * The value puts the words in a different order from the constant name.
     */
    String IMPORT_USER              =     "ghw_user_import";

    String USER_CREATED             =   "ghw_user_create";
    /**
     * This and the login-way, platform-login, third-party, wing-login and login-window names below
     * share the words of LoginTrack's ghw methods.
     */
    String GHW_INITIATED_LOGIN_WAY  = "ghw_initiated_login_way";
    String GHW_INITIATED_PLATFORM_LOGIN= "ghw_initiated_platform_login";
    String GHW_POST_THIRD_PARTY_LOGIN= "ghw_post_third_party_login";
    String GHW_POST_WING_LOGIN =    "ghw_post_wing_login";
    String GHW_POST_LOGIN_WAY       =    "ghw_post_login_way";
    String USER_INFO_UPDATE         =   "ghw_user_info_update";
    String GHW_OPEN_GAME_REVIEW         =   "ghw_open_game_review";

    String START_LEVEL              =   "ghw_start_level";
    String LEVEL_ACHIEVED           =   "ghw_level_achieved";
    String FAIL_LEVEL               =   "ghw_fail_level";
    String INITIATED_PURCHASE       =   "ghw_initiated_purchase";
    String COMPLETE_PURCHASE        =   "ghw_purchase";
    String INITIATED_PAYMENT        =   "ghw_initiated_payment";
    String COMPLETE_PAYMENT         =   "ghw_payment";
    String GOLD_UPDATE             =    "ghw_gold_update";
    String USE                      =    "ghw_use";
    String FAIL_TASK                =    "ghw_fail_task";
    String TASK_UPDATE             =     "ghw_task_update";
    String PLAYER                   =   "ghw_player";

    String GHW_SHOW_LOGIN_WINDOW                          =   "ghw_show_login_window";
}
