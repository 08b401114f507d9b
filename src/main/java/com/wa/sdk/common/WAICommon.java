package com.wa.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.WAActivityAnalytics;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;

/**
 * 公共组件接口。
 *
 */
public abstract class WAICommon {

    /**
     * Enable the Logcat.<br>
     *
     * @param activity the activity
     */
    public void enableLogcat(Activity activity) {
    }

    /**
     * Disable the Logcat.<br>
     *
     * @param activity the activity
     */
    public void disableLogcat(Activity activity) {
    }

    /**
     * Print the data to Logcat.<br>
     *
     * @param tag the tag
     * @param msg the message
     */
    public void log(String tag, String msg) {
    }

    /**
     * Handle the event in game.<br>
     *
     * @param platform  platform name
     * @param eventName event name
     * @param sendTime  time of the event
     * @param content   parameters, Json format
     */
    public void logEvent(String platform, String eventName, long sendTime, String content) {
    }

    /**
     * Returns false, meaning the result was not handled. WACommonProxy returns the same value when
     * no component exists.
     */
    public boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    /**
     * Both permission-check defaults do nothing and never invoke the callback. An override that
     * supports permissions has to call it itself.
     */
    public void checkSelfPermission(final Activity activity, final String permission, final WAPermissionCallback callback) {
    }

    public void checkSelfPermission(final Activity activity, final String permission, final boolean forceRequest, final String denyConfirmMsg, final String permissionSettingMsg, final WAPermissionCallback callback) {
    }

    /**
     * The default never calls the callback. WACommonProxy reports code 400 only when the component
     * is missing, not when it keeps this default.
     */
    public void getAppUpdateLink(WACallback<String> callback) {
    }

    /**
     * Show or hide the Floatview.<br>
     *
     * @param activity the activity
     * @param isShow   whether to show it
     */
    public void floatView(Activity activity, boolean isShow) {
    }

    /**
     * Get announcement information.<br>
     *
     * @param activity the activity
     */
    public void getAnnouncementInfo(Activity activity) {
    }

    /**
     * Create an ad page.<br>
     *
     * @param activity the activity
     * @param callback the callback
     */
    public WAActivityAdPage getActivityAdPage(Activity activity, WACallback<WAResult> callback) {
        // Null means unsupported, and WACommonProxy hands it straight back to the caller.
        return null;
    }

    /**
     * Create an activity analytics.<br>
     *
     * @param activity the activity
     * @return the activity analytics, or null if not supported
     */
    public WAActivityAnalytics getActivityAnalytics(Activity activity) {
        // Null means unsupported, and WACommonProxy returns it unchanged.
        return null;
    }

    /**
     * The lifecycle hooks default to no-ops. WACommonProxy calls them on every registered "CMN"
     * component, so overrides run for each forwarded event.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy(Activity activity) {
    }

    public String getInviteRewardStatusSPKey(String platform, String platformUserId) {
        return "";
    }

    /**
     * The invite methods default to no-ops that never invoke their callbacks.
     */
    public void createInviteRecord(String platform, String requestId, String inviteeIds, WACallback<WAResult> callback) {
    }

    public void inviteEventReward(String platform, String eventName, WACallback<WAResult> callback) {
    }

    public void inviteInstallReward(String platform, String platformUserId, String accessToken, String inviteIds, final WACallback<WAResult> callback) {
    }

}
