/*
 * Implements the WAIUser interface for the WA module as a thin front that holds no state of its
 * own. Most methods pass straight to WASdkLogin, AccountService, AccountDeletionManager,
 * AccountSwitchManager, IdCardValidator or AccountCenter. login chooses between a direct login for
 * GUEST and APPSELF and the auto-login dialog for other platforms. The privacy-agreement and
 * game-review screens are started for a result after a handler is registered with
 * WACallbackManager under a fixed request code. The static result methods then turn the activity's
 * result code into callback calls.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WADeleteResult;
import com.wa.sdk.user.model.WAGameReviewCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAShortUrlResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.user.observer.WAUserObserver;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.pay.shorturl.NoticeFetcher;
import com.wa.sdk.wa.user.cn.CNAgreementDialogActivity;
import com.wa.sdk.wa.user.cn.account.AccountCenter;
import com.wa.sdk.wa.user.cn.account.AccountManager;
import com.wa.sdk.wa.user.cn.account.AccountSwitchManager;
import com.wa.sdk.wa.user.cn.account.IdCardValidator;
import com.wa.sdk.wa.user.deletion.AccountDeletionManager;
import com.wa.sdk.wa.user.email.LoginDialog;
import com.wa.sdk.wa.user.ui.activity.GameReviewDialogActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WA SDK Login Plugin
 *
 */
public final class WASdkUser extends WAIUser {

    @Override
    public void initialize(Context context) {
    }

    @Override
    public void login(Activity activity, boolean needDialog, WACallback<WALoginResult> callback, String extra) {
        // extra is expected as a JSON object carrying platform and realExtInfo. For example
        // {"platform":"APPSELF","realExtInfo":"{...}"} passes realExtInfo on to WASdkLogin, which
        // parses it again for APPSELF. Text that is not JSON keeps platform GUEST and passes extra
        // through whole, so it becomes a guest login.
        String realExtra;
        String platform = "GUEST";
        try {
            JSONObject loginJson = new JSONObject(extra);
            // A JSON object without platform gives an empty string, which is neither GUEST nor
            // APPSELF and so leads to the auto-login dialog.
            platform = loginJson.optString("platform");
            realExtra = loginJson.optString("realExtInfo");
        } catch (JSONException e) {
            LogUtil.w(WASdkLogTag.TAG, "WA Module Login parse extra JSON Error:" + e.getMessage());
            realExtra = extra;
        }
        LogUtil.d(WASdkLogTag.TAG, "登录方法 Platform:" + platform + " , RealExtra:" + realExtra + " , extra:" + extra);
        // 游客与自有登录 直接进入登录流程
        if ("GUEST".equals(platform) || "APPSELF".equals(platform)) {
            WASdkLogin.getInstance().login(activity, platform, callback, realExtra);
            return;
        }
        // Every other platform, including an empty one, goes through the auto-login dialog with
        // realExtra instead of a direct login.
        LoginDialog.showAutoLoginDialog(activity, realExtra, callback);
    }

    @Override
    public void loginUI(Activity activity, boolean needDialog, WACallback<WALoginResult> callback) {
        // Always shows the login dialog with an empty extra string, whatever the platform.
        LoginDialog.showDialog(activity, needDialog, "", callback);
    }

    @Override
    public void loginWA(String reservedFirst, String reservedSecond, String platform, String puserId, String accessToken,
                        WACallback<WALoginResult> callback, String extInfo) {
        // The two reserved arguments are dropped, and unionid is passed as an empty string.
        WASdkLogin.getInstance().loginWA(platform, puserId, accessToken, callback, extInfo, "");
    }

    @Override
    public void loginWA(String platform, String puserId, String accessToken, WACallback<WALoginResult> callback, String extInfo) {
        WASdkLogin.getInstance().loginWA(platform, puserId, accessToken, callback, extInfo);
    }

