/*
 * Logs in through a platform's web page. login first reads the platform and extra info from its
 * JSON argument, then either reuses the platform credentials saved in the session or opens the
 * page; a failed reuse falls back to the page. showLoginPage watches the page's navigation in an
 * AgreementDialog and hands the puserId and accessToken it finds to a callback, which
 * loginWithPage turns into a WA login. initialize, logout and onActivityResult do nothing, since
 * the whole flow runs inside the dialog.
 */
package com.wa.sdk.wa.user.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.widget.AgreementDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web login component (platform "WEB_LOGIN", module "USR"; GHG_INTEGRATION and R2_INTEGRATION map
 * to it). The platform's login page (its loginUrl from login_way) opens in a WebView dialog. When
 * the page is done it goes to a URL carrying puserId and accessToken: those are the platform
 * credentials, which log in to WA (or, through AccountService, bind the platform).
 */
public class WAWebLoginUser extends WAIUser {

    @Override
    public void initialize(Context context) {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // No activity results are used, so none are claimed as handled.
        return false;
    }

    /**
     * extra has the WAUtil.extraWrapper form {"platform":"..","realExtInfo":".."}. With
     * checkSavedUser, the platform user saved in the session logs in without the page; the page
     * opens when there is none or that login fails.
     */
    @Override
    public void login(final Activity activity, boolean checkSavedUser, final WACallback<WALoginResult> callback, String extra) {
        // On bad JSON both stay empty strings and the login goes on with an empty platform.
        String platform = "";
        String realExtInfo = "";
        try {
            JSONObject extraJson = new JSONObject(extra);
            platform = extraJson.optString("platform");
            realExtInfo = extraJson.optString("realExtInfo");
        } catch (JSONException e) {
            LogUtil.w(WASdkLogTag.TAG, "Web login parse extra JSON Error:" + e.getMessage());
        }
        // Final copies for the callbacks below, which cannot capture the reassigned locals.
        final String loginPlatform = platform;
        final String extInfo = realExtInfo;
        WALoginSession session = WASdkLogin.getInstance().getLoginSession();
        // The saved credentials are reused only for the same platform and only when both the
        // platform user id and the token are present.
        if (checkSavedUser && platform.equals(session.getLoginPlatform())
                && !TextUtils.isEmpty(session.getPlatformUserId()) && !TextUtils.isEmpty(session.getPlatformToken())) {
            WASdkLogin.getInstance().loginWA(platform, session.getPlatformUserId(), session.getPlatformToken(),
                    new WACallback<WALoginResult>() {
                        @Override
                        public void onSuccess(int code, String message, WALoginResult result) {
                            if (callback != null) {
                                callback.onSuccess(code, message, result);
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }

                        @Override
                        public void onError(int code, String message, WALoginResult result, Throwable throwable) {
                            // Any failure of the saved credentials opens the page instead, so the
                            // caller never sees that error.
                            loginWithPage(activity, loginPlatform, callback, extInfo);
                        }
                    }, extInfo);
            return;
        }
        loginWithPage(activity, platform, callback, extInfo);
    }

    private void loginWithPage(Activity activity, final String loginPlatform, final WACallback<WALoginResult> callback,
                               final String extInfo) {
        showLoginPage(activity, loginPlatform, new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int code, String message, WALoginResult page) {
                // The caller's callback goes straight to loginWA, so WA's own answer reaches the
                // caller; a null callback is passed on as it is.
                WASdkLogin.getInstance().loginWA(loginPlatform, page.getPlatformUserId(), page.getPlatformToken(),
                        callback, extInfo);
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(int code, String message, WALoginResult result, Throwable throwable) {
                if (callback != null) {
                    callback.onError(code, message, result, throwable);
                }
            }
        });
    }

    @Override
    public void logout() {
    }

    /**
     * Opens the platform's login page. onSuccess gets a result holding the platform, puserId
     * (getPlatformUserId) and accessToken (getPlatformToken) the page handed back; closing the
     * dialog gives onCancel; no saved login page gives onError(400).
     */
    public void showLoginPage(Activity activity, final String platform, final WACallback<WALoginResult> callback) {
        // Precondition: callback is not null; unlike login, this method calls it without a check.
        String loginUrl = WASdkLogin.getInstance().getLoginSession().getPlatformLoginUrl(platform);
        if (TextUtils.isEmpty(loginUrl)) {
            // Without a saved login page the dialog is never built, so no cancel follows this
            // error.
            callback.onError(400, "No login page for " + platform, null, null);
            return;
        }
        final AgreementDialog dialog = new AgreementDialog(activity);
        // A one-element array, so the client and the close callback, which can only capture final
        // locals, share one flag.
        final boolean[] answered = {false};
        dialog.setWebViewClient(new WebViewClient() {
            /**
             * Returns true, stopping the navigation, when the URL carries both credentials.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // getQueryParameter throws on opaque URIs, such as those with a scheme but no
                // slashes, so those load normally.
                if (!uri.isHierarchical()) {
                    return false;
                }
                String puserId = uri.getQueryParameter("puserId");
                String accessToken = uri.getQueryParameter("accessToken");
                // Pages without both parameters keep loading in the WebView.
                if (TextUtils.isEmpty(puserId) || TextUtils.isEmpty(accessToken)) {
                    return false;
                }
                // The flag is set before dismiss() because dismissing reaches the close callback,
                // which checks it; without it onCancel would follow the success.
                answered[0] = true;
                dialog.dismiss();
                // Example: a redirect whose query holds puserId=42 and accessToken=abc yields code
                // 200, the given platform, user id "42" and token "abc".
                WALoginResult result = new WALoginResult();
                result.setCode(200);
                result.setPlatform(platform);
                result.setPlatformUserId(puserId);
                result.setPlatformToken(accessToken);
                callback.onSuccess(200, "success", result);
                // Returning true keeps the WebView from loading the credential URL.
                return true;
            }
        });
        // Back and the close button cancel; dismissing after the page answered does not.
        dialog.setCallback(() -> {
            if (!answered[0]) {
                callback.onCancel();
            }
        });
        // The title is the platform's display name from WASdkProperties.
        dialog.showAgreement(WASdkProperties.getInstance().getChannelDisplayName(platform), loginUrl);
    }
}
