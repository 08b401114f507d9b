/*
 * Keeps the server-provided list of login methods and starts logins for the WA SDK, as a lazily
 * created singleton built on UserLoginManager. initialize records a tracking event and starts a
 * first queryLoginType. Each query runs a LoginTypeTask on the SDK executor: the task signs and
 * posts the request in the background, stores per-platform login URLs in the login session and
 * preloads logos. When the server answers code 200, the task then replaces mLoginTypeMap on the
 * main thread. login checks initialization, unpacks APPSELF credentials from extra and hands off
 * to the inherited loginWA; getLoginTypeData and isLoginPlatformOn see an empty list until a query
 * succeeds.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.WASdkVersion;
import com.wa.sdk.wa.common.utils.ImageUtils;
import com.wa.sdk.wa.user.model.WASdkLoginType;
import com.wa.sdk.wa.user.model.WASdkLoginTypeResult;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WA SDK Login Logic
 *
 */
public class WASdkLogin extends UserLoginManager {

    /**
     * Login methods keyed by platform, in the order the server listed them; filled only by
     * updateLoginTypeData after a successful query.
     */
    private final Map<String, WASdkLoginType> mLoginTypeMap;

    /**
     * The most recent query task; queryLoginType cancels it before starting another, so only the
     * newest query can update the map.
     */
    private LoginTypeTask mLoginTypeTask;
    private static WASdkLogin mInstance;

    private WASdkLogin() {
        super();
        mLoginTypeTask = null;
        mLoginTypeMap = new LinkedHashMap<>();
    }

    /**
     * Creation happens under the class lock, so concurrent first calls still share one instance.
     */
    public static WASdkLogin getInstance() {
        synchronized (WASdkLogin.class) {
            if (mInstance == null) {
                mInstance = new WASdkLogin();
            }
            return mInstance;
        }
    }

    /**
     * Replaces the whole map. A null collection leaves the old entries in place, while an empty
     * one empties the map. If two entries share a platform, the later one wins but keeps the first
     * one's position, since LinkedHashMap keeps insertion order when a key is put again.
     */
    private void updateLoginTypeData(Collection<WASdkLoginType> data) {
        if (data == null) {
            return;
        }
        mLoginTypeMap.clear();
        for (WASdkLoginType loginType : data) {
            mLoginTypeMap.put(loginType.getPlatform(), loginType);
        }
    }

    /**
     * Only resets the last-used platform in the inherited login session; the login-type map is
     * kept. Does nothing before a session exists.
     */
    public void clearLoginCache() {
        LogUtil.i("WA_INTERFACE_3.20.0", "清除登录方式缓存：" + (mLoginSession != null));
        if (mLoginSession == null) {
            return;
        }
        mLoginSession.resetLastLoginPlatform();
    }

    /**
     * Returns the map's live values view, so later successful queries show through it without
     * another call.
     */
    public Collection<WASdkLoginType> getLoginTypeData() {
        return mLoginTypeMap.values();
    }

    @Override
    public void initialize(Context context) {
        // The check runs before super.initialize, so the tracking event and the background query
        // happen only while mInitialized is still false. The query has no callback, so its result
        // reaches callers only through the map.
        if (!mInitialized) {
            // 统计登录方式拉取并查询登录方式
            new WAEvent.Builder()
                    .setDefaultEventName("ghw_initiated_login_way")
                    .build()
                    .track(context);
            queryLoginType(null);
        }
        super.initialize(context);
    }

    /**
     * False for every platform until a query has answered code 200, and afterwards for any
     * platform the last successful answer left out.
     */
    public boolean isLoginPlatformOn(String platform) {
        return mLoginTypeMap.containsKey(platform);
    }

