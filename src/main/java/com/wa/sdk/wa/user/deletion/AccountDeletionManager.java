/*
 * Entry point for account deletion: it gates operations on the online client parameter
 * isOpenAccountDelete, where 1 or 2 means enabled, and on login state, then either launches
 * WAAccountDeletionActivity or calls AccountDeletionApi. startAccountDeletion registers a handler
 * under a request code with WACallbackManager before starting the activity, and
 * handleActivityResult maps the activity's result code onto the caller's callback.
 * showLoginReminder reads the reminder settings, finds the top activity and posts a two-button
 * dialog to its UI thread, reporting the user's choice through the callback. The only shared state
 * is the lazily created singleton.
 */
package com.wa.sdk.wa.user.deletion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WActivityLifecycleUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WADeleteResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.utils.SpannableUtils;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.user.deletion.ui.WAAccountDeletionActivity;

/**
 * 账号注销
 */
public class AccountDeletionManager {
    private static AccountDeletionManager instance;

    private AccountDeletionManager() {
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both passed the outer check from each creating an instance.
     */
    public static AccountDeletionManager getInstance() {
        if (instance == null) {
            synchronized (AccountDeletionManager.class) {
                if (instance == null) {
                    instance = new AccountDeletionManager();
                }
            }
        }
        return instance;
    }

    public void startAccountDeletion(Activity activity, WACallback<WAResult> callback) {
        // checkDeletionAvailable returns true when the flow must stop, and it has already sent
        // onError by then.
        if (checkDeletionAvailable(callback)) {
            return;
        }
        int requestCode = WACallbackManagerImpl.RequestCodeOffset.AccountDeletion.toRequestCode();
        // Registered before startActivityForResult so that the result arriving with this request
        // code finds its handler.
        WACallbackManager.getInstance().registerCallbackImpl(
                requestCode, (resultCode, data) -> handleActivityResult(callback, resultCode, data));
        Intent intent = new Intent(activity, WAAccountDeletionActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 查询是否存在删除申请
     *
     * @param callback 回调
     */
    public void fetchDeletionApply(WACallback<WADeleteResult> callback) {
        if (checkDeletionAvailable(callback)) {
            return;
        }
        // Login was confirmed by the check above, so a session is expected to exist here.
        String userId = WASdkLogin.getInstance().getLoginSession().getUserId();
        AccountDeletionApi.getDeletionApply(userId, callback);
    }

    /**
     * 登录时检测是否展示提示框
     *
     * @param deleteDate 账号删除日期
     * @param callback   回调
     * @return true 已展示提示框；false 未展示提示框
     */
    public boolean showLoginReminder(String deleteDate, WACallback callback) {
        WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        // Both settings must be on: isOpenAccountDelete equal to 1 or 2, and deletingAccountRemind
        // equal to 1. For example, isOpen 2 with remind 0 returns false without showing anything.
        int isOpenAccountDelete = clientParameter.getIsOpenAccountDelete();
        int deletingAccountRemind = clientParameter.getDeletingAccountRemind();

        // 未开启
        if (!(isOpenAccountDelete == 1 || isOpenAccountDelete == 2)) {
            LogUtil.d("WA_INTERFACE_3.20.0", "账号删除：未开启登录提醒 isOpen:" + isOpenAccountDelete + ",remind:" + deletingAccountRemind);
            return false;
        }

        // 未开启
        if (deletingAccountRemind != 1) {
            LogUtil.d("WA_INTERFACE_3.20.0", "账号删除：未开启登录提醒 isOpen:" + isOpenAccountDelete + ",remind:" + deletingAccountRemind);
            return false;
        }

        // The dialog needs a live Activity. Without a top one the reminder is skipped, and false
        // tells the caller that nothing was shown.
        Activity context = WActivityLifecycleUtil.getInstance().getTopActivity();
        if (context == null) {
            LogUtil.d("WA_INTERFACE_3.20.0", "账号删除登录提示异常，未找到Activity");
            return false;
        }

        // deleteDate is formatted into the content, and showLoginDialog later colors that same
        // text red inside it.
        String alertContent = context.getString(R.string.wasdk_ad_login_alertcontent, deleteDate);
        String alertTitle = context.getString(R.string.wasdk_ad_login_alerttitle);
        String goLogin = context.getString(R.string.wasdk_ad_login_goonlogin);
        String cancelLogin = context.getString(R.string.wasdk_ad_login_cancellogin);

        // Strings are resolved on the calling thread and only the dialog is posted to the UI
        // thread. So true is returned before the dialog appears, and the callback fires later on a
        // button click.
        context.runOnUiThread(() -> showLoginDialog(alertTitle, alertContent, deleteDate, goLogin, cancelLogin, context, callback));
        return true;
    }

    /**
     * RESULT_OK becomes onSuccess with code 200, RESULT_CANCELED becomes onCancel, and any other
     * code becomes onError with code 400. The intent is not read, and every path returns false.
     */
    private static boolean handleActivityResult(WACallback callback, int resultCode, Intent intent) {
        switch (resultCode) {
            case Activity.RESULT_OK: {
                if (callback != null) {
                    callback.onSuccess(200, "success", null);
                }
                break;
            }
            case Activity.RESULT_CANCELED: {
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            }
            default: {
                if (callback != null) {
                    callback.onError(400, "error", null, null);
                }
                break;
            }
        }
        return false;
    }

    /**
     * 取消删除
     *
     * @param userId   用户ID
     * @param callback 回调
     */
    public void cancelDeletion(String userId, WACallback<WAResult> callback) {
        // Only the enabled flag is checked here, not login as in checkDeletionAvailable. The user
        // id is supplied by the caller.
        WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        int isOpenAccountDelete = clientParameter.getIsOpenAccountDelete();

        if (!(isOpenAccountDelete == 1 || isOpenAccountDelete == 2)) {
            if (callback != null) {
                callback.onError(400, "account deletion function is close", null, null);
            }
            return;
        }

        AccountDeletionApi.cancelDeletion(userId, callback);
    }

    /**
     * 提示框取消按钮点击
     */
    private static void onReminderCancelClicked(WACallback callback, DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    private static void showLoginDialog(String alertTitle, String alertContent, String deleteDate, String confirmButtonText, String cancelText,
                                        Activity context, WACallback callback) {
        SpannableStringBuilder title = SpannableUtils.onlySpan(alertTitle)
                .Color(alertTitle, Color.BLACK).get();

        // The whole content is colored black first, then deleteDate is colored red within it so the
        // date stands out.
        SpannableStringBuilder contentBuilder = SpannableUtils.onlySpan(alertContent)
                .Color(alertContent, Color.BLACK)
                .Color(deleteDate, Color.RED).get();

        SpannableStringBuilder confirmBuilder = SpannableUtils.onlySpan(confirmButtonText)
                .Color(confirmButtonText, Color.BLUE).get();

        SpannableStringBuilder cancelBuilder = SpannableUtils.onlySpan(cancelText)
                .Color(cancelText, Color.GRAY).get();

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // setCancelable(false) keeps back presses and outside touches from dismissing the dialog,
        // so the callback is reached only through one of the two buttons.
        builder.setTitle(alertTitle)
                .setMessage(contentBuilder)
                .setCancelable(false)
                .setPositiveButton(confirmBuilder, (dialog, which) -> onReminderConfirmClicked(callback, dialog, which))
                .setNegativeButton(cancelBuilder, (dialog, which) -> onReminderCancelClicked(callback, dialog, which))
                .show();
    }

    /**
     * 提示框确认按钮点击
     */
    private static void onReminderConfirmClicked(WACallback callback, DialogInterface dialog, int which) {
        // Confirm is reported as success with code 200 and cancel as onCancel, so the caller
        // decides what each choice leads to.
        if (callback != null) {
            callback.onSuccess(200, null, null);
        }
    }

    /**
     * 是否执行身份验证
     */
    public boolean logIdentityVerificationState() {
        // Both paths return false. When logged in, the enabled flag, loginRna and the session's
        // real-name status are only written to the log.
        if (!WASdkProperties.getInstance().isLogin()) {
            LogUtil.d("WA_INTERFACE_3.20.0", "可否身份验证:false,未登录");
            return false;
        }
        WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        LogUtil.d("WA_INTERFACE_3.20.0", "可否身份验证:false"
                + "\nisOpenAccountDelete:" + clientParameter.getIsOpenAccountDelete()
                + "\nloginRna:" + clientParameter.getLoginRna() + "\nrealNameStatus:" + WASdkLogin.getInstance().getLoginSession().getUserRealNameStatus());
        return false;
    }

    /**
     * 身份验证
     *
     * @param realName 真实姓名
     * @param idCard   身份证号
     * @param callback 回调
     */
    public void verifyIdentity(String realName, String idCard, WACallback<WAResult> callback) {
        // Unlike the other public entry points, this one has no enabled or login check.
        // AccountDeletionApi reads the token and user id from the login session itself.
        AccountDeletionApi.verifyIdentity(realName, idCard, callback);
    }

    /**
     * 检测账号删除功能是否开启、是否已登录等
     *
     * @param callback 当返回为true时，如果存在callback，会回调callback onError
     * @param <T>      callback入参类型
     * @return true 不支持账号删除或未登录等情况
     */
    private <T> boolean checkDeletionAvailable(WACallback<T> callback) {
        // The order of checks decides which error the caller sees: a disabled feature is reported
        // before a missing login. For example, disabled and logged out yields "account deletion
        // function is close".
        int isOpenAccountDelete = WASdkOnlineParameter.getInstance().getClientParameter().getIsOpenAccountDelete();

        if (!(isOpenAccountDelete == 1 || isOpenAccountDelete == 2)) {
            if (callback != null) {
                callback.onError(400, "account deletion function is close", null, null);
            }
            return true;
        }

        if (!WASdkProperties.getInstance().isLogin()) {
            if (callback != null) {
                callback.onError(400, "user not login", null, null);
            }
            return true;
        }

        return false;
    }
}
