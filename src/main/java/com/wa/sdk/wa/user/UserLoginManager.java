/*
 * Runs the SDK login against the WA server and keeps the resulting session. loginWA reuses the
 * saved WA userId and token only when the platform matches the saved one. LoginTask then signs the
 * request with MD5, posts it to /v20/init.do and, on the main thread, either saves the session,
 * tracks the login, starts PayManager and notifies observers, or reports the failure, routing code
 * 4084 through a deletion reminder. RefreshTokenTask posts the saved userId and token to
 * /v4/refresh_token.do and stores the new token only if the logged-in userId is unchanged.
 * initialize must run first, because the platform-based loginWA reads mLoginSession and every
 * successful task writes it.
 */
package com.wa.sdk.wa.user;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.observer.WAUserObservable;
import com.wa.sdk.user.observer.WAUserObserver;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.WASdkVersion;
import com.wa.sdk.wa.pay.PayManager;
import com.wa.sdk.wa.user.bindcache.AccountBindCacheManager;
import com.wa.sdk.wa.user.deletion.AccountDeletionManager;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class UserLoginManager {
    
    static final String FIELD_USER_ID = "userId";
    static final String FIELD_TOKEN = "token";
    static final String FIELD_PLATFORM = "platform";
    static final String FIELD_PLATFORM_USER_ID = "puserId";
    
    /**
     * Created once in initialize and null before that, which refreshToken reports as an
     * uninitialized error.
     */
    protected WALoginSession mLoginSession;
    
    /**
     * Holds the application context weakly; tracking and the PayManager start are skipped once it
     * has been cleared.
     */
    protected WeakReference<Context> mContextWeakRef;
    /**
     * The most recent login task; each loginWA call replaces the reference without cancelling the
     * previous task.
     */
    protected LoginTask mLoginTask;
    
    protected boolean mOnlyLoginPlatform = false;
    /**
     * Set by the first initialize; later calls only restore a lost context.
     */
    protected boolean mInitialized = false;
    
    private final WAUserObservable mUserObservable = new WAUserObservable();
    
    public UserLoginManager() {}
    
    /**
     * cancelLogin fires the caller's onCancel and a -100 observer notification before cancelling
     * the AsyncTask; the reference is dropped either way, so a second call does nothing.
     */
    protected void cancelTask() {
        if(mLoginTask != null && !mLoginTask.isCancelled()) {
            mLoginTask.cancelLogin();
        }
        mLoginTask = null;
    }
    
    /**
     * Called from LoginTask.onPostExecute after the session and user id have been saved.
     */
    protected void doAfterLoginSuccess(String platform, String platformUserId, String message, WALoginResult result) {
        Context ctx = mContextWeakRef != null ? mContextWeakRef.get() : null;
        if(ctx != null) {
            String trackedPlatformUserId = null;
            // Guest logins are tracked under the client id, and other platforms under their
            // platform user id, with "_unknown" when that id is empty.
            if ("GUEST".equals(platform)) {
                trackedPlatformUserId = WASdkProperties.getInstance().getClientId();
            } else {
                if (TextUtils.isEmpty(platformUserId)) {
                    trackedPlatformUserId = "_unknown";
                } else {
                    trackedPlatformUserId = platformUserId;
                }
            }
            Map<String, Object> defaultEventValues = new HashMap<>();
            defaultEventValues.put("loginPlatform", platform);
            defaultEventValues.put("puserId", trackedPlatformUserId);
            
            WAEvent event = new WAEvent.Builder()
                    .setDefaultEventName("ghw_login")
                    .setDefaultEventValues(defaultEventValues)
                    .build();
            event.track(ctx);

            // do something when login success.
            PayManager.getInstance().init(ctx);
            PayManager.getInstance().start();
            new AccountBindCacheManager().queryBoundAccounts();
        }
        // This uses the observable from WASdkLogin's singleton rather than mUserObservable, and
        // the notification goes out even when no context is left.
        WAUserObservable observable = WASdkLogin.getInstance().getUserObservable();
        if(observable != null) {
            observable.notifyLoginResult(200, message, result);
        }
    }
    
    public WALoginSession getLoginSession() {
        return mLoginSession;
    }
    
    public WAUserObservable getUserObservable() {
        return mUserObservable;
    }

    /**
     * Rebuilds the weak reference only when it is missing or its context has been collected.
     */
    protected void resetContextIfNeeded(Context ctx) {
        if (mContextWeakRef == null || mContextWeakRef.get() == null) {
            mContextWeakRef = new WeakReference<>(ctx.getApplicationContext());
        }
    }

    /**
     * The first call creates the session from ctx; repeated calls keep the existing session.
     */
    public void initialize(Context ctx) {
        if(mInitialized) {
            resetContextIfNeeded(ctx);
        } else {
            mContextWeakRef = new WeakReference<>(ctx.getApplicationContext());
            mLoginSession = new WALoginSession(ctx);
            mInitialized = true;
        }
    }
    
    /**
     * Sends caller-supplied WA credentials as given; a null or empty platform id or token becomes
     * "", and because no extra is passed, the task fills it with "".
     */
    public void loginWA(String userId, String token, String platform, String platformUserId, String platformToken,
                      WACallback<WALoginResult> callback, String userInfo) {
        mLoginTask = new LoginTask(callback);
        mLoginTask.execute(userId, token, platform, StringUtil.isEmpty(platformUserId) ? "" : platformUserId,
                StringUtil.isEmpty(platformToken) ? "" : platformToken, userInfo);
    }
    
    public void loginWA(String platform, String platformUserId, String platformToken,
                      WACallback<WALoginResult> callback, String userInfo) {
        // Delegates with an empty extra.
        loginWA(platform, platformUserId, platformToken, callback, userInfo, "");
    }
    
    public void loginWA(String platform, String platformUserId, String platformToken,
                      WACallback<WALoginResult> callback, String userInfo, String extra) {
        String userId;
        String token;
        // reuse the saved WA account only when logging in with the same platform
        if (platform.equals(mLoginSession.getLoginPlatform())) {
            userId = mLoginSession.getUserId();
            token = mLoginSession.getToken();
        } else {
            mLoginSession.resetWALoginData();
            userId = "";
            token = "";
        }
        mLoginTask = new LoginTask(callback);
        mLoginTask.execute(userId, token, platform, StringUtil.isEmpty(platformUserId) ? "" : platformUserId,
                StringUtil.isEmpty(platformToken) ? "" : platformToken, userInfo, extra);
    }
    
    /**
     * Reports 400 when initialize has not run; otherwise posts the saved userId and token.
     */
    public void refreshToken(WACallback<WALoginResult> callback) {
        if(mLoginSession == null) {
            if(callback != null) {
                callback.onError(400, "SDK uninitialized error.", null, null);
            }
            return;
        }
        String userId = mLoginSession.getUserId();
        String oldToken = mLoginSession.getToken();
        new RefreshTokenTask(callback).execute(userId, oldToken);
    }
    
    /**
     * Clears SDK login state first, then the session, then notifies observers, so observers see
     * the state already cleared.
     */
    public void logout() {
        WASdkProperties.getInstance().logout();
        if(mLoginSession != null) {
            mLoginSession.reset();
        }
        mUserObservable.notifyLogout();
    }
    
    /**
     * Duplicate registrations are ignored, and unregistering an absent observer is a no-op.
     */
    void registerUserObserver(WAUserObserver observer) {
        if(!mUserObservable.containsObserver(observer)) {
            mUserObservable.registerObserver(observer);
        }
    }
    
    void unregisterUserObserver(WAUserObserver observer) {
        if(mUserObservable.containsObserver(observer)) {
            mUserObservable.unregisterObserver(observer);
        }
    }
    
    public void unregisterAllUserObserver() {
        mUserObservable.unregisterAll();
    }
    
    /**
     * Parameters are positional: userId, token, platform, platform user id, platform token, user
     * info and an optional extra.
     */
    protected class LoginTask extends AsyncTask<String, Integer, WALoginResult> {
        private WACallback<WALoginResult> callback;
        private String[] requestParams;
        
        public LoginTask(WACallback<WALoginResult> callback) {
            this.callback = callback;
        }
        
        @Override
        protected WALoginResult doInBackground(String... params) {
            // Kept so the deletion-cancel flow can repeat exactly the same request.
            this.requestParams = params;
            WALoginResult loginResult = new WALoginResult();
            // Fewer than two params yields code 400 without any request.
            if(params == null || params.length < 2) {
                loginResult.setCode(400);
                loginResult.setMessage("Parameters error");
                LogUtil.e(WASdkLogTag.TAG, "WASdkLogin--Parameters error");
                return loginResult;
            }
            String userId = params[0];
            String ghwToken = params[1];
            String loginPlatform = params[2];
            String channel = WASdkProperties.getInstance().getChannel();
            String platformUserId = (params.length > 3) ? params[3] : "";
            String platformToken = (params.length > 4) ? params[4] : "";
            String userInfo = (params.length > 5) && !StringUtil.isEmpty(params[5]) ? params[5] : "";
            String extra = (params.length > 6) ? params[6] : "";
            // Appends values without separators in the same sequence as the matching request
            // fields below, plus the app key, which is never sent. puserId, extInfo and extra are
            // sent but not signed.
            StringBuilder signData = new StringBuilder();
            signData.append(WASdkProperties.getInstance().getSdkAppId());
            signData.append(WASdkProperties.getInstance().getSdkAppKey());
            signData.append(WASdkProperties.getInstance().getLoginFlowType());
            signData.append(WASdkVersion.SDK_VER);
            signData.append("android");
            signData.append(WASdkProperties.getInstance().getClientId());
            signData.append("android");
            signData.append("android");
            signData.append(loginPlatform);
            signData.append("");
            signData.append(platformToken);
            String userFlag = WASdkProperties.getInstance().getUserFlag();
            // A non-empty userFlag replaces the token and userId in both the sign and the request;
            // without it, those two are included only when both are non-empty, with the token
            // before the userId in the sign.
            if (userFlag != null && !"".equals(userFlag)) {
                signData.append(userFlag);
            } else {
                if(!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(ghwToken)) {
                    signData.append(ghwToken);
                    signData.append(userId);
                }
            }
            if(!StringUtil.isEmpty(channel)) {
                signData.append(channel);
            }
            
            // sign data by MD5 algorithm, and get sign string
            String sign = null;
            try {
                sign = WAUtil.getMD5Hex(signData.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(WASdkLogTag.TAG, "WASdkLogin--Get sign string failed: " + LogUtil.getStackTrace(e));
            }
            LogUtil.d(WASdkLogTag.TAG, "WASdkLogin--sign:" + sign);
            
            // construct params
            SortedMap<String, String> map = new TreeMap<String, String>();
            map.put("appId", WASdkProperties.getInstance().getSdkAppId());
            map.put("clientId", WASdkProperties.getInstance().getClientId());
            map.put("os", WASdkProperties.getInstance().getOS());
            map.put("sdkVer", WASdkVersion.SDK_VER);
            map.put("bindType", String.valueOf(WASdkProperties.getInstance().getLoginFlowType()));
            map.put("sdkType", "android");
            map.put("runPlatform", "android");
            map.put("gamePlatform", "android");
            map.put("platform", loginPlatform);
            map.put("requestFrom", "");
            map.put("puserId", platformUserId);
            map.put("accessToken", platformToken);
            if (userFlag != null && !"".equals(userFlag)) {
                map.put("userFlag", userFlag);
            } else {
                if(!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(ghwToken)) {
                    map.put("userId", userId);
                    map.put("ghwToken", ghwToken);
                }
            }
            if(!StringUtil.isEmpty(channel)) {
                map.put("cpsChannel", channel);
            }
            // userInfo and extra are always sent, as "" when absent.
            map.put("extInfo", userInfo);
            map.put("extra", extra);
            map.put("osign", sign);
            // send init request
            try {
                HttpResult<String> responseData = HttpRequest.httpPostRequest(
                        WASdkLogTag.TAG,
                        WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v20/init.do",
                        map);
                String requestResult = responseData.getResponseData();
                // The body is parsed as JSON for both HTTP 200 and other statuses; a body that is
                // not JSON throws and ends in the catch with code 400.
                if(HttpURLConnection.HTTP_OK == responseData.getResponseCode()) {
                    JSONObject jsonObject = new JSONObject(requestResult);
                    // get the code and msg
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    
                    // construct login result
                    loginResult.setCode(code);
                    // The server's "code" decides success, not the HTTP status; a missing code
                    // reads as 0 through optInt and counts as a failure.
                    if(200 == code) {
                        if(TextUtils.isEmpty(msg)) msg = "Get data success";
                        loginResult.setMessage(msg);
                        loginResult.setUserId(jsonObject.optString("userId"));
                        loginResult.setToken(jsonObject.optString("token"));
                        // The caller's platform user id wins; the server's puserId fills it only
                        // when none was given.
                        platformUserId = StringUtil.isEmpty(platformUserId) ? jsonObject.optString("puserId") : platformUserId;
                        loginResult.setPlatformUserId(platformUserId);
                        loginResult.setPlatformToken(platformToken);
                        loginResult.setPlatform(loginPlatform);
                        loginResult.setBindMobile(1 == jsonObject.optInt("isBindMobile", 0));
                        loginResult.setFirstLogin(1 == jsonObject.optInt("isFirstLogin", 0));
                        if (jsonObject.has("userRealNameStatus")) {
                            loginResult.setUserRealNameStatus(jsonObject.optInt("userRealNameStatus"));
                        }
                        if (jsonObject.has("age")) {
                            loginResult.setAge(jsonObject.optInt("age"));
                        }
                        if (jsonObject.has("gameAddiction")) {
                            loginResult.setGameAddiction(jsonObject.optInt("gameAddiction"));
                        }
                        if (jsonObject.has("isBindAccount")) {
                            loginResult.setIsBindAccount(jsonObject.optInt("isBindAccount"));
                        }
                        if (jsonObject.has("userFlag")) {
                            // The int is stored as its string form, so 3 becomes "3"; isBindUser
                            // is read only when userFlag is present.
                            loginResult.setUserFlag(jsonObject.optInt("userFlag")+"");
                            loginResult.setBindUser(jsonObject.optBoolean("isBindUser"));
                        }
                        // A guest login is marked as a guest account only when the bind-account
                        // value is 0.
                        if ("GUEST".equals(loginPlatform)) {
                            if (loginResult.getIsBindAccount() == 0) {
                                loginResult.setIsGuestAccount(1);
                            }
                        }
                    } else {
                        // An empty msg falls back to the code, so code 500 gives "http request
                        // error: 500". For 4080 the raw msg is kept even when empty, since
                        // onPostExecute shows it as a toast.
                        loginResult.setMessage(TextUtils.isEmpty(msg) ? "http request error: " + code : msg);
                        if (code == 4080) {
                            loginResult.setMessage(msg);
                        } else if (code == 4084) {
                            loginResult.setApplyDeleteStatus(jsonObject.optInt("apply_delete_status"));
                            loginResult.setDeleteDate(jsonObject.optString("delete_date"));
                            loginResult.setUserId(jsonObject.optString("userId"));
                        }
                    }
                } else {
                    JSONObject jsonObject = new JSONObject(requestResult);
                    // get the code and msg
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // construct login result
                    loginResult.setCode(code);
                    msg = TextUtils.isEmpty(msg) ? "http request error: " + code : msg;
                    loginResult.setMessage(msg);
                }
            } catch (Exception e) {
                loginResult.setCode(400);
                loginResult.setMessage(e.toString());
                LogUtil.e(WASdkLogTag.TAG, "WASdkLogin--error: " + LogUtil.getStackTrace(e));
            }
            return loginResult;
        }
        
        @Override
        protected void onPostExecute(WALoginResult result) {
            super.onPostExecute(result);
            // A cancelled task delivers nothing here, because cancelLogin has already informed the
            // callback and the observers.
            if(isCancelled()) return;

            if (result.getCode() != 200) {
                Context ctx = mContextWeakRef != null ? mContextWeakRef.get() : null;
                if (ctx != null) {
                    // The failure code is tracked as a string.
                    LoginTrack.getInstance().ghwPostWingLogin(ctx, result.getCode() + "");
                    
                    if (result.getCode() == 4080) {
                        LogUtil.d(WASdkLogTag.TAG, "toast 提示封禁登录");
                        Toast.makeText(ctx, result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                // When the deletion reminder takes over, its handlers notify the callback and the
                // observers later instead.
                if (handleDeleteAccount(requestParams, result)) {
                    return;
                }
                if(callback != null) {
                    callback.onError(result.getCode(), result.getMessage(), result, null);
                }
                // Observers see 400 for every failure, while the callback receives the server's
                // own code.
                mUserObservable.notifyLoginResult(400, result.getMessage(), result);
            } else {
                // The session and user id are saved before doAfterLoginSuccess, so tracking and
                // the PayManager start see the new user; the caller's onSuccess comes last.
                mLoginSession.saveLoginData(result);
                
                WASdkProperties.getInstance().setUserId(result.getUserId());
                doAfterLoginSuccess(result.getPlatform(), result.getPlatformUserId(), result.getMessage(), result);
                
                if(callback != null) {
                    callback.onSuccess(200, result.getMessage(), result);
                }
            }
        }

        /**
         * Returns true only for 4084 when the reminder is actually shown; false makes
         * onPostExecute report the error normally. Choosing to continue cancels the deletion, and
         * on success a new LoginTask repeats the original params with the same callback.
         */
        private boolean handleDeleteAccount(String[] requestParams, WALoginResult loginResult) {
            if (loginResult.getCode() != 4084) {
                return false;
            }
            boolean showNotice = AccountDeletionManager.getInstance()
                    .showLoginReminder(loginResult.getDeleteDate(), new WACallback<Object>() {
                        @Override
                        public void onSuccess(int code, String message, Object data) {
                            // 用户选择继续登录，发起取消注销请求
                            AccountDeletionManager.getInstance().cancelDeletion(loginResult.getUserId(), new WACallback<WAResult>() {
                                @Override
                                public void onSuccess(int code, String message, WAResult data) {
                                    // 取消账号删除成功后进行登录
                                    LogUtil.d("WA_INTERFACE_3.20.0", "取消账号删除成功，再次请求进行登录");
                                    // The new task is not stored in mLoginTask, so cancelTask does
                                    // not reach it.
                                    new LoginTask(callback).execute(requestParams);
                                }

                                @Override
                                public void onError(int code, String message, WAResult data, Throwable cause) {
                                    if (callback != null) {
                                        // The caller gets the cancel-deletion code and message,
                                        // while observers get the original login failure.
                                        callback.onError(code, message, null, null);
                                    }
                                    mUserObservable.notifyLoginResult(400, loginResult.getMessage(), loginResult);
                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling the deletion request cancels this login, which
                                    // reaches the caller as onCancel and the observers as -100.
                                    LoginTask.this.cancelLogin();
                                }
                            });
                        }

                        // Errors from the reminder itself notify neither the callback nor the
                        // observers.
                        @Override
                        public void onError(int code, String message, Object data, Throwable cause) {
                        }

                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.onError(loginResult.getCode(), loginResult.getMessage(), loginResult, null);
                            }
                            mUserObservable.notifyLoginResult(400, loginResult.getMessage(), loginResult);
                        }
                    });
            return showNotice;
        }

        /**
         * Notifies before cancelling, and the isCancelled check in onPostExecute then stops a
         * second report.
         */
        public boolean cancelLogin() {
            if(callback != null) {
                callback.onCancel();
            }
            mUserObservable.notifyLoginResult(-100, "User canceled!", null);
            return cancel(true);
        }
    }
    
    /**
     * Takes the userId and old token; success writes mLoginSession, so initialize must have run.
     */
    protected class RefreshTokenTask extends AsyncTask<String, Integer, WALoginResult> {
        private WACallback<WALoginResult> callback;
        
        public RefreshTokenTask(WACallback<WALoginResult> callback) {
            this.callback = callback;
        }
        
        @Override
        protected WALoginResult doInBackground(String... params) {
            WALoginResult result = new WALoginResult();
            
            if(params == null || params.length < 2) {
                result.setCode(400);
                result.setMessage("Parameters error");
                LogUtil.e(WASdkLogTag.TAG, "WASdkLogin--Parameters error");
                return result;
            }

            String userId = params[0];
            String ghwToken = params[1];
            // The sign order differs from the login sign: OS, three "android" values, appId,
            // appKey, SDK version, client id, token, then user id.
            StringBuilder signData = new StringBuilder();
            signData.append(WASdkProperties.getInstance().getOS())
                .append("android")
                .append("android")
                .append("android")
                .append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(WASdkVersion.SDK_VER)
                .append(WASdkProperties.getInstance().getClientId())
                .append(ghwToken)
                .append(userId);
            
            // sign data by MD5 algorithm, and get sign string
            String sign = null;
            try {
                sign = WAUtil.getMD5Hex(signData.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(WASdkLogTag.TAG, "WASdkLogin--Get sign string failed: " + LogUtil.getStackTrace(e));
            } 
            LogUtil.d(WASdkLogTag.TAG, "WASdkLogin--sign:" + sign);
            SortedMap<String, String> map = new TreeMap<String, String>();
            map.put("appId", WASdkProperties.getInstance().getSdkAppId());
            map.put("clientId", WASdkProperties.getInstance().getClientId());
            map.put("os", WASdkProperties.getInstance().getOS());
            map.put("sdkVer", WASdkVersion.SDK_VER);
            map.put("userId", userId);
            map.put("ghwToken", ghwToken);
            map.put("osign", sign);
            map.put("sdkType", "android");
            map.put("runPlatform", "android");
            map.put("gamePlatform", "android");
            
            try {
                HttpResult<String> responseData = HttpRequest.httpPostRequest(
                        WASdkLogTag.TAG,
                        WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v4/refresh_token.do",
                        map);
                String requestResult = responseData.getResponseData();
                if(HttpURLConnection.HTTP_OK == responseData.getResponseCode()) {
                    JSONObject jsonObject = new JSONObject(requestResult);
                    // get the code and msg
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    result.setCode(code);
                    // The userId is taken from the request, not the response, so onPostExecute
                    // compares it with the id that was refreshed.
                    result.setUserId(userId);
                    if(200 == code) {
                        if(TextUtils.isEmpty(msg)) msg = "Refresh token success";
                        result.setMessage(msg);
                        // The new token is read from ghwToken; a missing field gives "" through
                        // optString.
                        result.setToken(jsonObject.optString("ghwToken"));
                    } else {
                        if(TextUtils.isEmpty(msg)) msg = "Refresh token error: " + code;
                        result.setMessage(msg);
                    }
                } else {
                    JSONObject jsonObject = new JSONObject(requestResult);
                    // get the code and msg
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    result.setCode(code);
                    if(TextUtils.isEmpty(msg)) msg = "Refresh token error: " + code;
                    result.setMessage(msg);
                }
            } catch (Exception e) {
                result.setCode(400);
                result.setMessage(e.toString());
                LogUtil.e(WASdkLogTag.TAG, "WASdkLogin--Refresh token error: " + LogUtil.getStackTrace(e));
            }

            return result;
        }
        
        @Override
        protected void onPostExecute(WALoginResult result) {
            super.onPostExecute(result);
            if(isCancelled()) return;

            if (result.getCode() != 200) {
                if(callback != null) {
                    callback.onError(result.getCode(), result.getMessage(), null, null);
                }
            } else {
                // The token is saved only if the logged-in user is still the one refreshed. For
                // example, a refresh started for user A that finishes after a switch to user B is
                // reported as a 400 error.
                if(WASdkProperties.getInstance().getUserId().equals(result.getUserId())) {
                    mLoginSession.saveWALoginData(result.getUserId(), result.getToken());

                    if(callback != null) {
                        callback.onSuccess(200, result.getMessage(), result);
                    }
                } else {
                    if(callback != null) {
                        callback.onError(400,
                                "Refresh token error: userId changed", null, null);
                    }
                }
            }
        }
    }
}
