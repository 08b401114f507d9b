/*
 * Static facade that routes user-account operations to the user ("USR") module component of a
 * channel. Each call asks WAComponentFactory for a WAIUser for either the caller's channel key or
 * a fixed key, most often "WINGA". When the factory returns null the call stops: some paths report
 * through the callback's onError with code -102 or 400, some only write a log line, and some do
 * nothing. Otherwise the arguments are forwarded to the component. logout and entryLoginInit
 * instead walk every USR component registered in WASdkProperties. The class keeps no state of its
 * own; shared state such as the component registry and the login flow type lives in the
 * WASdkProperties singleton.
 */
package com.wa.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WADeleteResult;
import com.wa.sdk.user.model.WAGameReviewCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAShortUrlResult;
import com.wa.sdk.user.model.WAUser;

import java.util.Map;

/**
 * The proxy of SDK API that provides a set of methods for operate user.
 */
public final class WAUserProxy {

    /**
     * Log tag used by every message in this class; it embeds an interface version string.
     */
    private static final String TAG = "WA_INTERFACE_3.20.0";

    /**
     * Test if the module is usable
     * @param platform Channel
     * @return true is available
     */
    public static boolean isAvailable(String platform) {
        // Builds a component only to test it for null and then discards the instance, so
        // "available" means the factory could resolve this platform's USR module at the moment of
        // the call.
        return WAComponentFactory.createComponent(platform, "USR") != null;
    }

    /**
     * Returns the first registered USR channel key other than the three excluded keys. The order
     * follows the map from WASdkProperties, so with several candidates the map's ordering decides
     * the result. For example, keys {WINGA, X} give "X".
     */
    public static String getCurrChannel() {
        Map<String, WAComponent> components = WASdkProperties.getInstance().getComponentsByModule("USR");
        // With no USR components at all the method returns "" straight away, so the manifest mark
        // below is read only when components exist and every one of them is excluded.
        if (components.isEmpty()) {
            return "";
        }
        for (String key : components.keySet()) {
            if (!key.equals("WINGA") && !key.equals("WECHAT") && !key.equals("QQ")) {
                return key;
            }
        }
        // Reached when every registered key is excluded. For example, with only {WINGA} registered
        // and a manifest mark of "M", the result is "M". Without a mark the result is "".
        String channelMark = WAUtil.getMataDataFromManifest(WASdkProperties.getInstance().getApplicationContext(), "com.wa.sdk.CHANNEL_CONFIG_MARK");
        if (!StringUtil.isEmpty(channelMark)) {
            return channelMark;
        }
        return "";
    }

    /**
     * Only stores the value on WASdkProperties; this method does not check its range.
     */
    public static void setLoginFlowType(int type) {
        WASdkProperties.getInstance().setLoginFlowType(type);
    }

