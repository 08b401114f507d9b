/*
 * Hosts a game web page and connects it to the WA SDK for login, payment, account binding and
 * deletion, reviews, privacy and permission prompts. onCreate wires the login button and runs
 * initSDK, which starts the core SDK, the web view, the pay SDK (whose success triggers an
 * inventory query) and a delayed login prompt. A successful SDK login stores platform, token and
 * user id in the UserData singleton and calls login(), which picks the page URL by whether a token
 * is present. Logout and account deletion blank those fields first, so the same call loads the
 * logged-out page. Results the page needs go out through callJs, and onDestroy cancels the pending
 * login and tears down the web view before releasing the pay SDK.
 */
package com.quaririo.loap;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.hb.dialog.myDialog.MyAlertDialog;
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.pay.WAPayProxy;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WAGameReviewCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAShortUrlResult;

import java.util.List;

/**
 * mBtnLogin, mWebView, gameUrl, loginOutUrl, showURL, callJs, alertExit, initWebView and
 * getVersionName are not declared here and come from BaseMainActivity.
 */
public class MainActivity extends BaseMainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("执行 MainActive的 initX5WebView");
        // The button opens the same login UI as the delayed prompt, so the user can log in before
        // the 3000 ms timer fires or again after cancelling.
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdkLogin();
            }
        });
        // Runs last in onCreate; it is also what creates mLoginHandler, which onDestroy
        // dereferences directly, so onDestroy depends on this call having run.
        initSDK();
    }

    public void sdkRequireNotifyPermission(){
        // Both callbacks are empty, so the outcome is not acted on here; the activity's
        // onRequestPermissionsResult passes the raw platform result to WACommonProxy, the same
        // proxy that issues this request.
        WACommonProxy.checkSelfPermission(MainActivity.this, android.Manifest.permission.POST_NOTIFICATIONS, false,
                getString(R.string.app_permission_notify), getString(R.string.app_permission_notify1), new WAPermissionCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onRequestPermissionResult(String[] permissions, boolean[] isPermanentlyDenied) {

                    }
                });
    }

    /**
     * True only for a non-null, non-empty URL; a null or "" value from the SDK gives false.
     */
    public boolean sdkHasPrivacy(){
        String privacyUrl = WACoreProxy.getPrivacyUrl(this);
        if(privacyUrl == null || privacyUrl.isEmpty()){
            return false;
        }else{
            return true;
        }
    }

    public void sdkShowPrivacy(){
        // Without a privacy URL the privacy UI is never opened, and none of the callbacks below
        // fire.
        if (!sdkHasPrivacy()) {
            return;
        }
        WACoreProxy.showPrivacyUI(MainActivity.this, new WACallback<WAResult>() {
            @Override
            public void onSuccess(int i, String s, WAResult waResult) {
                LogUtils.log("隐私协议显示成功");
            }

            @Override
            public void onCancel() {
                LogUtils.log("隐私协议显示 关闭");
            }

            @Override
            public void onError(int i, String s, WAResult waResult, Throwable throwable) {
                LogUtils.log("隐私协议显示错误" + s);
            }
        });
    }

     @Override
     public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
         // Forwarded after the base class has handled the result, so permission prompts started
         // through WACommonProxy receive their answers.
         WACommonProxy.onRequestPermissionsResult(MainActivity.this, requestCode, permissions, grantResults);
     }

    /**
     * 这里是 SDK 初始化
     */
    private void initSDK() {
        LogUtils.log("执行 MainActive的initSDK");
        // The core SDK is initialized before the web view, pay SDK and delayed login are set up,
        // since each later step calls into the SDK.
        WACoreProxy.initialize(this);
        initWebView();
        initPaySdk();
        sdkDelayLogin();
    }


    /**
     * Becomes true only in the pay initialize success callback and is reset to false on cancel or
     * error; each call to initPaySdk overwrites it with the latest outcome.
     */
    private boolean mPayInitialized = false;

    private Handler mLoginHandler;

    private void sdkDelayLogin() {
        // A Handler built without a Looper binds to the calling thread's looper; since this runs
        // from onCreate, the delayed sdkLogin runs on the main thread. It is kept in a field so
        // onDestroy can cancel it.
        mLoginHandler = new Handler();
        // Login opens 3000 ms after start, unless the activity is destroyed first. The login
        // button can open it earlier as well.
        mLoginHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //延迟3秒去登陆
                sdkLogin();
            }
        }, 3000);
    }


    private void initPaySdk() {
        // Called once from initSDK and again from sdkPay whenever the pay service reports it is
        // unavailable, so a failed initialization can be retried on the next purchase attempt.
        WAPayProxy.initialize(MainActivity.this, new WACallback<WAResult>() {
            @Override
            public void onSuccess(int i, String s, WAResult waResult) {
                LogUtils.log("WAPayProxy.initialize success");
                mPayInitialized = true;

                // The inventory is queried only after a successful pay initialization; on cancel
                // or error no query is made.
                sdkQueryShop();
            }

            @Override
            public void onCancel() {
                LogUtils.log("PayUIActitivy:WAPayProxy.initialize has been cancelled.");
                mPayInitialized = false;
            }

            @Override
            public void onError(int i, String s, WAResult waResult, Throwable throwable) {
                LogUtils.log("WAPayProxy.initialize error");
                LogUtils.toast(MainActivity.this, getString(R.string.app_pay_init_error));
                mPayInitialized = false;
            }
        });
    }

    /**
     * 当缺少安装包时，下载地址
     */

    public void sdkDownloadGHGApk() {
        // Opens the SDK's download page; every outcome is only logged, and nothing is sent back to
        // the web page.
        WACoreProxy.showOpenUrl(this, new WACallback<WAResult>() {
            @Override
            public void onSuccess(int i, String s, WAResult waResult) {
                LogUtils.log("用户打开了 WACoreProxy.showOpenUrl");
            }

            @Override
            public void onCancel() {
                LogUtils.log("用户取消了 WACoreProxy.showOpenUrl");
            }

            @Override
            public void onError(int i, String s, WAResult waResult, Throwable throwable) {
                LogUtils.log("用户 WACoreProxy.showOpenUrl 错误" + i + ":" + s);
            }
        });
    }

    /**
     * 查询商品
     */
    private void sdkQueryShop() {
        // Results are only logged; the SKU data is not stored or passed on.
        WAPayProxy.queryInventory(new WACallback<WASkuResult>() {
            @Override
            public void onSuccess(int i, String s, WASkuResult waSkuResult) {
                LogUtils.log("商品信息查询完毕" + s);
            }

            @Override
            public void onCancel() {
                LogUtils.log("商品信息查询取消");
            }

            @Override
            public void onError(int i, String s, WASkuResult waSkuResult, Throwable throwable) {
                LogUtils.log("商品信息查询错误");
            }
        });
    }

    /**
     * 这里是 SDK 支付
     *
     * @param waProductId 商品 ID
     * @param extInfo     附加信息
     */
    public void sdkPay(final String waProductId, final String extInfo) {
        // Wrapping the work in runOnUiThread lets callers on any thread request a purchase while
        // the pay UI is opened from the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the service is unavailable the purchase is dropped: the user gets an error
                // toast and the pay SDK is initialized again, so a later sdkPay call can succeed.
                if(!WAPayProxy.isPayServiceAvailable(MainActivity.this)){
                    LogUtils.toast(MainActivity.this, getString(R.string.app_pay_init_error));
                    initPaySdk();
                    return;
                }
                WAPayProxy.payUI(MainActivity.this, waProductId, extInfo, new WACallback<WAPurchaseResult>() {
                    @Override
                    public void onSuccess(int i, String s, WAPurchaseResult waPurchaseResult) {
                        LogUtils.log("支付成功");
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.log("支付取消");
                    }

                    @Override
                    public void onError(int i, String s, WAPurchaseResult waPurchaseResult, Throwable throwable) {
                        LogUtils.log("pay error");
                        // Error code -202 reopens the login UI; the failure is still logged and
                        // toasted afterwards, with the SDK's message appended to the localized
                        // failure text.
                        if(-202 == i){
                           sdkLogin();
                        }
                        LogUtils.log("支付失败" + s);
                        LogUtils.toast(MainActivity.this, getString(R.string.app_pay_fail)+s);
                    }
                });
            }
        });
    }

    /**
     * 这里是 SDK 登录
     */
    public void sdkLogin() {
        // Success, cancel and error all arrive through this callback; only success changes state.
        WAUserProxy.loginUI(this, true, new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int i, String s, WALoginResult waLoginResult) {
                LogUtils.log("登录成功");
                // The three fields are filled before login() runs, because login() reads sdkToken
                // to decide which URL to load.
                UserData userData = UserData.getInstance();
                userData.sdkPlatform = waLoginResult.getPlatform();
                userData.sdkToken = waLoginResult.getToken();
                userData.sdkUserId = waLoginResult.getUserId();
                // With a token now present, login() builds the game URL instead of the logged-out
                // URL.
                login();
            }

            @Override
            public void onCancel() {
                LogUtils.log("取消登录");
            }

            @Override
            public void onError(int i, String s, WALoginResult waLoginResult, Throwable throwable) {
                LogUtils.log("登录失败 "+s);
            }
        });
    }

    /**
     * 这里是 SDK 登出
     */
    public void sdkLoginOut() {
        LogUtils.log("登出游戏");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Touching outside the dialog does not dismiss it, so the user must choose confirm
                // or cancel.
                final MyAlertDialog dialog = new MyAlertDialog(MainActivity.this).builder()
                        .setCanceledOnTouchOutside(false)
                        .setTitle(getString(R.string.app_tip))
                        .setMsg(getString(R.string.app_loginout_sure))
                        .setPositiveButton(getString(R.string.app_sure),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //SDK 账号退出
                                        WAUserProxy.logout();
                                        // UserData is blanked before login() so that its
                                        // empty-token check takes the logged-out branch and loads
                                        // loginOutUrl.
                                        UserData userData = UserData.getInstance();
                                        userData.sdkPlatform = "";
                                        userData.sdkToken = "";
                                        userData.sdkUserId = "";
                                        login();
                                        WACoreProxy.setNickname("");
                                        WAUserProxy.clearLoginCache();
                                        // The login UI is reopened right away; a new successful
                                        // login replaces the logged-out page with the game page.
                                        sdkLogin();
                                        LogUtils.toast(MainActivity.this, getString(R.string.app_loginout_success));
                                    }
                                }).setNegativeButton(getString(R.string.app_cancle),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        LogUtils.toast(MainActivity.this, getString(R.string.app_loginout_cancle));
                                    }
                                });
                // The theme's selectableItemBackground resource id is read so both dialog buttons
                // get the standard touch feedback; getResourceId falls back to 0 if the attribute
                // is absent, and the TypedArray is recycled once the id is read.
                int[] attrs = new int[]{R.attr.selectableItemBackground};
                TypedArray typedArray = obtainStyledAttributes(attrs);
                int selectorId = typedArray.getResourceId(0, 0);
                typedArray.recycle();
                dialog.getPositiveButton().setBackgroundResource(selectorId);
                dialog.getNegativeButton().setBackgroundResource(selectorId);
                dialog.show();
            }
        });
    }

    public void sdkDeleteAccount() {
        WAUserProxy.requestDeleteAccountUI(MainActivity.this, new WACallback<WAResult>() {
            @Override
            public void onSuccess(int i, String s, WAResult waResult) {
                // A successful deletion request runs the same sequence as a confirmed logout: SDK
                // logout, blanked UserData, logged-out page, cleared nickname and login cache,
                // then a fresh login prompt.
                LogUtils.log("申请账号删除成功!\\nCP需要退出sdk，然后再退出游戏到登录页");
                //SDK 账号退出
                WAUserProxy.logout();
                UserData userData = UserData.getInstance();
                userData.sdkPlatform = "";
                userData.sdkToken = "";
                userData.sdkUserId = "";
                login();
                WACoreProxy.setNickname("");
                WAUserProxy.clearLoginCache();
                sdkLogin();
                LogUtils.toast(MainActivity.this, getString(R.string.app_delete_success));
            }

            @Override
            public void onCancel() {
                LogUtils.log("用户取消了删除");
            }

            @Override
            public void onError(int i, String s, WAResult waResult, Throwable throwable) {
                // The raw error code and message are shown to the user; no state is changed.
                LogUtils.toast(MainActivity.this, "error：" + i + " , " + s);
            }
        });
    }

    /**
     * 弹出用户中心页面
     */

    public void sdkShowUserCenter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success is ignored; only an error reaches the user, as a toast carrying the
                // SDK's message.
                WAUserProxy.showUserCenterNoticeUI(MainActivity.this, new WACallback<WAShortUrlResult>() {
                    @Override
                    public void onSuccess(int code, String s, WAShortUrlResult waShortUrlResult) {

                    }

                    @Override
                    public void onCancel() {
                        LogUtils.log("窗口关闭");
                    }

                    @Override
                    public void onError(int code, String s, WAShortUrlResult waShortUrlResult, Throwable throwable) {
                        LogUtils.toast(MainActivity.this,s);
                    }
                });
            }
        });
    }

    /**
     * 弹出评价功能。
     */

    public void sdkOpenComment() {
        WAUserProxy.openGameReview(MainActivity.this, new WAGameReviewCallback() {
            @Override
            public void onError(int i, String s) {
                LogUtils.log("打开游戏评价失败：" + i + "," + s);
            }

            @Override
            public void onReject() {
                LogUtils.log("游戏评价结果：不，谢谢！");
            }

            @Override
            public void onOpenAiHelp() {
                LogUtils.log("游戏评价结果：我要提意见");
            }

            @Override
            public void onReviewComplete() {
                LogUtils.log("游戏评价结果：提交好评");
                // Only a completed positive review notifies the page; reject, feedback and error
                // outcomes are only logged.
                callJs("showShopComment", "");
            }
        });
    }

    /**
     * 弹出管理账号页面。
     */
    public void sdkOpenAccountManager() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three account-change callbacks only log, so a login switched inside the
                // manager does not update UserData or reload the page.
                WAUserProxy.openAccountManager(MainActivity.this, new WAAccountCallback() {
                    @Override
                    public void onLoginAccountChanged(WALoginResult waLoginResult) {
                        LogUtils.log("onLoginAccountChanged");
                    }

                    @Override
                    public void onBoundAccountChanged(boolean b, WABindResult waBindResult) {
                        LogUtils.log("onBoundAccountChanged");
                    }

                    @Override
                    public void onRealNameAuthChanged(WAResult<WACertificationInfo> waAuthResult) {
                        LogUtils.log("onRealNameAuthChanged");
                    }
                });
            }
        });
    }

    /**
     * 绑定账号
     */
    public void sdkBindAccount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Binds the current account to the platform named "GHG_INTEGRATION", the same name
                // sdkQueryBoundAccount looks for.
                WAUserProxy.bindingAccount(MainActivity.this, "GHG_INTEGRATION", "", new WABindCallback() {
                    @Override
                    public void onSuccess(int code, String s, WABindResult bindResult) {
                        LogUtils.log("绑定成功:\n" +
                                "code:" + bindResult.getCode() + "\n" +
                                "message:" + bindResult.getMessage() + "\n" +
                                "platform:" + bindResult.getPlatform() + "\n" +
                                "platform_uid:" + bindResult.getPlatformUserId());
                        // The page learns the bound platform name through its bindBack handler;
                        // cancel and error do not call back into the page.
                        callJs("bindBack", bindResult.getPlatform());
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.log("取消绑定 GHG账号");
                    }

                    @Override
                    public void onError(int code, String s, WABindResult waBindResult, Throwable throwable) {
                        LogUtils.toast(MainActivity.this, "Bind Error " + s);
                        LogUtils.log("绑定失败 GHG账号");
                    }

                    @Override
                    public void onBindingAccount(String token, String platformName) {

                    }

                    @Override
                    public void onLoginAccount(String platformName) {

                    }
                });
            }
        });
    }

    /**
     * 查询是否绑定 GHG 账号
     */

    public void sdkQueryBoundAccount() {

        WAUserProxy.queryBoundAccount(new WACallback<WAAccountResult>() {
            @Override
            public void onSuccess(int code, String s, WAAccountResult waAccountResult) {
                // Starts false and is set true if any bound account's platform equals
                // "GHG_INTEGRATION"; the loop still walks every account so each binding is logged.
                boolean hasGHG = false;
                if (waAccountResult != null && waAccountResult.getAccounts() != null) {
                    List<WAAccount> accounts = waAccountResult.getAccounts();
                    for (int i = 0; i < accounts.size(); i++) {
                        WAAccount account = accounts.get(i);
                        String platform = account.getPlatform();
                        LogUtils.log("已绑定平台：" + platform + ",platformUserId:" + account.getPlatformUserId());
                        if ("GHG_INTEGRATION".equals(platform)) {
                            LogUtils.log("GHG平台已绑定");
                            hasGHG = true;
                        }
                    }
                }
                // On success the page always gets an answer: a null result or null account list
                // yields "false". Cancel and error send nothing.
                callJs("queryBindGHG", hasGHG ? "true" : "false");
            }

            @Override
            public void onCancel() {
                LogUtils.log("查询是否绑定GHG平台取消");
            }

            @Override
            public void onError(int code, String s, WAAccountResult waAccountResult, Throwable throwable) {
                LogUtils.log("查询是否绑定GHG平台错误 " + code + "  messgae" + s);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the SDK reports it handled the result, the base class is skipped so the same result
        // is not processed twice.
        if (WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login() {
        LogUtils.log("执行 MainActive的 login");
        // With token "abc", user id "42" and version "1.0", this yields gameUrl +
        // "?gameToken=abc&uname=42&version=1.0&gameChannel=GOOGLE"; with a null or empty token it
        // yields loginOutUrl + "?version=1.0".
        String sdkLoginUrl = "";
        UserData userData = UserData.getInstance();
        if (userData.sdkToken == null || userData.sdkToken.isEmpty()) {
            sdkLoginUrl += loginOutUrl + "?" + "version=" + getVersionName();
        } else {

            sdkLoginUrl += gameUrl + "?" + "gameToken=" + userData.sdkToken + "&" +
                    "uname=" + userData.sdkUserId + "&" + "version=" + getVersionName() + "&gameChannel=GOOGLE";
        }
        showURL(sdkLoginUrl);
    }

    /**
     * 点击返回键的时候判断
     */
    @Override
    public void onBackPressed() {
        // Without a token the activity asks about exiting; with one, the back press is handed to
        // the page's onBackPressed handler instead.
        String sdkToken = UserData.getInstance().sdkToken;
        if (sdkToken == null || sdkToken.isEmpty()) {
            alertExit();
        }else{
            callJs("onBackPressed", "");
        }
    }

    /**
     * 生命周期释放 WebView
     */
    @Override
    protected void onDestroy() {
        LogUtils.log("执行 MainActive的 onDestroy");
        // Passing null removes every pending runnable and message, so the delayed sdkLogin cannot
        // fire against a destroyed activity.
        mLoginHandler.removeCallbacksAndMessages(null);
        // Clients are detached and loading stopped before the history is cleared and the view is
        // removed from its parent, so destroy() runs on a detached view; the field is then nulled.
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.stopLoading();
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearHistory();
        mWebView.removeAllViews();
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
        // The pay SDK is released after the activity's own teardown has finished.
        WAPayProxy.onDestroy();
    }
}
