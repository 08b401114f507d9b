/*
 * Collects the current user id, the stored WA token, the server id and the game user id into an
 * ordered parameter map, sends it to the user-center notice URL through HttpTask, and turns the
 * JSON answer into a WAShortUrlResult for the caller's callback. The fetcher keeps no state of its
 * own, so one instance can serve many fetches; each fetch opens a WALoginSession only to read the
 * token.
 */
package com.wa.sdk.wa.pay.shorturl;

import android.app.Activity;

import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAShortUrlResult;
import com.wa.sdk.wa.user.WALoginSession;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Fetches the user-center notice (info, character id, uid and short URL) of the signed-in user.
 * The callback runs on the main thread.
 */
public class NoticeFetcher {

    public NoticeFetcher() {
    }

    public void fetch(Activity activity, final WACallback<WAShortUrlResult> callback) {
        // The token comes from the shared login preferences, so it is whatever the last login
        // saved, or an empty string when none was saved.
        WALoginSession session = new WALoginSession(activity);
        // LinkedHashMap keeps insertion order, so HttpTask.getRequestParams gets the parameters in
        // the order they are put here.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userId", WASdkProperties.getInstance().getUserId());
        params.put("ghwToken", session.getToken());
        params.put("serverId", WASdkProperties.getInstance().getServerId());
        params.put("gameUserId", WASdkProperties.getInstance().getGameUserId());
        new HttpTask(WAConfig.URL_USER_CENTER_NOTICE, HttpTask.getRequestParams(params),
                new WACallback<WAResult<JSONObject>>() {
                    @Override
                    public void onSuccess(int code, String message, WAResult<JSONObject> result) {
                        JSONObject data = result.getData();
                        // optString gives an empty string for a missing key, so an answer without,
                        // say, shortUrl still builds a result with that field empty instead of
                        // throwing. The constructor takes characterId, shortUrl, uid, info in that
                        // order.
                        WAShortUrlResult notice = new WAShortUrlResult(data.optString("characterId"),
                                data.optString("shortUrl"), data.optString("uid"), data.optString("info"));
                        // Copies the server's code and message into the result, so a caller
                        // reading only the result sees the same status the callback passes.
                        notice.setCode(code);
                        notice.setMessage(message);
                        // A null callback is allowed; the request still runs and its answer is
                        // dropped.
                        if (callback != null) {
                            callback.onSuccess(code, message, notice);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onError(int code, String message, WAResult<JSONObject> result, Throwable cause) {
                        if (callback != null) {
                            // The error result carries only code and message; whatever the server
                            // sent in result is not passed on.
                            callback.onError(code, message, new WAShortUrlResult(code, message), cause);
                        }
                    }
                }).execute();
    }
}