    /**
     * User login
     *
     * @param platform Channel
     */
    public static void login(Activity activity, String platform, final WACallback<WALoginResult> callback, String extend) {
        // The component is created for the caller's platform, so login works for any channel whose
        // USR module the factory can resolve.
        WAIUser component = WAComponentFactory.createComponent(platform, "USR");
        if (component == null) {
            // The callback is optional; with a null callback an unsupported platform fails
            // silently.
            if (callback != null) {
                callback.onError(-102,
                        "Login api not supported for " + platform + " platform : load api failed",
                        null, null);
            }
            return;
        }

        // Only YSDK-prefixed channels and multi-platform modules get extend rewritten through
        // WAUtil.extraWrapper together with the platform name. All other channels receive extend
        // exactly as passed, including null. A null platform would throw here, but only once the
        // factory has returned a component for it.
        if (platform.startsWith("YSDK") || WASdkProperties.getInstance().isMultiPlatformModule(platform)) {
            extend = WAUtil.extraWrapper(platform, extend);
        }
        component.login(activity, false, callback, extend);
    }
    /**
     * SDK Ui login
     */
    public static void loginUI(Activity activity, boolean useCache, final WACallback<WALoginResult> callback) {
        // UI login always goes through the fixed "WINGA" component, whatever channel the game
        // uses, and passes useCache through unchanged.
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            if (callback != null) {
                callback.onError(-102,
                        "Login api not supported ui login : load api failed",
                        null, null);
            }
            return;
        }
        component.loginUI(activity, useCache, callback);
    }
    /**
     * Clear login cache
     */
    public static void clearLoginCache() {
        // A missing component makes this a silent no-op; there is no callback to report it.
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            return;
        }
        component.clearLoginCache();
    }
    /**
     * User logout
     */
    public static void logout() {
        LogUtil.i(TAG, "退出登录");
        // Logs out of every registered USR component, not only the current channel. The map values
        // are WAComponent descriptors, so each one is turned back into a WAIUser through the
        // factory using its platform and module.
        Map<String, WAComponent> modules = WASdkProperties.getInstance().getComponentsByModule("USR");
        for (WAComponent entry : modules.values()) {
            WAIUser component = WAComponentFactory.createComponent(entry.getPlaf(), entry.getModule());
            if (component != null) {
                component.logout();
            }
        }
    }
    /**
     * Same fan-out as logout(), but each component receives the Activity.
     */
    public static void logout(Activity activity) {
        Map<String, WAComponent> modules = WASdkProperties.getInstance().getComponentsByModule("USR");
        for (WAComponent entry : modules.values()) {
            WAIUser component = WAComponentFactory.createComponent(entry.getPlaf(), entry.getModule());
            if (component != null) {
                component.logout(activity);
            }
        }
    }
    /**
     * When the component is missing, waBindCallback is never invoked. The error is only logged,
     * and only when a callback was supplied, so a null callback leaves no trace at all.
     */
    public static void bindingAccount(Activity activity, String channel, String bindType, WABindCallback waBindCallback) {
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            if (waBindCallback != null) {
                LogUtil.e(TAG, "WAUserProxy--" + "WA account manager not supported");
            }
            return;
        }
        component.bindingAccount(activity, channel, bindType, waBindCallback);
    }

    public static void queryBoundAccount(final WACallback<WAAccountResult> waCallback) {
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            if (waCallback != null) {
                LogUtil.e(TAG, "WAUserProxy--" + "WA account manager not supported");
            }
            return;
        }
        // The first argument is fixed to true for every caller of this entry point.
        component.queryBoundAccount(true, waCallback);
    }

    /**
     * Same missing-component handling as bindingAccount: a log line only, and the callback is not
     * called.
     */
    public static void unBindAccount(String loginChannel, String unbindUserId, WACallback<WAResult> waCallback) {
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            if (waCallback != null) {
                LogUtil.e(TAG, "WAUserProxy--" + "WA account manager not supported");
            }
            return;
        }
        component.unBindAccount(loginChannel, unbindUserId, waCallback);
    }

    /**
     * One channel key has a dedicated switchAccount on its component. Every other channel falls
     * back to a fresh login through login() below.
     */
    public static void switchAccount(final Activity activity, String platform, final WACallback<WALoginResult> callback) {
        if ("QIHU360".equals(platform)) {
            WAIUser component = WAComponentFactory.createComponent(platform, "USR");
            // For the special-cased channel, a missing component reports -102, the same code
            // login() uses.
            if (null == component) {
                String errMsg = "Login platform " + "QIHU360" + " not supported!";
                LogUtil.e(TAG, errMsg);
                if (null != callback) {
                    callback.onError(-102, errMsg, null, null);
                }
                return;
            }

            component.switchAccount(activity, callback);
            return;
        }
        // The switch is performed as a plain login with extend set to null; login() may still wrap
        // that null for YSDK or multi-platform channels.
        login(activity, platform, new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int code, String msg, WALoginResult result) {
                if (null != callback) {
                    callback.onSuccess(code, msg, result);
                }
            }

            @Override
            public void onCancel() {
                if (null != callback) {
                    callback.onError(-203, "Login failed!", null, null);
                }
            }

            @Override
            public void onError(int code, String msg, WALoginResult result, Throwable throwable) {
                if (null != callback) {
                    callback.onError(code, msg, result, throwable);
                }
            }
        }, null);
    }

    /**
     * Creating a new account is always handled by the "WINGA" component. When that component is
     * missing, only a log line is written, and only when a callback was supplied.
     */
    public static void createNewAccount(WACallback<WALoginResult> waCallback) {
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            if (waCallback != null) {
                LogUtil.e(TAG, "WAUserProxy--" + "WA account manager not supported");
            }
            return;
        }
        component.createNewAccount(waCallback);
    }

    /**
     * The account manager follows the same rule: the fixed "WINGA" component, and a conditional
     * log line in place of a callback when it is missing.
     */
    public static void openAccountManager(Activity activity, WAAccountCallback waCallback) {
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            if (waCallback != null) {
                LogUtil.e(TAG, "WAUserProxy--" + "WA account manager not supported");
            }
            return;
        }
        component.openAccountManager(activity, waCallback);
    }

    public static boolean isBoundPlatformAccount() {
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        // A missing component returns false, which callers cannot tell apart from "not bound".
        if (component == null) {
            return false;
        }
        return component.isBoundPlatformAccount();
    }

    /**
     * Get user basic info
     *
     * @param platform Channel
     * @param callback WAUser
     */
    public static void getAccountInfo(Activity activity, String platform, final WACallback<WAUser> callback) {
        // Channel-scoped lookups like this one report a missing component with code 400, unlike
        // the -102 used by the login paths. The error is logged whether or not a callback was
        // given.
        WAIUser component = WAComponentFactory.createComponent(platform, "USR");
        if (component == null) {
            String errMsg = "Platform \"" + platform + "\" not supported!";
            if (callback != null) {
                callback.onError(400, errMsg, null, null);
            }
            LogUtil.e(TAG, "Get account info failed: Platform \"" + platform + "\" not found");
            return;
        }
        component.getAccountInfo(activity, callback);
    }

    /**
     * Query authenticate state of loginUser
     * @param platform Channel
     * @param callback receives the authenticate state
     */
    public static void queryLoginUserAuthenticateState(Activity activity, String platform, final WACallback<Integer> callback) {
        // Same lookup and 400 error pattern as getAccountInfo; the state value is produced by the
        // component and passed to the callback.
        WAIUser component = WAComponentFactory.createComponent(platform, "USR");
        if (component == null) {
            String errMsg = "Platform \"" + platform + "\" not supported!";
            if (callback != null) {
                callback.onError(400, errMsg, null, null);
            }
            LogUtil.e(TAG, "Query loginUser authenticate state failed: Platform \"" + platform + "\" not found");
            return;
        }
        component.queryLoginUserAuthenticateState(activity, callback);
    }

    /**
     * @param platform Channel
     * @param callback receives the account change
     */
    public static void setSuspendWindowChangeAccountListener(Activity activity, String platform, final WACallback<WALoginResult> callback) {
        // Registers the listener on the channel's component. When that component is missing, the
        // callback is used once to deliver the 400 error.
        WAIUser component = WAComponentFactory.createComponent(platform, "USR");
        if (component == null) {
            String errMsg = "Platform \"" + platform + "\" not supported!";
            if (callback != null) {
                callback.onError(400, errMsg, null, null);
            }
            LogUtil.e(TAG, "Set suspend window change account listener failed: Platform \"" + platform + "\" not found");
            return;
        }
        component.setSuspendWindowChangeAccountListener(activity, callback);
    }

    /**
     * @param platform Channel
     */
    public static void setSessionInvalidListener(String platform, final WACallback<WAResult> callback) {
        // Same pattern for the session-invalid listener: a 400 error through the callback plus a
        // log line when the platform cannot be resolved.
        WAIUser component = WAComponentFactory.createComponent(platform, "USR");
        if (component == null) {
            String errMsg = "Platform \"" + platform + "\" not supported!";
            if (callback != null) {
                callback.onError(400, errMsg, null, null);
            }
            LogUtil.e(TAG, "Set session invalid listener failed: Platform \"" + platform + "\" not found");
            return;
        }
        component.setSessionInvalidListener(callback);
    }

    /**
     * @param platform Channel
     * @param data     Role data
     */
    public static void submitRoleData(String platform, Activity activity, Map<String, Object> data) {
        // There is no callback, so a missing component is visible only in the log. The role data
        // map is passed to the component as given.
        WAIUser component = WAComponentFactory.createComponent(platform, "USR");
        if (component == null) {
            LogUtil.e(TAG, "Submit role data failed: Platform \"" + platform + "\" not found");
            return;
        }
        component.submitRoleData(activity, data);
    }
    /**
     * Passes the entry context and intent to every user component
     */
    public static void entryLoginInit(Context context, Intent intent) {
        // Every registered USR component receives the same context and intent, in the map's
        // iteration order. Components the factory cannot build are skipped.
        Map<String, WAComponent> modules = WASdkProperties.getInstance().getComponentsByModule("USR");
        for (WAComponent entry : modules.values()) {
            WAIUser component = WAComponentFactory.createComponent(entry.getPlaf(), entry.getModule());
            if (component != null) {
                component.entryLoginInit(context, intent);
            }
        }
    }

    public static void getUserCenterNotice(Activity activity, WACallback<WAShortUrlResult> callback) {

        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            if (callback != null) {
                // The quoted name in this message is literal text inside the string, not the value
                // of a constant.
                callback.onError(400, "Platform \"WAConstants.CHANNEL_WA\" not supported!", null, null);
            }
            LogUtil.e(TAG, "WAUserProxy--" + "WA get user center Notice not supported");
            return;
        }
        component.getUserCenterNoticeData(activity, callback);
    }

    public static void showUserCenterNoticeUI(Activity activity, WACallback<WAShortUrlResult> callback) {

        // Same as getUserCenterNotice, except that the component is asked to show the notice UI
        // and not just fetch its data.
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"WAConstants.CHANNEL_WA\" not supported!", null, null);
            }
            LogUtil.e(TAG, "WAUserProxy--" + "WA show user center ui not supported");
            return;
        }
        component.showUserCenterNoticeUI(activity, callback);
    }

    public static void queryUserCertificationInfo(Activity activity, String platform, final WACallback<WACertificationInfo> callback) {
        // Same pattern as queryLoginUserAuthenticateState, and the log text reuses that method's
        // wording.
        WAIUser component = WAComponentFactory.createComponent(platform, "USR");
        if (component == null) {
            String errMsg = "Platform \"" + platform + "\" not supported!";
            if (callback != null) {
                callback.onError(400, errMsg, null, null);
            }
            LogUtil.e(TAG, "Query loginUser authenticate state failed: Platform \"" + platform + "\" not found");
            return;
        }
        component.queryUserCertificationInfo(activity, callback);
    }

    public static void openAccountCenter(Activity activity, WAAccountCallback waAccountCallback) {
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            LogUtil.e(TAG, "WAUserProxy--" + "WA AccountCenter not supported");
        }
    }

    public static void openRealNameAuthManager(Activity activity, WACallback<WACertificationInfo> waCallback) {
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            LogUtil.e(TAG, "WAUserProxy--" + "WA RealNameAuth not supported");
        }
    }

    public static boolean canOpenRealNameAuth(Activity activity) {
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            LogUtil.e(TAG, "WAUserProxy--" + "WA RealNameAuth not supported");
        }
        return false;
    }

    public static void openAccountSwitchManager(Activity activity, final WACallback<WALoginResult> callback) {
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            LogUtil.e(TAG, "WAUserProxy--" + "WA AccountSwitch not supported");
        }
    }

    public static boolean canOpenAccountSwitch() {
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            LogUtil.e(TAG, "WAUserProxy--" + "WA canOpenAccountSwitch not supported");
        }
        return false;
    }

    public static boolean canOpenAccountManager() {
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            LogUtil.e(TAG, "WAUserProxy--" + "WA canOpenAccountManager not supported");
        }
        return false;
    }

    public static void openReview(Activity activity, WACallback<Boolean> callback) {
        // Review uses a fixed channel key different from the "WINGA" key used by the surrounding
        // methods. When that component is missing, the callback receives onError 400 with true as
        // its result value.
        WAIUser component = WAComponentFactory.createComponent("GOOGLE", "USR");
        if (component == null) {
            LogUtil.e(TAG, "WAUserProxy--" + "WA openReview not supported");
            if (callback != null) {
                callback.onError(400, "WA openReview not supported", true, null);
            }
        } else {
            component.openReview(activity, callback);
        }
    }

    public static void openPrivacyAgreementWindow(Activity activity, WACallback<Boolean> callback) {
        // Init base components first
        WASdkProperties.getInstance().initComponents(activity);

        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            LogUtil.e(TAG, "WAUserProxy--" + "WA openPrivacyAgreementWindow not supported");
        }
    }

    public static void openGameReview(Activity activity, WAGameReviewCallback callback) {
        // Game review goes through the "WINGA" component. When it is missing, only a log line is
        // written and the callback is never invoked.
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            LogUtil.e(TAG, "WAUserProxy-- WA openReview not supported");
            return;
        }
        component.openGameReview(activity, callback);
    }

    public static void requestDeleteAccountUI(Activity activity, WACallback<WAResult> callback) {
        // Account deletion UI: a missing component is only logged, and the callback is not called.
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            LogUtil.e(TAG, "WAUserProxy-- WA requestDeleteAccountUI not supported");
            return;
        }
        component.requestDeleteAccountUI(activity, callback);
    }

    public static void requestDeleteAccount(WACallback<WADeleteResult> callback){
        // Same handling as requestDeleteAccountUI: a log line only, no callback.
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            LogUtil.e(TAG, "WAUserProxy-- WA requestDeleteAccount not supported");
            return;
        }
        component.requestDeleteAccount(callback);
    }

    public static void cancelRequestDeleteAccount(String userId,WACallback<WAResult> callback){
        // Forwards userId unchanged. A missing component is only logged, and the callback is not
        // called.
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            LogUtil.e(TAG, "WAUserProxy-- WA cancelRequestDeleteAccount not supported");
            return;
        }
        component.cancelRequestDeleteAccount(userId,callback);
    }

    public static boolean canCheckIdentity(){
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        // Returns false when the component is missing, so "unsupported" and "cannot check" look
        // the same to callers.
        if (component == null) {
            LogUtil.e(TAG, "WAUserProxy-- WA canCheckIdentity not supported");
            return false;
        }
        return component.canCheckIdentity();
    }

    public static void identityCheck(String userName,String idNum,WACallback<WAResult> callback){
        WAIUser component = WAComponentFactory.createComponent("WINGA", "USR");
        if (component == null) {
            LogUtil.e(TAG, "WAUserProxy-- WA identityCheck not supported");
        }
    }

}
