/*
 * Wraps one SharedPreferences helper with typed getters and setters for the WA login. It holds the
 * user id and token, the login platform's id and token, the age and real-name status, the
 * bound-account list, and remembered input such as the last e-mail, mobile and country. Strings
 * default to the empty string and the two ints to -1, so those values mean nothing is stored. The
 * account list and the country are kept as JSON strings and parsed on every read. Each
 * getBoundAccounts call therefore returns a new list that the caller may change; the stored copy
 * is untouched until it is saved.
 */
package com.wa.sdk.wa.user;

import android.content.Context;

import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.common.entity.CountryCodeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored WA login: SharedPreferences "wa_sdk_login_config". Every instance reads and writes
 * the same file, so WASdkLogin, CnUserApi and the login dialog see the same data, and
 * WASdkProperties.isLogin() reads the token saved here.
 */
public class WALoginSession {

    /**
     * The "login method cache": the platform the next start logs in with. Kept apart from
     * SP_KEY_LOGIN_PLATFORM because clearLoginCache resets only this one.
     */
    private static final String SP_KEY_LAST_LOGIN_PLATFORM = "wa_sdk_login_last_platform";
    /**
     * Both int keys read -1 when unset and are set back to -1 on logout.
     */
    private static final String SP_KEY_AGE = "wa_sdk_login_age";
    private static final String SP_KEY_REAL_NAME_STATUS = "wa_sdk_login_real_name_status";
    private static final String SP_KEY_BOUND_ACCOUNTS = "wa_sdk_login_bound_accounts";
    private static final String SP_KEY_LAST_EMAIL = "wa_sdk_login_last_email";
    private static final String SP_KEY_LAST_MOBILE = "wa_sdk_login_last_mobile";
    private static final String SP_KEY_LAST_FLAG = "wa_sdk_login_last_flag";
    /**
     * A prefix: the platform name is appended, giving one key per platform, such as this prefix
     * followed by WINGA.
     */
    private static final String SP_KEY_PLATFORM_LOGIN_URL = "wa_sdk_login_url_";

    /**
     * Opened once the SDK is initialized, on the application context it was initialized with (the
     * file WASdkProperties.isLogin reads), and shared by every later instance, so each instance
     * sees the others' writes at once.
     */
    private static WASharedPrefHelper sSharedHelper;

    /**
     * Either the shared helper, or, before the SDK has an application context, a helper opened for
     * this instance alone.
     */
    private final WASharedPrefHelper mSpHelper;

    public WALoginSession(Context context) {
        mSpHelper = helper(context);
    }

    private static synchronized WASharedPrefHelper helper(Context context) {
        // Once the shared helper exists it is returned, whatever context is passed.
        if (sSharedHelper != null) {
            return sSharedHelper;
        }
        Context sdkContext = WASdkProperties.getInstance().getApplicationContext();
        // Before the SDK has an application context, the helper is built from the caller's context
        // and not cached. The next instance tries again and caches a helper once that context
        // exists.
        if (sdkContext == null) {
            return WASharedPrefHelper.newInstance(context.getApplicationContext(), WAConfig.SHARE_PRE_LOGIN_CONFIG);
        }
        sSharedHelper = WASharedPrefHelper.newInstance(sdkContext, WAConfig.SHARE_PRE_LOGIN_CONFIG);
        return sSharedHelper;
    }

    /**
     * Platform of the stored WA login.
     */
    public String getLoginPlatform() {
        return mSpHelper.getString(WAConfig.SP_KEY_LOGIN_PLATFORM, "");
    }

    public String getUserId() {
        return mSpHelper.getString(WAConfig.SP_KEY_LOGIN_WA_USER_ID, "");
    }

    public String getToken() {
        return mSpHelper.getString(WAConfig.SP_KEY_LOGIN_WA_TOKEN, "");
    }

    public String getPlatformUserId() {
        return mSpHelper.getString(WAConfig.SP_KEY_LOGIN_PLATFORM_USER_ID, "");
    }

    public String getPlatformToken() {
        return mSpHelper.getString(WAConfig.SP_KEY_LOGIN_PLATFORM_TOKEN, "");
    }

    public int getAge() {
        return mSpHelper.getInt(SP_KEY_AGE, -1);
    }

    public int getUserRealNameStatus() {
        return mSpHelper.getInt(SP_KEY_REAL_NAME_STATUS, -1);
    }

    public void saveLoginData(WALoginResult result) {
        // Writes the WA id and token first, then the platform fields and the two ints, each as a
        // separate save.
        saveWALoginData(result.getUserId(), result.getToken());
        mSpHelper.saveString(WAConfig.SP_KEY_LOGIN_PLATFORM, result.getPlatform());
        mSpHelper.saveString(WAConfig.SP_KEY_LOGIN_PLATFORM_USER_ID, result.getPlatformUserId());
        mSpHelper.saveString(WAConfig.SP_KEY_LOGIN_PLATFORM_TOKEN, result.getPlatformToken());
        mSpHelper.saveInt(SP_KEY_AGE, result.getAge());
        mSpHelper.saveInt(SP_KEY_REAL_NAME_STATUS, result.getUserRealNameStatus());
    }

    public void saveWALoginData(String userId, String token) {
        mSpHelper.saveString(WAConfig.SP_KEY_LOGIN_WA_USER_ID, userId);
        mSpHelper.saveString(WAConfig.SP_KEY_LOGIN_WA_TOKEN, token);
    }

