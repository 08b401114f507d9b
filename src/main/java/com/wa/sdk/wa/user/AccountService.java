/*
 * A process-wide singleton that manages the platform accounts linked to the signed-in WA user.
 * Most operations read the user id and token from the login session held by WASdkLogin, call an
 * SDK server URL through HttpTask, and write the resulting account list back into that session, so
 * later cache reads see the change. Binding a platform other than WINGA first signs in through
 * that platform's web login component, then repeats a WA login carrying both the current WA
 * credentials and the new platform's. The account-manager screen reports back through the single
 * stored accountCallback.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.user.bind.ui.BindDialog;
import com.wa.sdk.wa.user.bindcache.AccountBindCacheManager;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;
import com.wa.sdk.wa.user.web.WAWebLoginUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The accounts bound to the signed-in WA user: query (cached in the login session), bind, unbind
 * and the account-manager screen.
 */
public class AccountService {

    /**
     * Request code given to startActivityForResult for the account manager; the host activity gets
     * it back in onActivityResult.
     */
    private static final int REQUEST_CODE_ACCOUNT_MANAGER = 0xA100;

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final AccountService instance = new AccountService();

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread, whichever
     * thread posts it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The callback of the account manager that is open, told about the changes made there.
     */
    private WAAccountCallback accountCallback;

    private AccountService() {
    }

    public static AccountService getInstance() {
        return instance;
    }

    private static WALoginSession session() {
        // Not cached: every call asks WASdkLogin again, and all sessions share one preference
        // file, so repeated calls read the same stored values.
        return WASdkLogin.getInstance().getLoginSession();
    }

    /**
     * A new guest account: a GUEST login with a new guest id and without the saved WA account, so
     * the server creates a user, who is then signed in.
     */
    public void createAccount(WACallback<WALoginResult> callback) {
        // A fresh random UUID serves as the platform user id on each call, so every call asks for
        // a different guest.
        WASdkLogin.getInstance().loginWA("", "", "GUEST", UUID.randomUUID().toString(), "", callback, "");
    }

