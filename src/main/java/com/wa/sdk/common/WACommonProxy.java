package com.wa.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.wa.sdk.WAActivityAnalytics;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;

/**
 * Common API proxy class.<br>
 *
 */
public final class WACommonProxy {

    /**
     * Created lazily from the "WINGA" platform's "CMN" component by the first method that needs
     * it, then reused. While creation returns null the field stays null, so every later call
     * retries the lookup.
     */
    private static WAICommon mCommonComponent;

    /**
     * Enable the Logcat.<br>
     *
     * @param activity the activity
     */
    public static void enableLogcat(Activity activity) {
        // If no component can be created, the call is dropped after logging. Nothing is queued for
        // a later attempt.
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent(
                    "WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_3.20.0", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.enableLogcat(activity);
    }

    /**
     * Disable the Logcat.<br>
     *
     * @param activity the activity
     */
    public static void disableLogcat(Activity activity) {
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent(
                    "WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_3.20.0", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.disableLogcat(activity);
    }

    /**
     * Print the data to Logcat.<br>
     *
     * @param tag the tag
     * @param msg the message
     */
    public static void log(String tag, String msg) {
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent(
                    "WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_3.20.0", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.log(tag, msg);
    }

    /**
     * Handle the event in game.<br>
     *
     * @param platform  platform name
     * @param eventName event name
     * @param sendTime  time of the event
     * @param content   parameters, Json format
     */
    public static void logEvent(String platform, String eventName, long sendTime, String content) {
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent(
                    "WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_3.20.0", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.logEvent(platform, eventName, sendTime, content);
    }

    /**
     * Gives the shared callback manager the first chance at an activity result and returns true
     * when it consumed it. This overload never forwards to any component.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return WACallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检查是否获取权限。
     *
     * @param activity   当前页面
     * @param permission 需要的权限
     * @param callback   权限申请是否成功， 回调
     */
    public static void checkSelfPermission(Activity activity, String permission, WAPermissionCallback callback) {
        // Permission checks always go to the "WINGA" component, never to a per-platform one.
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent(
                    "WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_3.20.0", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.checkSelfPermission(activity, permission, callback);
    }

    /**
     * 强制检查是否获取权限。
     *
     * @param activity             当前页面
     * @param permission           需要的权限
     * @param forceRequest         是否强制申请
     * @param denyConfirmMsg       当权限被拒绝时的需要显示的提示
     * @param permissionSettingMsg 当调用系统设置获取权限时的需要显示的提示
     * @param callback             权限申请是否成功， 回调
     */
    public static void checkSelfPermission(Activity activity, String permission, boolean forceRequest, String denyConfirmMsg, String permissionSettingMsg, WAPermissionCallback callback) {
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent(
                    "WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_3.20.0", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.checkSelfPermission(activity, permission, forceRequest, denyConfirmMsg, permissionSettingMsg, callback);
    }

    /**
     * 当获取权限后，调用此方法处理结果。
     *
     * @param activity     当前页面。
     * @param requestCode  请求码。
     * @param permissions  需要的权限。
     * @param grantResults 获取到的权限
     */
    public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Returns false when no component exists, which is also the WAICommon default. Callers
        // therefore see the result as not handled.
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent(
                    "WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_3.20.0", "Logcat dose not supported");
                return false;
            }
        }
        return mCommonComponent.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void getAppUpdateLink(WACallback<String> callback) {
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent(
                    "WINGA", "CMN");
            // Unlike the other lazy-init methods, this one reports the missing component to the
            // caller through onError with code 400. Without that, a waiting callback would never
            // be called. A null callback is allowed and only skips the report.
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_3.20.0", "Logcat dose not supported");
                if (callback != null) {
                    callback.onError(400, "WINGA platform not support module CMN", null, null);
                }
                return;
            }
        }
        mCommonComponent.getAppUpdateLink(callback);
    }

    /**
     * Show or hide the Floatview.<br>
     *
     * @param activity the activity
     * @param platform the platform name
     * @param isShow   whether to show it
     */
    public static void floatView(Activity activity, String platform, boolean isShow) {
        // The platform's configured "CMN" entry is checked first, so an unconfigured platform
        // fails before any creation attempt. Creation can still return null after that, and that
        // case is logged separately.
        if (WASdkProperties.getInstance().getComponent(platform, "CMN") == null) {
            Log.e("WA_INTERFACE_3.20.0", "Common module dose not supported");
            return;
        }
        // A new lookup is made on every call. Unlike mCommonComponent, the result is not kept.
        WAICommon component = WAComponentFactory.createComponent(platform, "CMN");
        if (component == null) {
            Log.e("WA_INTERFACE_3.20.0", "Logcat dose not supported");
        } else {
            component.floatView(activity, isShow);
        }
    }

    /**
     * Get announcement information.<br>
     *
     * @param activity the activity
     * @param platform the platform name
     */
    public static void getAnnouncementInfo(Activity activity, String platform) {
        if (WASdkProperties.getInstance().getComponent(platform, "CMN") == null) {
            Log.e("WA_INTERFACE_3.20.0", "Common module dose not supported");
            return;
        }
        WAICommon component = WAComponentFactory.createComponent(platform, "CMN");
        if (component == null) {
            Log.e("WA_INTERFACE_3.20.0", "Logcat dose not supported");
        } else {
            component.getAnnouncementInfo(activity);
        }
    }

    /**
     * Create an ad page.<br>
     *
     * @param activity the activity
     * @param platform the platform name
     * @param callback the callback
     */
    public static WAActivityAdPage getActivityAdPage(Activity activity, String platform, WACallback<WAResult> callback) {
        if (WASdkProperties.getInstance().getComponent(platform, "CMN") == null) {
            Log.e("WA_INTERFACE_3.20.0", "Common module dose not supported");
            return null;
        }
        WAICommon component = WAComponentFactory.createComponent(platform, "CMN");
        // Null is returned both when the platform is unconfigured and when creation fails. Callers
        // cannot tell the two cases apart.
        WAActivityAdPage adPage = null;
        if (component == null) {
            Log.e("WA_INTERFACE_3.20.0", "Logcat dose not supported");
        } else {
            adPage = component.getActivityAdPage(activity, callback);
        }
        return adPage;
    }

    /**
     * Create an activity analytics.<br>
     *
     * @param activity the activity
     * @param platform the platform name
     * @return the activity analytics, or null if not supported
     */
    public static WAActivityAnalytics getActivityAnalytics(Activity activity, String platform) {
        // Same two-step check as getActivityAdPage: either failure yields null.
        if (WASdkProperties.getInstance().getComponent(platform, "CMN") == null) {
            Log.e("WA_INTERFACE_3.20.0", "Common module dose not supported");
            return null;
        }
        WAICommon component = WAComponentFactory.createComponent(platform, "CMN");
        if (component == null) {
            Log.e("WA_INTERFACE_3.20.0", "Logcat dose not supported");
            return null;
        }
        return component.getActivityAnalytics(activity);
    }

    /**
     * Forwards onCreate to all common components.<br>
     *
     * @param activity the activity
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // Each lifecycle event goes to every platform registered for "CMN", in keySet order.
        // Components that cannot be created are skipped without logging, and an empty map makes
        // the call a no-op.
        for (String platformName : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon component = WAComponentFactory.createComponent(platformName, "CMN");
            if (component != null) {
                component.onCreate(activity, savedInstanceState);
            }
        }
    }

    /**
     * Forwards onStart to all common components.<br>
     *
     * @param activity the activity
     */
    public static void onStart(Activity activity) {
        for (String platformName : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon component = WAComponentFactory.createComponent(platformName, "CMN");
            if (component != null) {
                component.onStart(activity);
            }
        }
    }

    /**
     * Forwards onResume to all common components.<br>
     *
     * @param activity the activity
     */
    public static void onResume(Activity activity) {
        for (String platformName : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon component = WAComponentFactory.createComponent(platformName, "CMN");
            if (component != null) {
                component.onResume(activity);
            }
        }
    }

    /**
     * Forwards onPause to all common components.<br>
     *
     * @param activity the activity
     */
    public static void onPause(Activity activity) {
        for (String platformName : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon component = WAComponentFactory.createComponent(platformName, "CMN");
            if (component != null) {
                component.onPause(activity);
            }
        }
    }

    /**
     * Forwards onStop to all common components.<br>
     *
     * @param activity the activity
     */
    public static void onStop(Activity activity) {
        for (String platformName : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon component = WAComponentFactory.createComponent(platformName, "CMN");
            if (component != null) {
                component.onStop(activity);
            }
        }
    }

    /**
     * Forwards onRestart to all common components.<br>
     *
     * @param activity the activity
     */
    public static void onRestart(Activity activity) {
        for (String platformName : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon component = WAComponentFactory.createComponent(platformName, "CMN");
            if (component != null) {
                component.onRestart(activity);
            }
        }
    }

    /**
     * Forwards onNewIntent to all common components.<br>
     *
     * @param activity the activity
     * @param intent   the intent
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        for (String platformName : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon component = WAComponentFactory.createComponent(platformName, "CMN");
            if (component != null) {
                component.onNewIntent(activity, intent);
            }
        }
    }

    /**
     * Forwards onActivityResult to all common components.<br>
     *
     * @param activity    the activity
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the intent
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 优先统一处理回调
        if (onActivityResult(requestCode, resultCode, data)) {
            // A result consumed by the callback manager is not passed on to any component. A
            // request code handled there is never seen by the platforms.
            return;
        }
        // Reached only when the callback manager returned false.
        for (String platformName : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon component = WAComponentFactory.createComponent(platformName, "CMN");
            if (component != null) {
                component.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Forwards onDestroy to all common components.<br>
     *
     * @param activity the activity
     */
    public static void onDestroy(Activity activity) {
        for (String platformName : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon component = WAComponentFactory.createComponent(platformName, "CMN");
            if (component != null) {
                component.onDestroy(activity);
            }
        }
    }
}