    public void login(Activity activity, String platform, WACallback<WALoginResult> callback,
               String extra) {
        // Without initialization the callback gets error 400, and no tracking or request happens.
        if (!mInitialized) {
            LogUtil.e(WASdkLogTag.TAG, "Sdk uninitialized!");
            if (callback != null) {
                callback.onError(400, "Sdk uninitialized", null, null);
            }
            return;
        }

        resetContextIfNeeded(activity);

        // Only APPSELF fills these; other platforms log in with empty puserId and accessToken and
        // pass extra unchanged as extInfo.
        String puserId = "";
        String accessToken = "";
        // APPSELF 时 extra 形如：{"puserId":"","accessToken":"","extInfo":"","appSelfLogin":true}
        String extInfo = extra;

        // For APPSELF, extra must be a JSON object. For example
        // {"puserId":"u1","accessToken":"t1","extInfo":"x"} gives puserId u1, accessToken t1 and
        // extInfo x, and missing keys become empty strings. Text that is not a JSON object ends
        // the call with error 400.
        if ("APPSELF".equals(platform)) {
            try {
                JSONObject appSelfJson = new JSONObject(extra);
                boolean appSelfLogin = appSelfJson.optBoolean("appSelfLogin", true);
                puserId = appSelfJson.optString("puserId");
                accessToken = appSelfJson.optString("accessToken");
                extInfo = appSelfJson.optString("extInfo");
            } catch (JSONException e) {
                LogUtil.e(WASdkLogTag.TAG, LogUtil.getStackTrace(e));
                if (callback != null) {
                    callback.onError(400, "App Self Login Extra Info Parse Error.", null, e);
                }
                return;
            }
        }
        // 统计点击登录方式
        LoginTrack.getInstance().ghwInitiatedPlatformLogin(activity, platform);
        // Reached only after any APPSELF parsing succeeded, so neither the click event above nor
        // this hand-off to the inherited loginWA happens for unparsable extra.
        loginWA(platform, puserId, accessToken, callback, extInfo);
    }


    /**
     * Under AsyncTask rules a cancelled task never runs onPostExecute. The superseded query
     * therefore never updates the map, and its callback hears onCancel through onCancelled.
     */
    public void queryLoginType(WACallback<WASdkLoginTypeResult> callback) {
        if (mLoginTypeTask != null && !mLoginTypeTask.isCancelled()) {
            mLoginTypeTask.cancel(true);
        }
        // A new task is needed each time, since an AsyncTask instance runs only once. It runs on
        // the shared SDK executor rather than on AsyncTask's default serial executor.
        mLoginTypeTask = new LoginTypeTask(callback);
        // 执行异步请求及解析
        mLoginTypeTask.executeOnExecutor(WAExecutor.getInstance().getExecutorService());
    }

    /**
     * 查询用户认证信息
     */
    public void queryUserCertificationInfo(Activity activity, WACallback<WACertificationInfo> callback) {
        // Nothing is read when callback is null. Age and real-name status come from a fresh
        // WALoginSession over the activity, and any exception while reading them becomes error 400
        // with no result.
        if (callback != null) {
            try {
                WALoginSession loginSession = new WALoginSession(activity);
                WACertificationInfo certificationInfo = new WACertificationInfo();
                certificationInfo.setAge(loginSession.getAge());
                certificationInfo.setUserRealNameStatus(loginSession.getUserRealNameStatus());
                callback.onSuccess(200, "success", certificationInfo);
            } catch (Exception e) {
                callback.onError(400, "call queryUserCertificationInfo error", null, null);
            }
        }
    }

    /**
     * Runs one login-type query. doInBackground builds and posts the signed request and parses the
     * reply off the main thread, then onPostExecute or onCancelled delivers the result on the main
     * thread.
     */
    private class LoginTypeTask extends AsyncTask<String, Integer, WASdkLoginTypeResult> {

        /**
         * May be null; every delivery checks it first.
         */
        private WACallback<WASdkLoginTypeResult> callback;

        public LoginTypeTask(WACallback<WASdkLoginTypeResult> callback) {
            super();
            this.callback = callback;
        }