    /**
     * From the cached bound-account list of the signed-in user; its GUEST entry is no platform account.
     */
    public boolean hasBoundAccount() {
        // A null session counts as having no bound account.
        WALoginSession session = session();
        if (session != null) {
            for (WAAccount account : session.getBoundAccounts()) {
                // The first entry that is not GUEST answers true at once; an empty list, or one
                // holding only GUEST, gives false.
                if (!"GUEST".equals(account.getPlatform())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens WAAccountActivity; the changes made there reach the callback.
     */
    public void openAccountManager(Activity activity, WAAccountCallback callback) {
        // Replaces any earlier callback, so only the caller that opened the manager last is told
        // of changes.
        accountCallback = callback;
        activity.startActivityForResult(new Intent(activity, WAAccountActivity.class), REQUEST_CODE_ACCOUNT_MANAGER);
    }

    /**
     * Called by the account manager after a bind or unbind.
     */
    public void notifyBoundAccountChanged(boolean bound, WABindResult result) {
        // With no stored callback the change is dropped without notice.
        if (accountCallback != null) {
            accountCallback.onBoundAccountChanged(bound, result);
        }
    }

    /**
     * Looking WA users up by platform user needs a server call this SDK's server does not offer.
     */
    public List<WAUser> queryWAUsers(String waUserId, List<WAUser> users) {
        LogUtil.w(WASdkLogTag.TAG, "AccountService--queryWAUsers not supported");
        // Returns null, not an empty list, so callers must check for null.
        return null;
    }

    /**
     * The CN account manager is not part of this build. WAAccountCallback has no error method,
     * so this only logs.
     */
    public void openCnAccountManager(Activity activity, WAAccountCallback callback) {
        LogUtil.w(WASdkLogTag.TAG, "AccountService--CN account manager not supported");
    }

    /**
     * "WINGA" opens the WA bind dialog (mobile or e-mail). Another platform's USR component signs
     * in to that platform, then the server binds the platform to the current WA account.
     */
    public void bindAccount(Activity activity, final String platform, String platformUserId, final WABindCallback callback) {
        // Checked before anything else: a caller who is not signed in gets onError with code -202
        // and no UI is shown.
        if (!WASdkProperties.getInstance().isLogin()) {
            callback.onError(-202, "Not login yet", null, null);
            return;
        }
        if ("WINGA".equals(platform)) {
            BindDialog dialog = new BindDialog(activity);
            dialog.setListener(new BindDialog.BindListener() {
                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onResult(int code, String message, WABindResult result) {
                    // Starts a bound-account query through AccountBindCacheManager before
                    // reporting. Every dialog result, whatever its code, reaches onSuccess.
                    new AccountBindCacheManager().queryBoundAccounts();
                    callback.onSuccess(code, message, result);
                }
            });
            dialog.show();
            return;
        }
        // Looks up the platform's USR component. Only the web-login kind can be bound here;
        // anything else, null included, ends with error 400.
        WAIUser component = WAComponentFactory.createComponent(platform, "USR");
        if (!(component instanceof WAWebLoginUser)) {
            callback.onError(400, "Bind platform " + platform + " not supported", null, null);
            return;
        }
        ((WAWebLoginUser) component).showLoginPage(activity, platform, new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int code, String message, WALoginResult result) {
                // The id and token from the platform's web login feed the bind request.
                bindPlatform(platform, result.getPlatformUserId(), result.getPlatformToken(), callback);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(int code, String message, WALoginResult result, Throwable cause) {
                // A failed platform login yields no bind result; the callback gets null in its
                // place.
                callback.onError(code, message, null, cause);
            }
        });
    }

    /**
     * The login request with the current userId and token and the new platform: the server binds
     * the platform to that account.
     */
    private void bindPlatform(final String platform, String platformUserId, String platformToken,
                              final WABindCallback callback) {
        // Read before the login, so it can be compared with the user id the server answers with.
        final String userId = session().getUserId();
        // Tells the caller the bind is starting, before any server call.
        callback.onBindingAccount(platformToken, platform);
        WASdkLogin.getInstance().loginWA(userId, session().getToken(), platform, platformUserId, platformToken,
                new WACallback<WALoginResult>() {
                    @Override
                    public void onSuccess(int code, String message, WALoginResult result) {
                        // A different user id in the answer means loginWA signed in as another
                        // account. With current user 1001 and answer 2002 the caller gets
                        // onLoginAccount and no bind result.
                        if (!userId.equals(result.getUserId())) {
                            // The platform account belongs to another WA account, now signed in.
                            callback.onLoginAccount(platform);
                            return;
                        }
                        WABindResult bindResult = new WABindResult();
                        // Always 200 here, whatever code the login returned.
                        bindResult.setCode(200);
                        bindResult.setMessage(message);
                        bindResult.setPlatform(platform);
                        bindResult.setPlatformUserId(result.getPlatformUserId());
                        // Appends to the cached list and writes it back, so hasBoundAccount and
                        // cache reads see the new platform without a server query. A platform
                        // already in the list gains a second entry.
                        List<WAAccount> accounts = session().getBoundAccounts();
                        accounts.add(new WAAccount(platform, result.getPlatformUserId()));
                        session().saveBoundAccount(accounts);
                        callback.onSuccess(200, message, bindResult);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }

                    @Override
                    public void onError(int code, String message, WALoginResult result, Throwable cause) {
                        // The error result names the platform, so the caller knows which bind
                        // failed.
                        WABindResult bindResult = new WABindResult();
                        bindResult.setCode(code);
                        bindResult.setMessage(message);
                        bindResult.setPlatform(platform);
                        callback.onError(code, message, bindResult, cause);
                    }
                }, "");
    }

    public void unbindAccount(final String platform, final String platformUserId, final WACallback<WAResult> callback) {
        // The platform user id goes to the server under the name puserId.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userId", session().getUserId());
        params.put("ghwToken", session().getToken());
        params.put("platform", platform);
        params.put("puserId", platformUserId);
        new HttpTask(WAConfig.URL_UNBIND_ACCOUNT, HttpTask.getRequestParams(params), new WACallback<WAResult<JSONObject>>() {
            @Override
            public void onSuccess(int code, String message, WAResult<JSONObject> result) {
                // Rebuilds the cache without the entry that matches both platform and platform
                // user id; other accounts of that platform stay. Removing (A, 1) from [(A, 1), (A,
                // 2), (GUEST, g)] leaves [(A, 2), (GUEST, g)].
                List<WAAccount> accounts = new ArrayList<>();
                for (WAAccount account : session().getBoundAccounts()) {
                    if (!(platform.equals(account.getPlatform()) && platformUserId.equals(account.getPlatformUserId()))) {
                        accounts.add(account);
                    }
                }
                // The cache changes only after the server reports success; an error or cancel
                // leaves it as it was.
                session().saveBoundAccount(accounts);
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
            public void onError(int code, String message, WAResult<JSONObject> result, Throwable cause) {
                if (callback != null) {
                    callback.onError(code, message, result, cause);
                }
            }
        }).execute();
    }

    /**
     * true asks the server and caches the answer; false answers from the cache. May be called
     * from any thread; the callback runs on the main thread.
     */
    public void queryBoundAccount(final boolean fetchFromServer, final WACallback<WAAccountResult> callback) {
        // Posted even when already on the main thread, so the callback never runs inside this
        // call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fetchFromServer) {
                    fetchBoundAccounts(callback);
                } else {
                    // The cached answer always reports 200 success; an empty cache gives an empty
                    // list, not an error.
                    WAAccountResult result = new WAAccountResult(200, "success");
                    result.addAll(session().getBoundAccounts());
                    if (callback != null) {
                        callback.onSuccess(200, "success", result);
                    }
                }
            }
        });
    }

    private void fetchBoundAccounts(final WACallback<WAAccountResult> callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userId", session().getUserId());
        params.put("ghwToken", session().getToken());
        new HttpTask(WAConfig.URL_QUERY_BOUND_ACCOUNT, HttpTask.getRequestParams(params), new WACallback<WAResult<JSONObject>>() {
            @Override
            public void onSuccess(int code, String message, WAResult<JSONObject> data) {
                WAAccountResult result = new WAAccountResult(code, message);
                // A missing or non-array accounts field gives an empty list, which then replaces
                // the cache.
                JSONArray accounts = data.getData().optJSONArray("accounts");
                for (int i = 0; accounts != null && i < accounts.length(); i++) {
                    JSONObject account = accounts.optJSONObject(i);
                    // Entries that are not JSON objects are skipped.
                    if (account != null) {
                        // The server calls the platform user id puserId; the cache stores it as
                        // platformUserId.
                        result.add(new WAAccount(account.optString("platform"), account.optString("puserId")));
                    }
                }
                // The server list replaces the whole cache, including entries that bindPlatform
                // appended.
                session().saveBoundAccount(result.getAccounts());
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
            public void onError(int code, String message, WAResult<JSONObject> data, Throwable cause) {
                if (callback != null) {
                    // On failure the cache keeps its previous contents.
                    callback.onError(code, message, new WAAccountResult(code, message), cause);
                }
            }
        }).execute();
    }
}