    @Override
    public void loginWA(String platform, String puserId, String accessToken, WACallback<WALoginResult> callback, String extInfo, String unionid) {
        WASdkLogin.getInstance().loginWA(platform, puserId, accessToken, callback, extInfo, unionid);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unregisterUserObserver(WAUserObserver observer) {
        WASdkLogin.getInstance().unregisterUserObserver(observer);
    }

    @Override
    public void switchAccount(Activity activity, WACallback<WALoginResult> callback) {

    }

    @Override
    public void showUserCenterNoticeUI(Activity activity, WACallback<WAShortUrlResult> callback) {
        UserCenterLauncher.getInstance().openUserCenter(activity, callback);
    }

    @Override
    public void clearLoginCache() {
        WASdkLogin.getInstance().clearLoginCache();
    }

    @Override
    public void logout(Activity activity) {
        logout();
    }

    @Override
    public void logout() {
        // The session logout runs before the cached last login platform is reset; that reset does
        // nothing if WASdkLogin has no session.
        WASdkLogin.getInstance().logout();
        clearLoginCache();
    }

    @Override
    public void createNewAccount(WACallback<WALoginResult> callback) {
        AccountService.getInstance().createAccount(callback);
    }

    @Override
    public boolean isBoundPlatformAccount() {
        return AccountService.getInstance().hasBoundAccount();
    }

    @Override
    public boolean canOpenAccountManager() {
        // A new AccountManager is created on each call just to ask whether it is available.
        return new AccountManager().isAvailable();
    }

    @Override
    public void openAccountManager(Activity activity, WAAccountCallback callback) {
        AccountService.getInstance().openAccountManager(activity, callback);
    }

    @Override
    public List<WAUser> queryWAUserIdAndWaite(String waUserId, List<WAUser> list) {
        return AccountService.getInstance().queryWAUsers(waUserId, list);
    }

    @Override
    public void openPrivacyAgreementWindow(Activity activity, WACallback<Boolean> callback) {
        // The handler is registered under the CNAgreement request code before the activity starts,
        // so the screen's result can be matched to this callback.
        Intent intent = new Intent(activity, CNAgreementDialogActivity.class);
        int requestCode = WACallbackManagerImpl.RequestCodeOffset.CNAgreement.toRequestCode();
        WACallbackManager.getInstance().registerCallbackImpl(requestCode,
                (resultCode, data)
                        -> onAgreementResult(callback, resultCode, data));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean canOpenAccountSwitch() {
        return AccountSwitchManager.getInstance().isAvailable();
    }

    @Override
    public void openAccountSwitchManager(Activity activity, WACallback<WALoginResult> callback) {
        AccountSwitchManager.getInstance().open(activity, callback);
    }

    /**
     * Maps the agreement screen's result: RESULT_CANCELED gives onCancel, RESULT_OK gives
     * onSuccess, and any other code gives error 400 meaning the agreement was refused. Always
     * returns false.
     */
    private static boolean onAgreementResult(WACallback callback, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_CANCELED: {
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            }
            case Activity.RESULT_OK: {
                if (callback != null) {
                    // The success value is the inverse of the isNotShowUi extra. It is true when
                    // data is null or lacks the extra, and false only when the screen set
                    // isNotShowUi to true.
                    boolean isNotShowUi = false;
                    if (null != data) {
                        isNotShowUi = data.getBooleanExtra("isNotShowUi", false);
                    }
                    // 同意协议
                    callback.onSuccess(200, "同意协议", !isNotShowUi);
                }
                break;
            }
            default: {
                if (callback != null) {
                    callback.onError(400, "拒绝协议", null, null);
                }
            }
        }
        return false;
    }

    @Override
    public void openCNAccountManager(Activity activity, WAAccountCallback callback) {
        AccountService.getInstance().openCnAccountManager(activity, callback);
    }

    /**
     * Only the reject, AI-help and review codes reach the callback; any other result code calls
     * nothing. Always returns false.
     */
    private static boolean onGameReviewResult(WAGameReviewCallback callback, int resultCode, Intent data) {
        switch (resultCode) {
            // 点击拒绝
            case GameReviewDialogActivity.CODE_REJECT: {
                if (callback != null) {
                    callback.onReject();
                }
                break;
            }
            // 点击AI助手
            case GameReviewDialogActivity.CODE_AIHELP: {
                if (callback != null) {
                    callback.onOpenAiHelp();
                }
                break;
            }
            // 点击确定
            case GameReviewDialogActivity.CODE_REVIEW: {
                if (callback != null) {
                    callback.onReviewComplete();
                }
                break;
            }
        }
        return false;
    }

    @Override
    public void openGameReview(Activity activity, WAGameReviewCallback callback) {
        // 获取在线参数
        int isOpenReview = WASdkOnlineParameter.getInstance().getClientParameter().getIsOpenGameReview();
        // 接入方并未开启游戏评审功能
        if (1 != isOpenReview
                && 3 != isOpenReview) {
            // Online parameter values 1 and 3 allow the review screen. Any other value, such as 0
            // or 2, ends here with error 400, and no activity starts.
            callback.onError(400, "Game Review function is close");
            return;
        }
        Intent intent = new Intent(activity, GameReviewDialogActivity.class);
        // As with the agreement screen, the handler for the GameReview request code is registered
        // before startActivityForResult.
        int requestCode = WACallbackManagerImpl.RequestCodeOffset.GameReview.toRequestCode();
        WACallbackManager.getInstance().registerCallbackImpl(requestCode,
                (resultCode, data)
                        -> onGameReviewResult(callback, resultCode, data));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean canOpenRealNameAuth(Activity activity) {
        return IdCardValidator.isRealNameAuthAvailable(activity);
    }

    @Override
    public void openRealNameAuthManager(Activity activity, WACallback<WACertificationInfo> callback) {
        IdCardValidator.openRealNameAuth(activity, callback);
    }

    @Override
    public void queryUserCertificationInfo(Activity activity, WACallback<WACertificationInfo> callback) {
        // Delegates to WASdkLogin, so nothing is read when callback is null, and read errors come
        // back as error 400.
        WASdkLogin.getInstance().queryUserCertificationInfo(activity, callback);
    }

    @Override
    public boolean canCheckIdentity() {
        return AccountDeletionManager.getInstance().logIdentityVerificationState();
    }

    @Override
    public void requestDeleteAccount(WACallback<WADeleteResult> callback) {
        AccountDeletionManager.getInstance().fetchDeletionApply(callback);
    }

    @Override
    public void requestDeleteAccountUI(Activity activity, WACallback<WAResult> callback) {
        AccountDeletionManager.getInstance().startAccountDeletion(activity, callback);
    }

    @Override
    public void identityCheck(String md5PhoneNum, String captchaCode, WACallback<WAResult> callback) {
        AccountDeletionManager.getInstance().verifyIdentity(md5PhoneNum, captchaCode, callback);
    }

    @Override
    public void cancelRequestDeleteAccount(String md5PhoneNum, WACallback<WAResult> callback) {
        AccountDeletionManager.getInstance().cancelDeletion(md5PhoneNum, callback);
    }

    @Override
    public void bindingAccount(Activity activity, String bindPlatform, String bindPuid, WABindCallback callback) {
        AccountService.getInstance().bindAccount(activity, bindPlatform, bindPuid, callback);
    }

    @Override
    public void unBindAccount(String platform, String puid, WACallback<WAResult> callback) {
        AccountService.getInstance().unbindAccount(platform, puid, callback);
    }

    @Override
    public void queryBoundAccount(boolean fetchFromServer, WACallback<WAAccountResult> callback) {
        AccountService.getInstance().queryBoundAccount(fetchFromServer, callback);
    }

    @Override
    public void getUserCenterNoticeData(Activity activity, WACallback<WAShortUrlResult> callback) {
        new NoticeFetcher().fetch(activity, callback);
    }

    @Override
    public void registerUserObserver(WAUserObserver observer) {
        WASdkLogin.getInstance().registerUserObserver(observer);
    }

    /**
     * 打开账号中心
     *
     * @param activity 界面
     * @param callback 回调
     */
    @Override
    public void openAccountCenter(Activity activity, WAAccountCallback callback) {
        AccountCenter.getInstance().open(activity, callback);
    }

}