        @Override
        protected WASdkLoginTypeResult doInBackground(String... params) {
            // Request and parse failures set code 400 on this object instead of throwing, so
            // onPostExecute still receives a result to read.
            WASdkLoginTypeResult ret = new WASdkLoginTypeResult();
            // The sign input concatenates appId, appKey, sdkVer, OS, "android", "android" and
            // clientId with no separators. With appId A, appKey K, sdkVer V, OS O and clientId C
            // it is AKVOandroidandroidC, and its MD5 hex becomes osign.
            StringBuilder signString = new StringBuilder();
            // appId
            signString.append(WASdkProperties.getInstance().getSdkAppId());
            // appKey
            signString.append(WASdkProperties.getInstance().getSdkAppKey());
            // sdkVer
            signString.append(WASdkVersion.SDK_VER);
            // osVer
            signString.append(WASdkProperties.getInstance().getOS());
            // runPlatform
            signString.append("android");
            // sdkType
            signString.append("android");
            signString.append(WASdkProperties.getInstance().getClientId());

            // 签名原文含 appKey，不输出到日志
            LogUtil.v(WASdkLogTag.TAG, "WASdkLogin type--sign string built");

            // If MD5 is unavailable, the error is logged and sign stays null; the request is still
            // built with that null under osign.
            String sign = null;
            try {
                sign = WAUtil.getMD5Hex(signString.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(WASdkLogTag.TAG, "WASdkLogin type--Get sign string failed: " + LogUtil.getStackTrace(e));
            }

            LogUtil.v(WASdkLogTag.TAG, "WASdkLogin type--sign:" + sign);
            // A TreeMap keeps the parameters sorted by key: appId, clientId, os, osign,
            // runPlatform, sdkType, sdkVer. appKey is not among them and enters only through the
            // sign.
            SortedMap<String, String> requestMap = new TreeMap<>();
            requestMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
            requestMap.put("clientId", WASdkProperties.getInstance().getClientId());
            requestMap.put("os", WASdkProperties.getInstance().getOS());
            requestMap.put("runPlatform", "android");
            requestMap.put("sdkVer", WASdkVersion.SDK_VER);
            requestMap.put("sdkType", "android");
            requestMap.put("osign", sign);


            try {
                // 执行请求
                HttpResult<String> httpResult = HttpRequest.httpPostRequest(WASdkLogTag.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v8/login_way.do", requestMap);
                String result = httpResult.getResponseData();

                // Only HTTP 200 is parsed as a normal reply. The body's own code field then
                // decides success, and only code 200 reads the data array.
                if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
                    JSONObject respJson = new JSONObject(result);
                    // 解析请求结果
                    int code = respJson.optInt("code");
                    String message = respJson.optString("msg");
                    ret.setCode(code);
                    if (200 == code) {
                        ret.setMessage(TextUtils.isEmpty(message) ? "Get data success" : message);
                        // size is copied as the server sent it, defaulting to 0; it is not
                        // compared with the number of entries read.
                        ret.setSize(respJson.optInt("size", 0));
                        JSONArray typeArr = respJson.optJSONArray("data");
                        if (typeArr != null) {
                            // 解析请求结果Data
                            for (int i = 0; i < typeArr.length(); i++) {
                                // Non-object items and items with an empty platform are skipped. A
                                // kept item with a non-empty loginUrl stores it in the session
                                // right away, on this background thread, before the map is
                                // replaced.
                                JSONObject typeJson = typeArr.optJSONObject(i);
                                if (typeJson != null) {
                                    String platform = typeJson.optString("platform");
                                    if (!StringUtil.isEmpty(platform)) {
                                        // 服务端返回中转页地址
                                        String loginUrl =  typeJson.optString("loginUrl");
                                        if (!TextUtils.isEmpty(loginUrl)) {
                                            mLoginSession.savePlatformLoginUrl(platform, loginUrl);
                                        }
                                        String logoUrl = typeJson.optString("logoUrl");
                                        WASdkLoginType loginType = new WASdkLoginType(platform, logoUrl);
                                        // Only the exact string "1" marks the type as official; a
                                        // missing key or any other value gives false.
                                        loginType.setOfficial("1".equals(typeJson.optString("isOfficialWebPackage")));
                                        ret.addData(loginType);
                                        // Logo preloading starts for each entry while parsing
                                        // continues; its outcome is only logged and does not
                                        // change the result.
                                        preloadLogo(mContextWeakRef, platform, logoUrl);// 预拉图片
                                    }
                                }
                            }
                        }
                    } else {
                        // A body code other than 200 is kept in the result, with msg or generated
                        // text such as "Http request error: 500" as the message.
                        ret.setMessage(TextUtils.isEmpty(message) ? "Http request error: " + code : message);
                    }
                } else {
                    // For any HTTP status other than 200, the body is still parsed as JSON for its
                    // msg, but the result code ends as 400. A body that is not JSON falls to the
                    // catch below.
                    JSONObject respJson = new JSONObject(result);
                    // 解析请求结果
                    int code = respJson.optInt("code");
                    String message = respJson.optString("msg");
                    ret.setCode(code);

                    ret.setCode(400);
                    ret.setMessage(TextUtils.isEmpty(message) ? "http request error: " + code : message);
                }
            } catch (Exception e) {
                // Any exception from the request or the parsing lands here as code 400, with the
                // exception's text as the message.
                ret.setCode(400);
                ret.setMessage(e.toString());
                LogUtil.e(WASdkLogTag.TAG, "WASdkLogin type--" + "error: " + LogUtil.getStackTrace(e));
            }

            return ret;
        }

        /**
         * 预拉图标
         */
        private void preloadLogo(WeakReference<Context> ref, final String platform, final String logoUrl) {
            // Skipped when there is no context reference or it has been cleared.
            if (ref == null || ref.get() == null) {
                return;
            }

            LogUtil.v(WASdkLogTag.TAG, "start preload " + platform + " platform image ..." + logoUrl);
            if (!StringUtil.isEmpty(logoUrl)) {
                ImageUtils.preloadImage(ref.get(), logoUrl, new ImageUtils.ImageLoadCallback() {
                    @Override
                    public void success() {
                        LogUtil.v(WASdkLogTag.TAG, "preload " + platform + " platform image success:" + logoUrl);
                    }

                    @Override
                    public void fail(Exception e) {
                        LogUtil.v(WASdkLogTag.TAG, "preload " + platform + " platform image fail url:" + logoUrl);
                    }
                });
            } else {
                LogUtil.v(WASdkLogTag.TAG, "preload " + platform + " platform image fail: logoUrl is NULL");
            }
        }

        @Override
        protected void onCancelled(WASdkLoginTypeResult result) {
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        protected void onPostExecute(WASdkLoginTypeResult result) {
            super.onPostExecute(result);
            // Mirrors onCancelled: a task that reports cancelled delivers onCancel and leaves the
            // map untouched.
            if (isCancelled()) {
                if (callback != null) {
                    callback.onCancel();
                }
                return;
            }

            // Success tracks the number of entries actually parsed, then replaces the map, then
            // calls back, so a callback reading getLoginTypeData already sees the new list. Any
            // other code tracks "-1" and keeps the previous map.
            if (200 == result.getCode()) {
                // 上报登录方式获取成功时，获取的登录方式数量
                if (mContextWeakRef != null) {
                    LoginTrack.getInstance().ghwPostLoginWay(mContextWeakRef.get(), result.getData().size() + "");
                }
                updateLoginTypeData(result.getData());
                if (callback != null) {
                    callback.onSuccess(result.getCode(), result.getMessage(), result);
                }
            } else {
                // 上报登录方式获取未成功
                if (mContextWeakRef != null) {
                    LoginTrack.getInstance().ghwPostLoginWay(mContextWeakRef.get(), "-1");
                }
                if (callback != null) {
                    callback.onError(result.getCode(), result.getMessage(), result, null);
                }
            }
        }
    }

}
