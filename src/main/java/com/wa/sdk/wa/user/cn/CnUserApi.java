/*
 * Builds and sends the account requests of the mainland user flow: sending and checking
 * verification codes, sign-up, sign-in, password reset, account binding and token sign-in. Each
 * public method fills an insertion-ordered map, adds the shared SDK fields and an MD5 "osign" hash
 * over them, and starts a RequestTask. That task posts to the SDK base URL on a background thread
 * and reports through the caller's WACallback. Sign-in, token sign-in and password-reset replies
 * with code 4084 go to account-deletion handling, which can cancel the deletion through
 * DeleteCheckCallback and then resend the same signed request. parseLoginResult turns a successful
 * login payload into session state.
 */
package com.wa.sdk.wa.user.cn;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.WASdkVersion;
import com.wa.sdk.wa.user.UserLoginManager;
import com.wa.sdk.wa.user.deletion.AccountDeletionManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CnUserApi extends UserLoginManager {

    private static CnUserApi instance;

    private CnUserApi() {}

    /**
     * Lazily creates the single instance. The class lock is taken on every call, so the null check
     * and the creation always happen under it.
     */
    public static CnUserApi getInstance() {
        synchronized (CnUserApi.class) {
            if (instance == null) {
                instance = new CnUserApi();
            }
        }
        return instance;
    }

    /**
     * Asks for a code to be sent to a mobile number. Insertion order matters because signParams
     * appends the values in this order: for mobile "138" and sendType 1, the signed tail is
     * "1381androidandroid".
     */
    public AsyncTask sendMobileCode(String mobile, int sendType, WACallback<WAResult<String>> callback) {

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("sendType", sendType);
        params.put("runPlatform", "android");
        params.put("gamePlatform", "android");

        RequestTask request = new RequestTask("/v4/send_validate_code.do", signParams(params), callback);
        request.execute();

        return request;
    }

    /**
     * Uses the same endpoint and signing as sendMobileCode but is keyed by email. A null email
     * would be appended to the signature as the text "null" by StringBuilder.
     */
    public AsyncTask sendEmailCode(String email, int sendType, WACallback<WAResult<String>> callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("email", email);
        params.put("sendType", sendType);
        params.put("runPlatform", "android");
        params.put("gamePlatform", "android");

        RequestTask request = new RequestTask("/v4/send_validate_code.do", signParams(params), callback);
        request.execute();

        return request;
    }

    /**
     * Registers an account. The userName goes out under the "email" key, signUpType is always "2",
     * and bindType is 2 for a guest and 1 otherwise.
     */
    public AsyncTask signUp(String userName, String password, String validateCode,
            String mobile, boolean isGuest, WACallback<WAResult<String>> callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("runPlatform", "android");
        params.put("gamePlatform", "android");
        try {
            // The server only receives the MD5 hex of the password. If MD5 is unavailable, the key
            // is left out and signing carries on without it.
            params.put("password", WAUtil.getMD5Hex(password));
        } catch (NoSuchAlgorithmException ex) {
            LogUtil.e(WASdkLogTag.TAG, "WASdkCNUser--" + LogUtil.getStackTrace(ex));
        }
        params.put("validateCode", validateCode);
        params.put("bindType", isGuest ? 2 : 1);
        params.put("signUpType", "2");
        params.put("email", userName);
        params.put("extra", mobile);

        // extra (the mobile) is sent but kept out of the osign hash, so its value never changes
        // the signature.
        List<String> ignore = new ArrayList<>();
        ignore.add("extra");

        RequestTask request = new RequestTask("/v5/sign_up.do", signParamsWithIgnored(params, ignore), callback);
        request.execute();
        return request;
    }

    /**
     * Signs in with a password, a verification code or both. An empty one is left out of both the
     * request and the signature rather than sent blank. A 4084 reply from this endpoint goes
     * through RequestTask's account-deletion handling.
     */
    public AsyncTask signIn(String userName, String psw, String validateCode,
            String mobile, boolean isGuest, WACallback<WAResult<String>> callback) {

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userName", userName);
        try {
            if (!StringUtil.isEmpty(psw)) {
                params.put("password", WAUtil.getMD5Hex(psw));
            }
        } catch (NoSuchAlgorithmException ex) {
            LogUtil.e(WASdkLogTag.TAG, "WASdkCNUser--" + LogUtil.getStackTrace(ex));
        }
        if (!StringUtil.isEmpty(validateCode)) {
            params.put("validateCode", validateCode);
        }
        params.put("bindType", isGuest ? 2 : 1);
        params.put("runPlatform", "android");
        params.put("gamePlatform", "android");
        params.put("extra", mobile);

        List<String> ignore = new ArrayList<>();
        ignore.add("extra");

        RequestTask request = new RequestTask("/v8/sign_in.do", signParamsWithIgnored(params, ignore), callback);
        request.execute();
        return request;
    }

    /**
     * Changes the password. Empty identifiers become "", so each still takes its slot in the
     * signature without adding "null" text. Unlike sign-in, the password is always passed to
     * getMD5Hex and no key is excluded from signing.
     */
    public AsyncTask resetPassword(String userName, String mobile, String email, String psw,
            String validateCode, int optType, boolean isGuest, WACallback<WAResult<String>> callback) {

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("runPlatform", "android");
        params.put("gamePlatform", "android");
        params.put("userName", StringUtil.isEmpty(userName) ? "" : userName);
        params.put("mobile", StringUtil.isEmpty(mobile) ? "" : mobile);
        params.put("email", StringUtil.isEmpty(email) ? "" : email);
        try {
            params.put("password", WAUtil.getMD5Hex(psw));
        } catch (NoSuchAlgorithmException ex) {
            LogUtil.e(WASdkLogTag.TAG, "WASdkCNUser--" + LogUtil.getStackTrace(ex));
        }
        params.put("validateCode", validateCode);
        params.put("optType", optType);
        params.put("bindType", isGuest ? 2 : 1);

        // A 4084 reply from this endpoint is turned into success by handleAccountDeletion, which
        // rewrites the code to 200 before the normal callback runs.
        RequestTask request = new RequestTask("/v7/update_pwd.do", signParams(params), callback);
        request.execute();
        return request;
    }

    /**
     * 校验手机或邮箱验证码
     */
    public AsyncTask sendValidateCode(String mobile, String email, String validateCode, int sendType, WACallback<WAResult<String>> callback) {

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();

        String sdkVer = WASdkVersion.SDK_VER;
        String os = WASdkProperties.getInstance().getOS();
        String clientId = WASdkProperties.getInstance().getClientId();
        String appId = WASdkProperties.getInstance().getSdkAppId();
        String sdkAppKey = WASdkProperties.getInstance().getSdkAppKey();

        // A non-empty mobile wins. The email is used only when mobile is empty, and the chosen
        // value is both sent and signed as "to".
        boolean isMobile = !TextUtils.isEmpty(mobile);
        String to = isMobile ? mobile : email;

        params.put(isMobile ? "mobile" : "email", to);
        params.put("validateCode", validateCode);
        params.put("sendType", sendType);
        params.put("runPlatform", "android");
        params.put("gamePlatform", "android");

        params.put("sdkVer", sdkVer);
        params.put("os", os);
        params.put("clientId", clientId);
        params.put("appId", appId);
        // Signed by hand, with the two platform strings placed before clientId. The app key is
        // part of the hash but never added to params. Example: appId "A", key "K", sdkVer "S",
        // clientId "C", to "m", code "9" and sendType 2 hash the string "AKSandroidandroidCm92".
        String sign = appId + sdkAppKey + sdkVer + "android" + "android" + clientId + to + validateCode + sendType;
        try {
            params.put("osign", WAUtil.getMD5Hex(sign));
        } catch (NoSuchAlgorithmException ex) {
            LogUtil.e(WASdkLogTag.TAG, "WAUserDao--" + LogUtil.getStackTrace(ex));
        }

        // Passed directly because osign is already in params. Running the map through signParams
        // would overwrite osign with a hash built in a different order.
        RequestTask request = new RequestTask("/v3/validate_code.do", params, callback);
        request.execute();
        return request;
    }

    public AsyncTask bindWaAccount(String userName, String mobile, String email, String password, String validateCode,
            int sendType, boolean bindMobile, WACallback<WAResult<String>> callback) {

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();

        // Null or empty fields become "", so each adds nothing to the signature instead of "null".
        userName = StringUtil.isEmpty(userName) ? "" : userName;
        mobile = StringUtil.isEmpty(mobile) ? "" : mobile;
        email = StringUtil.isEmpty(email) ? "" : email;

        params.put("userName", userName);
        params.put("mobile", mobile);
        params.put("email", email);

        // mLoginSession is the session held by the UserLoginManager base. Only when sendType is 5
        // is its token sent as ghwToken; otherwise ghwToken stays "" and is still appended to the
        // signature, adding nothing.
        String token = mLoginSession.getToken();
        String ghwToken = "";
        if (sendType == 5) {
            ghwToken = token;
            params.put("ghwToken", ghwToken);
        }

        // The hashed password replaces the local variable, so the same MD5 value is both sent and
        // signed. With no password the key is omitted and "" is signed.
        if (!StringUtil.isEmpty(password)) {
            try {
                password = WAUtil.getMD5Hex(password);
                params.put("password", password);
            } catch (NoSuchAlgorithmException ex) {
                LogUtil.e(WASdkLogTag.TAG, "WAUserDao--" + LogUtil.getStackTrace(ex));
            }
        } else {
            password = "";
        }
        params.put("sendType", sendType);
        // Here bindType is chosen by bindMobile (2 when true) rather than by guest status as in
        // the other requests.
        int bindType = bindMobile ? 2 : 1;
        params.put("bindType", bindType);
        params.put("validateCode", validateCode);
        String userId = WASdkProperties.getInstance().getUserId();
        params.put("userId", userId);
        // The login platform of the current session is both sent and signed.
        String platform = getInstance().getLoginSession().getLoginPlatform();
        params.put("platform", platform);
        params.put("runPlatform", "android");
        params.put("gamePlatform", "android");

        String sdkVer = WASdkVersion.SDK_VER;
        String os = WASdkProperties.getInstance().getOS();
        String clientId = WASdkProperties.getInstance().getClientId();
        String appId = WASdkProperties.getInstance().getSdkAppId();
        String sdkAppKey = WASdkProperties.getInstance().getSdkAppKey();

        params.put("sdkVer", sdkVer);
        params.put("os", os);
        params.put("clientId", clientId);
        params.put("appId", appId);

        StringBuilder sb = new StringBuilder();
        // Signature order is appId, app key, sdkVer, clientId, the two platform strings, then
        // userName, mobile, email, hashed password, sendType, bindType, validateCode, ghwToken,
        // userId and platform. Moving any append changes the hash.
        sb.append(appId).append(sdkAppKey).append(sdkVer).append(clientId).append("android").append("android");
        sb.append(userName).append(mobile).append(email).append(password)
                .append(sendType).append(bindType).append(validateCode).append(ghwToken).append(userId).append(platform);

        try {
            params.put("osign", WAUtil.getMD5Hex(sb.toString()));
        } catch (NoSuchAlgorithmException ex) {
            LogUtil.e(WASdkLogTag.TAG, "bind account--" + LogUtil.getStackTrace(ex));
        }

        // Sent as built, because osign was already computed above.
        RequestTask request = new RequestTask("/v7/bind_wa_account.do", params, callback);
        request.execute();
        return request;
    }

    /**
     * Signs in with a previously issued token. The signature covers appId, app key, sdkVer,
     * clientId and the token, so "A", "K", "S", "C" and "t" hash "AKSCt". A 4084 reply can start
     * the account-deletion reminder.
     */
    public AsyncTask fastSignIn(String ghwToken, WACallback<WAResult<String>> callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("ghwToken", ghwToken);

        RequestTask request = new RequestTask("/v6/fast_sign_in.do", signParams(params), callback);
        request.execute();
        return request;
    }

    /**
     * Turns a login reply into a WALoginResult. As side effects it saves the result in the
     * session, stores the user id in WASdkProperties and runs doAfterLoginSuccess. When the JSON
     * cannot be parsed it logs, skips all side effects and returns null.
     */
    public WALoginResult parseLoginResult(String userType, String data) {

        try {
            JSONObject json = new JSONObject(data);
            WALoginResult result = new WALoginResult();
            result.setCode(json.optInt("code"));
            result.setMessage(json.optString("msg"));
            result.setPlatform(userType);
            result.setUserId(json.optString("userId"));
            result.setToken(json.optString("token"));
            // Flags arrive as ints and only 1 means true; a missing key counts as 0, so it reads
            // as false.
            result.setBindMobile(1 == json.optInt("isBindMobile", 0));
            result.setFirstLogin(1 == json.optInt("isFirstLogin", 0));
            // These fields are set only when present, so the result keeps its own defaults
            // otherwise.
            if (json.has("userRealNameStatus")) {
                result.setUserRealNameStatus(json.optInt("userRealNameStatus"));
            }
            if (json.has("age")) {
                result.setAge(json.optInt("age"));
            }
            if (json.has("gameAddiction")) {
                result.setGameAddiction(json.optInt("gameAddiction"));
            }
            if (json.has("isBindAccount")) {
                result.setIsBindAccount(json.optInt("isBindAccount"));
            }

            // isBindUser is read only when userFlag exists. userFlag is stored as a string, so 3
            // becomes "3".
            if (json.has("userFlag")) {
                result.setUserFlag("" + json.optInt("userFlag"));
                result.setBindUser(json.optBoolean("isBindUser"));
            }

            mLoginSession.saveLoginData(result);
            WASdkProperties.getInstance().setUserId(result.getUserId());
            // The platform passed here is always "WINGA", whatever userType was given.
            doAfterLoginSuccess("WINGA", result.getUserId(), result.getMessage(), result);
            return result;
        } catch (JSONException ex) {
            LogUtil.e(WASdkLogTag.TAG, LogUtil.getStackTrace(ex));
        }

        return null;
    }

    private HashMap<String, Object> signParams(LinkedHashMap<String, Object> params) {
        return signParamsWithIgnored(params, null);
    }

    /**
     * Copies params into a new HashMap and adds sdkVer, os, clientId and appId. It then adds
     * osign: the MD5 hex of appId, app key, sdkVer, clientId and every param value in insertion
     * order, skipping any keys in ignoreSignKeys. os is sent but never signed.
     */
    private HashMap<String, Object> signParamsWithIgnored(LinkedHashMap<String, Object> params, List<String> ignoreSignKeys) {

        String sdkVer = WASdkVersion.SDK_VER;
        String os = WASdkProperties.getInstance().getOS();
        String clientId = WASdkProperties.getInstance().getClientId();
        String appId = WASdkProperties.getInstance().getSdkAppId();
        String sdkAppKey = WASdkProperties.getInstance().getSdkAppKey();

        // 构建新的Map，取得旧的参数
        HashMap<String, Object> map = new HashMap<>();
        // With null params, the request holds only the base fields, signed over those four values.
        if (params != null) {
            map.putAll(params);
        }

        // 添加基础参数
        map.put("sdkVer", sdkVer);
        map.put("os", os);
        map.put("clientId", clientId);
        map.put("appId", appId);

        // 签名参数
        StringBuilder sb = new StringBuilder();
        sb.append(appId);
        sb.append(sdkAppKey);
        sb.append(sdkVer);
        sb.append(clientId);

        // Iterates the LinkedHashMap rather than the copy, because only it keeps the order the
        // callers inserted. Only values are signed, never keys; an int such as sendType 1 adds
        // "1".
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (ignoreSignKeys != null && !ignoreSignKeys.isEmpty()) {
                    String ignoreKey = entry.getKey();
                    if (ignoreSignKeys.contains(ignoreKey)) {
                        LogUtil.d("WA_INTERFACE_3.20.0", "忽略Osign:" + ignoreKey);
                        continue;
                    }
                }
                sb.append(entry.getValue());
            }
        }

        // If MD5 fails, the map is returned without osign.
        try {
            map.put("osign", WAUtil.getMD5Hex(sb.toString()));
        } catch (NoSuchAlgorithmException ex) {
            LogUtil.e(WASdkLogTag.TAG, "WAUserDao--" + LogUtil.getStackTrace(ex));
        }
        return map;
    }

    /**
     * One-shot background POST. An AsyncTask instance can execute only once, so a retry needs a
     * new RequestTask.
     */
    class RequestTask extends AsyncTask<String, Void, WAResult<String>> {

        private String url = null;
        private HashMap<String, Object> params = null;
        private WACallback<WAResult<String>> callback = null;

        public RequestTask(String url, HashMap<String, Object> params, WACallback<WAResult<String>> callback) {
            this.url = url;
            this.params = params;
            this.callback = callback;
        }

        @Override
        protected WAResult<String> doInBackground(String... strings) {
            WAResult<String> data = new WAResult<>();
            // The path is joined to the configured base URL each time the task runs, so retries
            // also pick up the current base URL.
            String baseUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl();
            String fullUrl = baseUrl + url;
            try {
                //postRequest
                HttpResult<String> result = HttpRequest.httpPostRequest(WASdkLogTag.TAG, fullUrl, params);
                String resultStr = result.getResponseData();
                // On HTTP 200 the JSON code decides. Code 200 keeps the raw reply as data so
                // callers can parse it. Code 4084 also keeps it, because handleAccountDeletion
                // reads delete_date and userId from it. Other codes carry only code and message.
                if (HttpURLConnection.HTTP_OK == result.getResponseCode()) {
                    JSONObject json = new JSONObject(resultStr);
                    int code = json.optInt("code");
                    String message = json.optString("msg");

                    data.setCode(code);
                    if (200 == code) {
                        message = TextUtils.isEmpty(message) ? "Get data success" : message;
                        data.setMessage(message);

                        // 将登录结果传出去
                        data.setData(resultStr);
                    } else {
                        message = TextUtils.isEmpty(message) ? "Http request error: " + code : message;
                        data.setMessage(message);

                        if (code == 4084) {
                            data.setData(resultStr);
                        }
                    }
                } else {
                    // Non-200 HTTP replies are still parsed for code and msg. A body that is not
                    // JSON falls into the JSONException branch and is reported as 500.
                    JSONObject json = new JSONObject(resultStr);
                    int code = json.optInt("code");
                    String message = json.optString("msg");
                    data.setCode(code);
                    message = TextUtils.isEmpty(message) ? "http request error: " + code : message;
                    data.setMessage(message);
                }
            } catch (IOException ex) {
                data.setCode(-402);
                data.setMessage("Network error");
            } catch (JSONException ex) {
                data.setCode(500);
                data.setMessage("Server error");
            } catch (Exception e) {
                data.setCode(400);
                data.setMessage(e.toString());
                LogUtil.e(WASdkLogTag.TAG, "WASdkCNUser--error: " + LogUtil.getStackTrace(e));
            }

            return data;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        protected void onPostExecute(WAResult<String> result) {
            if (isCancelled()) {
                if (callback != null) {
                    callback.onCancel();
                }
            } else {
                if (result == null) {
                    if (callback != null) {
                        callback.onError(400, "Http request error.", null, null);
                        return;
                    }
                }

                // 是否走账户删除流程
                if (handleAccountDeletion(url, params, callback, result)) {
                    // do nothing
                } else {
                    // 正常流程
                    if (result.getCode() != 200) {
                        // Reached when deletion handling declines. This includes the
                        // password-reset case whose code was rewritten to 200, which then takes
                        // the success branch.
                        if (callback != null) {
                            callback.onError(result.getCode(), result.getMessage(), result, null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess(result.getCode(), result.getMessage(), result);
                        }
                    }
                }
            }
        }

        /**
         * 处理账户删除逻辑
         */
        private boolean handleAccountDeletion(String url, HashMap<String, Object> params,
                WACallback<WAResult<String>> callback, WAResult<String> result) {
            // Only sign-in, token sign-in and password-reset replies qualify, and only when the
            // code is 4084.
            boolean isDeletionRequestUrl = "/v6/fast_sign_in.do".equals(this.url)
                    || "/v8/sign_in.do".equals(this.url);

            boolean isUpdatePwdUrl = "/v7/update_pwd.do".equals(this.url);

            boolean isRequestUrlValid = isDeletionRequestUrl || isUpdatePwdUrl;
            boolean isDeletionCode = result.getCode() == 4084;

            if (!isRequestUrlValid || !isDeletionCode) {
                return false;
            }

            // For password reset the 4084 reply counts as success: the code becomes 200, and
            // returning false lets onPostExecute report it through onSuccess.
            if (isUpdatePwdUrl) {
                // 国外游戏，账号删除中，允许变更密码
                LogUtil.d("WA_INTERFACE_3.20.0", "账号删除中，国外更新密码，实际是更新成功了");
                result.setCode(200);
                return false;
            }

            // data holds the raw reply, because doInBackground keeps it for code 4084.
            String data = result.getData();
            String deleteDate = "";
            String userId = "";
            try {
                JSONObject jsonObject = new JSONObject(data);
                int applyDeleteStatus = jsonObject.optInt("apply_delete_status");
                deleteDate = jsonObject.optString("delete_date");
                userId = jsonObject.optString("userId");
            } catch (Exception e) {
                LogUtil.e("WA_INTERFACE_3.20.0", "账号删除数据解析异常：" + e.getMessage());
                if (callback != null) {
                    callback.onError(4084, "json parse error", result, e);
                }
                return false;
            }
            // 提示是否恢复账号
            return AccountDeletionManager.getInstance().showLoginReminder(deleteDate, new DeleteCheckCallback(this, userId, url, params, callback, result));
        }
    }

    /**
     * Receives the user's answer to the deletion reminder. It keeps everything needed to resend
     * the original request: the path, the already signed params, the caller's callback and the
     * 4084 result.
     */
    class DeleteCheckCallback implements WACallback {

        final RequestTask requestTask;
        final String userId;
        final String url;
        final HashMap params;
        final WACallback callback;
        final WAResult result;

        DeleteCheckCallback(RequestTask requestTask, String userId, String url, HashMap params, WACallback callback, WAResult result) {
            this.requestTask = requestTask;
            this.userId = userId;
            this.url = url;
            this.params = params;
            this.callback = callback;
            this.result = result;
        }

        /**
         * Declining recovery reports the original 4084 result to the caller as an error.
         */
        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onError(result.getCode(), result.getMessage(), result, null);
            }
        }

        /**
         * Accepting asks AccountDeletionManager to cancel the deletion for the userId read from
         * the reply. The re-login then happens in ReLoginCallback.
         */
        @Override
        public void onSuccess(int code, String message, Object object) {
            // cancel deletion
            AccountDeletionManager.getInstance().cancelDeletion(userId, new ReLoginCallback(this));
        }

        @Override
        public void onError(int code, String message, Object obj, Throwable throwable) {

        }

        /**
         * Handles the outcome of the deletion-cancel request and, on success, repeats the original
         * call.
         */
        class ReLoginCallback implements WACallback<WAResult> {

            final DeleteCheckCallback deleteCheckCallback;

            @Override
            public void onSuccess(int code, String message, WAResult result) {
                LogUtil.d("WA_INTERFACE_3.20.0", "取消账号删除成功，再次请求进行登录");
                // Resends the same path with the same signed params in a new RequestTask. Another
                // 4084 reply would go through the deletion check again.
                new RequestTask(url, params, callback).execute();
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            /**
             * A failed cancel reaches the caller as an error with its code and message but no
             * result object.
             */
            @Override
            public void onError(int code, String message, WAResult result, Throwable throwable) {
                if (callback != null) {
                    callback.onError(code, message, null, null);
                }
            }

            ReLoginCallback(DeleteCheckCallback deleteCheckCallback) {
                this.deleteCheckCallback = deleteCheckCallback;
            }
        }

    }
}