    public void resetWALoginData() {
        // Empty strings make getUserId and getToken read as if no one had logged in.
        saveWALoginData("", "");
    }

    /**
     * Logout: clears the account, its platform data and bound accounts. The last e-mail, mobile
     * and country, the login URLs and the login method cache stay.
     */
    public void reset() {
        resetWALoginData();
        mSpHelper.saveString(WAConfig.SP_KEY_LOGIN_PLATFORM, "");
        mSpHelper.saveString(WAConfig.SP_KEY_LOGIN_PLATFORM_USER_ID, "");
        mSpHelper.saveString(WAConfig.SP_KEY_LOGIN_PLATFORM_TOKEN, "");
        mSpHelper.saveInt(SP_KEY_AGE, -1);
        mSpHelper.saveInt(SP_KEY_REAL_NAME_STATUS, -1);
        // The bound accounts belong to the user being logged out, so they are cleared with it.
        resetBoundAccount();
    }

    public String getLastLoginPlatform() {
        return mSpHelper.getString(SP_KEY_LAST_LOGIN_PLATFORM, "");
    }

    public void saveLastLoginPlatform(String platform) {
        mSpHelper.saveString(SP_KEY_LAST_LOGIN_PLATFORM, platform);
    }

    public void resetLastLoginPlatform() {
        // The empty string reads the same as a value that was never saved.
        saveLastLoginPlatform("");
    }

    public void savePlatformLoginUrl(String platform, String url) {
        mSpHelper.saveString(SP_KEY_PLATFORM_LOGIN_URL + platform, url);
    }

    public String getPlatformLoginUrl(String platform) {
        return mSpHelper.getString(SP_KEY_PLATFORM_LOGIN_URL + platform, "");
    }

    public void saveBoundAccount(List<WAAccount> accounts) {
        JSONArray array = new JSONArray();
        // The whole array is built before the save. A JSONException stops the loop, and the
        // entries put so far are still saved.
        try {
            for (WAAccount account : accounts) {
                // Stored under the key platformUserId, the same key getBoundAccounts reads back.
                array.put(new JSONObject()
                        .put("platform", account.getPlatform())
                        .put("platformUserId", account.getPlatformUserId()));
            }
        } catch (JSONException e) {
            LogUtil.e(WASdkLogTag.TAG, "WALoginSession--save bound accounts: " + LogUtil.getStackTrace(e));
        }
        mSpHelper.saveString(SP_KEY_BOUND_ACCOUNTS, array.toString());
    }

    public List<WAAccount> getBoundAccounts() {
        List<WAAccount> accounts = new ArrayList<>();
        String saved = mSpHelper.getString(SP_KEY_BOUND_ACCOUNTS, "");
        // An empty value, as left by resetBoundAccount, gives an empty list.
        if (StringUtil.isEmpty(saved)) {
            return accounts;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on an entry that is not an object; the accounts read before
                // it are kept and the rest are dropped.
                JSONObject item = array.getJSONObject(i);
                accounts.add(new WAAccount(item.optString("platform"), item.optString("platformUserId")));
            }
        } catch (JSONException e) {
            LogUtil.e(WASdkLogTag.TAG, "WALoginSession--read bound accounts: " + LogUtil.getStackTrace(e));
        }
        return accounts;
    }

    public void resetBoundAccount() {
        mSpHelper.saveString(SP_KEY_BOUND_ACCOUNTS, "");
    }

    public String getLastEmail() {
        return mSpHelper.getString(SP_KEY_LAST_EMAIL, "");
    }

    public void saveLastEmail(String email) {
        mSpHelper.saveString(SP_KEY_LAST_EMAIL, email);
    }

    public String getLastMobile() {
        return mSpHelper.getString(SP_KEY_LAST_MOBILE, "");
    }

    public void saveLastMobile(String mobile) {
        mSpHelper.saveString(SP_KEY_LAST_MOBILE, mobile);
    }

    /**
     * The country last used for mobile login, or null when none was saved.
     */
    public CountryCodeItem getLastFlagBean() {
        String saved = mSpHelper.getString(SP_KEY_LAST_FLAG, "");
        if (StringUtil.isEmpty(saved)) {
            return null;
        }
        try {
            JSONObject item = new JSONObject(saved);
            return new CountryCodeItem(item.optString("name"), item.optString("countryCode"),
                    item.optString("dialingCode"));
        } catch (JSONException e) {
            LogUtil.e(WASdkLogTag.TAG, "WALoginSession--read last flag: " + LogUtil.getStackTrace(e));
            // Saved data that does not parse reads as no country.
            return null;
        }
    }

    public void saveLastFlag(CountryCodeItem item) {
        try {
            // Saved as a JSON object with the keys getLastFlagBean reads back. A JSONException
            // leaves the earlier value in place.
            mSpHelper.saveString(SP_KEY_LAST_FLAG, new JSONObject()
                    .put("name", item.getName())
                    .put("countryCode", item.getCountryCode())
                    .put("dialingCode", item.getDialingCode())
                    .toString());
        } catch (JSONException e) {
            LogUtil.e(WASdkLogTag.TAG, "WALoginSession--save last flag: " + LogUtil.getStackTrace(e));
        }
    }
}
