/*
 * Sends three account-deletion requests: revoking a pending deletion, querying a user's deletion
 * application, and checking real-name identity. Each public method collects its fields in an
 * insertion-ordered map, passes it through HttpTask.getRequestParams, and starts an HttpTask
 * against one endpoint path with a CallbackWrapper subclass. The wrapper forwards errors and
 * cancellation to the caller's callback, while each method's own onSuccess decides what the caller
 * receives. The query and identity methods read the token from the current login session, so a
 * session must exist when they are called.
 */
package com.wa.sdk.wa.user.deletion;

import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WADeleteResult;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.WASdkLogin;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class AccountDeletionApi {
    /**
     * Endpoint paths passed as the first HttpTask argument, one per public method.
     */
    private static final String API_CANCEL = "/v1/game/user/delete_revocation.do";
    private static final String API_GET_DELETE_APPLY = "/v1/game/user/delete_apply.do";
    private static final String API_IDENTITY_VERIFY = "/v1/game/user/identity_check.do";

    /**
     * 取消删除申请
     *
     * @param userId   用户ID
     * @param callback 回调
     */
    public static void cancelDeletion(String userId, WACallback<WAResult> callback) {
        // A LinkedHashMap keeps the fields in the order they are put when getRequestParams
        // processes them.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userId", userId);

        HashMap<String, Object> requestParams = HttpTask.getRequestParams(params);

        HttpTask task = new HttpTask(API_CANCEL, requestParams,
                new CallbackWrapper<WAResult>(callback) {
                    @Override
                    public void onSuccess(int code, String message, WAResult<JSONObject> result) {
                        if (callback != null) {
                            callback.onSuccess(code, message, result);
                        }
                    }
                });
        task.execute(new String[0]);
    }

    /**
     * 查询用户是否存在注销申请
     *
     * @param userId   用户ID
     * @param callback 回调
     */
    public static void getDeletionApply(String userId, WACallback<WADeleteResult> callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        WALoginSession loginSession = WASdkLogin.getInstance().getLoginSession();
        params.put("ghwToken", loginSession.getToken());
        params.put("userId", userId);

        HashMap<String, Object> requestParams = HttpTask.getRequestParams(params);

        HttpTask task = new HttpTask(API_GET_DELETE_APPLY, requestParams,
                new CallbackWrapper<WADeleteResult>(callback) {
                    @Override
                    public void onSuccess(int code, String message, WAResult<JSONObject> result) {
                        // optString does not throw on a missing key, so a reply lacking either
                        // date still yields a WADeleteResult.
                        JSONObject jsonObject = result.getData();
                        String applyDate = jsonObject.optString("apply_date");
                        String deletedDate = jsonObject.optString("delete_date");
                        if (callback != null) {
                            callback.onSuccess(code, message, new WADeleteResult(applyDate, deletedDate));
                        }
                    }
                });
        task.execute(new String[0]);
    }

    /**
     * 实名认证
     *
     * @param realName 真实姓名
     * @param idCard   身份证号
     * @param callback 回调
     */
    public static void verifyIdentity(String realName, String idCard, WACallback<WAResult> callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        WALoginSession loginSession = WASdkLogin.getInstance().getLoginSession();
        params.put("ghwToken", loginSession.getToken());
        // The user id comes from the session here, unlike the other two methods, which take it as
        // an argument.
        params.put("userId", loginSession.getUserId());
        params.put("realName", realName);
        params.put("idCard", idCard);

        HashMap<String, Object> requestParams = HttpTask.getRequestParams(params);

        HttpTask task = new HttpTask(API_IDENTITY_VERIFY, requestParams,
                new CallbackWrapper<WAResult>(callback) {
                    @Override
                    public void onSuccess(int code, String message, WAResult<JSONObject> result) {
                        if (callback != null) {
                            callback.onSuccess(code, message, result);
                        }
                    }
                });
        task.execute(new String[0]);
    }

    /**
     * Adapts the raw JSON callback HttpTask expects to the caller's typed callback. Subclasses
     * supply only onSuccess, so error and cancel forwarding live in one place.
     */
    private static abstract class CallbackWrapper<T> implements WACallback<WAResult<JSONObject>> {
        private final WACallback<T> callback;

        public CallbackWrapper(WACallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onError(int code, String message, WAResult<JSONObject> result, Throwable exception) {
            if (callback != null) {
                // The raw JSON result is not passed on: the caller's callback is typed for T
                // rather than the server payload, so it receives null.
                callback.onError(code, message, null, exception);
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }
}
