/*
 * Keeps the client parameters behind a single process-wide instance. load records an application
 * context and starts an HTTP request; the answer is copied, name by name through the two tables,
 * into prefs "wa_sdk_config". getClientParameter builds a fresh WAParameterResult from those prefs
 * on every call, so it reflects the newest save without keeping a copy in memory. The context is
 * the only shared state and is read and written under the instance lock. When load has not run,
 * the SDK's application context is used instead.
 */
package com.wa.sdk.wa.core;

import android.content.Context;

import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.core.model.WAParameterResult;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * The online (client) parameters: loaded from the SDK server when the core initializes and saved
 * in prefs "wa_sdk_config", which is what getClientParameter serves, also before the load
 * answers.
 */
public final class WASdkOnlineParameter {

    /** Whole-number parameters: name in the server answer, key in prefs "wa_sdk_config". */
    private static final String[][] INT_PARAMETERS = {
            {"isOpenGameReview", WAConfig.SP_KEY_GAME_REVIEW_SWITCH},
            {"userCenterStatusV2", WAConfig.SP_KEY_USER_CENTER_STATUS},
            {"enableBindAccount", WAConfig.SP_KEY_ENABLE_BIND_ACCOUNT},
            {"isOpenAccountDelete", WAConfig.SP_KEY_IS_OPEN_ACCOUNT_DELETE},
            {"accountDeleteBufferDays", WAConfig.SP_KEY_ACCOUNT_DELETE_BUFFER_DAYS},
            {"deletingAccountRemind", WAConfig.SP_KEY_DELETING_ACCOUNT_REMIND},
            {"autoGuestLogin", WAConfig.SP_KEY_ANONYMOUS_AUTO_LOGIN_SWITCH},
            {"loginRna", WAConfig.SP_KEY_LOGIN_REAL_NAME_AUTH_SWITCH},
            {"customerServiceSwitch", WAConfig.SP_KEY_CUSTOMER_SERVICE_SWITCH},
            {"payReorderDelay", WAConfig.SP_KEY_PAY_REORDER_DELAY},
            {"unusualOrderReport", WAConfig.SP_KEY_UNUSUAL_ORDER_REPORT},
    };

    /** Text parameters: name in the server answer, key in prefs "wa_sdk_config". */
    private static final String[][] STRING_PARAMETERS = {
            {"deleteAccountProtocolURL", WAConfig.SP_KEY_DELETE_ACCOUNT_PROTOCOL_URL},
            {"customerServiceEntrance", WAConfig.SP_KEY_CUSTOMER_SERVICE_ENTRANCE_ID},
            {"gameReviewKefuEntrance", WAConfig.SP_KEY_GAME_REVIEW_KEFU_ENTRANCE_ID},
            {"openUrl", WAConfig.SP_KEY_OPEN_URL},
            {"privacyUrl", "online_privacy_and_cookie_policy"},
            {"privacyUpdateTime", "online_privacy_and_cookie_policy_time"},
    };

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static WASdkOnlineParameter mInstance;

    private Context mContext;

    private WASdkOnlineParameter() {
    }

    public static synchronized WASdkOnlineParameter getInstance() {
        if (null == mInstance) {
            mInstance = new WASdkOnlineParameter();
        }
        return mInstance;
    }

    /**
     * Never null: the parameters saved by the last load, or the defaults where nothing is saved.
     */
    public WAParameterResult getClientParameter() {
        Context context = getContext();
        // With no context at all, the caller still gets a result holding only the defaults.
        if (context == null) {
            return new WAParameterResult(null);
        }
        return new WAParameterResult(WASharedPrefHelper.newInstance(context, WAConfig.SHARE_PRE_CONFIG));
    }

    /**
     * Asks the server for the parameters; the answer is saved on the main thread. Names the
     * answer leaves out keep their saved value.
     */
    public void load(Context context) {
        synchronized (this) {
            // The application context outlives the activity passed in, so keeping it does not hold
            // on to that activity.
            mContext = context.getApplicationContext();
        }
        HttpTask task = new HttpTask(WAConfig.URL_ONLINE_PARAMETER, HttpTask.getRequestParams(new LinkedHashMap<String, Object>()),
                new WACallback<WAResult<JSONObject>>() {
                    @Override
                    public void onSuccess(int code, String message, WAResult<JSONObject> result) {
                        JSONObject data = result.getData().optJSONObject("data");
                        // An answer without a "data" object changes nothing that is saved.
                        if (data == null) {
                            LogUtil.e(WASdkLogTag.TAG, "Online parameters: no data");
                            return;
                        }
                        save(data);
                        LogUtil.d(WASdkLogTag.TAG, "Online parameters loaded: " + data);
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.w(WASdkLogTag.TAG, "Online parameters: load cancelled");
                    }

                    @Override
                    public void onError(int code, String message, WAResult<JSONObject> result, Throwable throwable) {
                        // A failed or cancelled load leaves the saved values as they were.
                        LogUtil.e(WASdkLogTag.TAG, "Online parameters: load failed " + code + ": " + message);
                    }
                });
        task.execute(new String[0]);
    }

    private void save(JSONObject data) {
        WASharedPrefHelper prefs = WASharedPrefHelper.newInstance(getContext(), WAConfig.SHARE_PRE_CONFIG);
        for (String[] parameter : INT_PARAMETERS) {
            // Only names present in the answer are written: for an answer {"openUrl": "x"}, only
            // the open-URL key changes and every other saved value stays.
            if (data.has(parameter[0])) {
                // optInt gives 0 when the value cannot be read as a number.
                prefs.saveInt(parameter[1], data.optInt(parameter[0]));
            }
        }
        for (String[] parameter : STRING_PARAMETERS) {
            if (data.has(parameter[0])) {
                prefs.saveString(parameter[1], data.optString(parameter[0]));
            }
        }
    }

    private synchronized Context getContext() {
        // Prefers the context given to load; the fallback covers getClientParameter calls made
        // before load.
        return mContext != null ? mContext : WASdkProperties.getInstance().getApplicationContext();
    }
}
