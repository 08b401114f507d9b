/*
 * Reads every client parameter from the prefs in one pass at construction and exposes them through
 * plain getters. Nothing is written back, so an instance is a snapshot, and a later load is seen
 * only by a new instance. The pref keys must match the ones WASdkOnlineParameter writes to. Each
 * field's initializer is both the value used for null prefs and the fallback for a key that was
 * never saved.
 */
package com.wa.sdk.wa.core.model;

import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.WASharedPrefHelper;

/**
 * The online (client) parameters as saved in prefs "wa_sdk_config" by the last load. Values that
 * were never loaded keep their defaults: every feature switch off, except that the login window
 * is shown to new users and account binding is on.
 */
public class WAParameterResult {

    private int isOpenGameReview = 0;
    private int userCenterStatusV2 = 0;
    /**
     * Defaults to 1, unlike the other switches, so bound accounts are queried until the server
     * says otherwise.
     */
    private int enableBindAccount = 1;
    private int isOpenAccountDelete = 0;
    private int accountDeleteBufferDays = 0;
    /**
     * Text values default to an empty string, so callers check for emptiness, as WASdkCore and
     * WASdkCsc do with TextUtils.isEmpty.
     */
    private String deleteAccountProtocolURL = "";
    private int deletingAccountRemind = 0;
    /**
     * Defaults to 1, so a new user gets the login window rather than a guest login.
     */
    private int autoGuestLogin = 1;
    private int loginRna = 0;
    private int customerServiceSwitch = 0;
    private String customerServiceEntrance = "";
    private String gameReviewKefuEntrance = "";
    private String openUrl = "";
    private String privacyUrl = "";
    private String privacyUpdateTime = "";

    /**
     * @param prefs prefs "wa_sdk_config", or null for the defaults
     */
    public WAParameterResult(WASharedPrefHelper prefs) {
        // Null prefs leave every field at its initializer.
        if (prefs == null) {
            return;
        }
        // Each read passes the field's own default, so a key the server never sent keeps that
        // default; for example, a missing game-review key gives 0.
        isOpenGameReview = prefs.getInt(WAConfig.SP_KEY_GAME_REVIEW_SWITCH, isOpenGameReview);
        userCenterStatusV2 = prefs.getInt(WAConfig.SP_KEY_USER_CENTER_STATUS, userCenterStatusV2);
        enableBindAccount = prefs.getInt(WAConfig.SP_KEY_ENABLE_BIND_ACCOUNT, enableBindAccount);
        isOpenAccountDelete = prefs.getInt(WAConfig.SP_KEY_IS_OPEN_ACCOUNT_DELETE, isOpenAccountDelete);
        accountDeleteBufferDays = prefs.getInt(WAConfig.SP_KEY_ACCOUNT_DELETE_BUFFER_DAYS, accountDeleteBufferDays);
        deleteAccountProtocolURL = prefs.getString(WAConfig.SP_KEY_DELETE_ACCOUNT_PROTOCOL_URL, deleteAccountProtocolURL);
        deletingAccountRemind = prefs.getInt(WAConfig.SP_KEY_DELETING_ACCOUNT_REMIND, deletingAccountRemind);
        autoGuestLogin = prefs.getInt(WAConfig.SP_KEY_ANONYMOUS_AUTO_LOGIN_SWITCH, autoGuestLogin);
        loginRna = prefs.getInt(WAConfig.SP_KEY_LOGIN_REAL_NAME_AUTH_SWITCH, loginRna);
        customerServiceSwitch = prefs.getInt(WAConfig.SP_KEY_CUSTOMER_SERVICE_SWITCH, customerServiceSwitch);
        customerServiceEntrance = prefs.getString(WAConfig.SP_KEY_CUSTOMER_SERVICE_ENTRANCE_ID, customerServiceEntrance);
        gameReviewKefuEntrance = prefs.getString(WAConfig.SP_KEY_GAME_REVIEW_KEFU_ENTRANCE_ID, gameReviewKefuEntrance);
        openUrl = prefs.getString(WAConfig.SP_KEY_OPEN_URL, openUrl);
        // These literal keys are the same ones WASdkOnlineParameter saves privacyUrl and
        // privacyUpdateTime under, so changing only one side loses the value.
        privacyUrl = prefs.getString("online_privacy_and_cookie_policy", privacyUrl);
        privacyUpdateTime = prefs.getString("online_privacy_and_cookie_policy_time", privacyUpdateTime);
    }

    /** 1 or 3: game review open. */
    public int getIsOpenGameReview() {
        return isOpenGameReview;
    }

    /** 0: user center closed. */
    public int getUserCenterStatusV2() {
        return userCenterStatusV2;
    }

    /** 0: bound accounts are not queried. */
    public int getEnableBindAccount() {
        return enableBindAccount;
    }

    /** 1 or 2: account deletion open. */
    public int getIsOpenAccountDelete() {
        return isOpenAccountDelete;
    }

    public int getAccountDeleteBufferDays() {
        return accountDeleteBufferDays;
    }

    public String getDeleteAccountProtocolURL() {
        return deleteAccountProtocolURL;
    }

    /** 1: remind at login that the account is being deleted. */
    public int getDeletingAccountRemind() {
        return deletingAccountRemind;
    }

    /** Not 0: a new user gets the login window; 0: a new user is logged in as guest. */
    public int getAutoGuestLogin() {
        return autoGuestLogin;
    }

    /** Real-name check type at login. */
    public int getLoginRna() {
        return loginRna;
    }

    /** 1: customer service (AI help) open. */
    public int getCustomerServiceSwitch() {
        return customerServiceSwitch;
    }

    /** The customer service entrance: the support page URL. */
    public String getCustomerServiceEntrance() {
        return customerServiceEntrance;
    }

    /** The customer service entrance of the game review: a support page URL. */
    public String getGameReviewKefuEntrance() {
        return gameReviewKefuEntrance;
    }

    /** The page the app opens in the browser (the download page). */
    public String getOpenUrl() {
        return openUrl;
    }

    /** The privacy and cookie policy page. */
    public String getPrivacyUrl() {
        return privacyUrl;
    }

    /** When the privacy and cookie policy was last updated. */
    public String getPrivacyUpdateTime() {
        return privacyUpdateTime;
    }
}
