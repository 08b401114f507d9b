/*
 * Implements the core module for the WINGA platform on top of the online parameters. initialize
 * starts the asynchronous parameter load and then login setup. The privacy and open-URL methods
 * read whatever parameters are saved when they are called. Before the first load has answered,
 * they see the values stored on an earlier start or the empty defaults. getClientId is independent
 * of both and only touches prefs.
 */
package com.wa.sdk.wa.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.widget.AgreementDialog;

import java.util.UUID;

/**
 * The WINGA core component (platform "WINGA", module "CORE"): online parameters, client id,
 * privacy page and the open URL.
 */
public class WASdkCore extends WAICore {

    public WASdkCore() {
    }

    @Override
    public void initialize(Activity activity) {
        // Only starts the request; the getters below may run before it answers and then read older
        // saved values.
        WASdkOnlineParameter.getInstance().load(activity);
        WASdkLogin.getInstance().initialize(activity);
    }

    @Override
    public void setDebugMode(boolean debug) {
        LogUtil.setDebugMode(debug);
    }

    /**
     * Called before initialize: the id is made once and kept in prefs "wa_sdk_config", so it
     * stays the same across starts.
     */
    @Override
    public synchronized String getClientId(Context context) {
        // The method is synchronized on this object, so two threads asking at once cannot each
        // create and save a different id.
        WASharedPrefHelper prefs = WASharedPrefHelper.newInstance(context, WAConfig.SHARE_PRE_CONFIG);
        String clientId = prefs.getString(WAConfig.SP_KEY_CLIENT_ID, "");
        if (TextUtils.isEmpty(clientId)) {
            // A random UUID without dashes, which is 32 hex characters.
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.saveString(WAConfig.SP_KEY_CLIENT_ID, clientId);
        }
        return clientId;
    }

    @Override
    public String getPrivacyUrl(Context context) {
        return WASdkOnlineParameter.getInstance().getClientParameter().getPrivacyUrl();
    }

    @Override
    public String getPrivacyUpdateTime(Context context) {
        return WASdkOnlineParameter.getInstance().getClientParameter().getPrivacyUpdateTime();
    }

    /**
     * Shows the privacy page in an AgreementDialog; the callback gets onSuccess when it is
     * closed, or onError when there is no privacy page.
     */
    @Override
    public void showPrivacyUI(Context context, final WACallback<WAResult> callback) {
        String url = getPrivacyUrl(context);
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                // Reports 400 with no result; an empty URL and a missing URL both count as none.
                callback.onError(400, "No privacy url", null, null);
            }
            return;
        }
        AgreementDialog dialog = new AgreementDialog(context);
        // The callback fires when the dialog closes, not when it is shown.
        dialog.setCallback(new AgreementDialog.Callback() {
            @Override
            public void onClose() {
                if (callback != null) {
                    callback.onSuccess(200, "Privacy closed", new WAResult(200, "Privacy closed"));
                }
            }
        });
        dialog.showAgreement(context.getString(R.string.wa_core_privacy_title), url);
    }

    /**
     * Opens the online parameter's URL in the browser, or calls onError when there is none.
     */
    @Override
    public void showOpenUrl(Context context, WACallback<WAResult> callback) {
        String url = WASdkOnlineParameter.getInstance().getClientParameter().getOpenUrl();
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError(400, "No open url", null, null);
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(WASdkLogTag.TAG, "No app opens " + url);
            if (callback != null) {
                callback.onError(400, "No app opens the url", null, e);
            }
            return;
        }
        // Success means the browser intent was accepted, not that the page loaded.
        if (callback != null) {
            callback.onSuccess(200, "success", new WAResult(200, "success"));
        }
    }
}
