/*
 * Drives a login dialog that either signs the user in silently or shows a login window with
 * platform buttons, a policy agreement page and an entry to a second, account login dialog. A
 * public entry point (queryAndLogin through showDialog, or login through showAutoLoginDialog)
 * stores the scene and the caller's callback. It then either loads the login ways and picks a path
 * in startAutoLogin, tries a cached WINGA token, or hands off to the account dialog. Silent logins
 * report through cacheLoginCallback to the caller, and success paths set loginSucceeded before
 * dismiss, because dismiss otherwise reports a cancel. Policy agreement is shared with the panel
 * through policyState and persisted in the wa_sdk_config preferences.
 */
package com.wa.sdk.wa.user.email;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.csc.WACscProxy;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.user.cn.CnUserApi;
import com.wa.sdk.wa.user.model.WASdkLoginTypeResult;
import com.wa.sdk.wa.widget.AgreementDialog;
import com.wa.sdk.wa.widget.LoadingDialog;

/**
 * 传统登录界面
 *
 */
public class LoginDialog extends Dialog {

    /**
     * Panel for the platform login buttons; it shares policyState with this dialog and reports a
     * successful login back through onLoginSuccess.
     */
    private ThirdLoginPanel controller;
    // 协议页面
    private View agreePolicyPage;
    // 普通登录页面
    private View topLayout;
    // 更多按钮
    private TextView moreEntrance;
    // 登录参数
    private WACallback<WALoginResult> callback;
    /**
     * Login parameter passed to the panel and to the account dialog; kept so that a later login
     * from the more entrance reuses it.
     */
    private String scene;
    /**
     * True only when login was called with true; decides whether a failed token login or a
     * cancelled account dialog closes this dialog or shows it again.
     */
    private boolean dismissOnCancel;
    private WALoginSession loginSession;
    /**
     * Set before each success dismiss, so the dismiss override does not also report onCancel to
     * the caller.
     */
    private boolean loginSucceeded;
    private LoadingDialog loadingDialog;
    /**
     * Running token sign-in task; cancelled when the loading dialog is cancelled or this dialog is
     * dismissed.
     */
    private AsyncTask loginTask;
    // AI 帮助入口
    private View supportButton;

    // new agreement dialog
    private LoginOptions policyState;
    /**
     * Policy time recorded by the last show; compared with onlinePolicyTime to decide whether the
     * policy page must be shown again.
     */
    private String savedPolicyTime;
    private String onlinePolicyTime;
    /**
     * Policy text; when it is empty, updatePolicyState treats the policy as agreed.
     */
    private String onlinePolicy = "";
    private WASharedPrefHelper prefHelper;

    // 同意协议按钮区域
    private View agreeButtonLayout;
    // 政策阅读确认复选框
    private CheckBox privacyCheckBox;


    /**
     * The layout, window size and all listeners are set up in the constructor, before any login
     * call.
     */
    public LoginDialog(Context context) {
        this(context, R.style.WASdkWaUiDialogTheme);
    }

    public LoginDialog(Context context, int themeResId) {
        super(context, themeResId);

        setupWindow(context);
    }

    private void setupWindow(Context context) {
        setContentView(R.layout.wa_sdk_dialog_login);
        Resources resources = getContext().getResources();
        float width = resources.getDisplayMetrics().widthPixels;
        float height = resources.getDisplayMetrics().heightPixels;
        int orientation = resources.getConfiguration().orientation;

        // 竖屏
        boolean isPortrait = Configuration.ORIENTATION_PORTRAIT == orientation;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is 90% of the screen width in portrait and 90% of the screen height in landscape;
        // a 1080x2340 portrait display gives 972 px, and the same display in landscape (2340x1080)
        // also gives 972 px. The height wraps the content.
        if (isPortrait) {
            params.width = (int) (width * 0.9f);
        } else {
            params.width = (int) (height * 0.9f);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        // init must run before initViews, because initViews builds the panel from policyState and
        // sets the check box from the stored agreement.
        init(context);
        initViews(context);
    }

    private void init(Context context) {
        CnUserApi.getInstance().initialize(context);
        loginSession = new WALoginSession(context);

        // new agreement dialog
        policyState = new LoginOptions();
        prefHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
        // 上次隐私和cookies政策时间
        savedPolicyTime = prefHelper.getString("privacy_and_cookie_policy_time", "");
        // 隐私和cookies政策
        onlinePolicy = prefHelper.getString("online_privacy_and_cookie_policy", "");
        onlinePolicyTime = prefHelper.getString("online_privacy_and_cookie_policy_time", "");
        // 登录前是否同意隐私和cookies政策
        policyState.policyAgreed = prefHelper.getBoolean("agree_privacy_and_cookie_policy_time", true);
    }

    private void initViews(Context context) {
        topLayout = findViewById(R.id.wa_layout_top);
        // The panel holds the same policyState object, so check box changes reach it without
        // further calls.
        controller = new ThirdLoginPanel(this, policyState);
        controller.setListener(this::onLoginSuccess);
        controller.setListener(this::onLoginSuccess);

        moreEntrance = findViewById(R.id.wa_btn_more_entrance);
        // The more entrance opens the account login dialog, gated by the agreement check in
        // onLoginClick.
        moreEntrance.setOnClickListener(this::onLoginClick);

        // 页面同意协议界面
        agreePolicyPage = findViewById(R.id.wa_page_agree_policy);
        View btnReject = findViewById(R.id.wa_sdk_tv_privacy_reject);
        View btnAgree = findViewById(R.id.wa_sdk_tv_privacy_agree);
        View btnReadPrivacy = findViewById(R.id.wa_sdk_tv_read_privacy);
        btnReject.setOnClickListener(this::onRejectClick);
        btnAgree.setOnClickListener(this::onAgreeClick);
        btnReadPrivacy.setOnClickListener(v -> onReadPrivacyClick(context, v));

        findViewById(R.id.wa_sdk_ibtn_close).setOnClickListener(this::onCloseClick);

        // 帮助入口
        supportButton = findViewById(R.id.wa_sdk_ibtn_support);
        supportButton.setVisibility(WACscProxy.isOpenAiHelp() ? View.VISIBLE : View.GONE);
        supportButton.setOnClickListener(LoginDialog::onSupportClick);

        // layout 同意协议按钮整个区域
        agreeButtonLayout = findViewById(R.id.wa_layout_btn_agree_policy);

        // new agreement dialog
        privacyCheckBox = findViewById(R.id.cb_privacy);
        // The listener is attached before setChecked, so restoring the stored value also writes it
        // back to preferences whenever it changes the box state.
        privacyCheckBox.setOnCheckedChangeListener(this::onPolicyCheckedChanged);
        privacyCheckBox.setChecked(policyState.policyAgreed);

        agreeButtonLayout.setOnClickListener(this::onAgreeButtonClick);

        final TextView tv_privacy1 = findViewById(R.id.tv_privacy1);
        final TextView tv_privacy2 = findViewById(R.id.tv_privacy2);
        tv_privacy1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_privacy1.setOnClickListener(v -> onPrivacyOneClick(context, v));
        tv_privacy2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_privacy2.setOnClickListener(v -> onPrivacyTwoClick(context, v));
        // Runs on every layout pass, so the choice between the two policy labels follows width
        // changes such as rotation.
        tv_privacy1.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustPrivacyText(tv_privacy1, tv_privacy2));
    }

    /**
     * Dialog.cancel ends in dismiss, so closing reports onCancel to the caller unless a login
     * already succeeded.
     */
    private void onCloseClick(View view) {
        cancel();
    }

    private static void onSupportClick(View view) {
        WACscProxy.openAiHelpV2();
    }

    /**
     * The rememberLogin argument only sets policyState.rememberLogin. The dismissOnCancel field is
     * left as it was, so for a new instance a failed token login shows this dialog again.
     */
    public void queryAndLogin(boolean rememberLogin, String scene, WACallback<WALoginResult> callback) {
        this.scene = scene;
        this.callback = callback;
        policyState.rememberLogin = rememberLogin;
        controller.setInputValue(scene);
        setCanceledOnTouchOutside(false);
        // When the login ways are already loaded, the query and its loading dialog are skipped.
        if (!controller.needsLoginTypes()) {
            startAutoLogin();
            return;
        }
        // Each of the three query results hides this loading dialog before going on.
        showLoading();

        // GHW 数据采集，发起登录方式
        LoginTrack.getInstance().ghwInitiatedLoginWay(getActivity());

        // 请求登录方式
        WASdkLogin.getInstance().queryLoginType(new WACallback<WASdkLoginTypeResult>() {
            @Override
            public void onSuccess(int code, String message, WASdkLoginTypeResult data) {
                hideLoading();
                // GHW 数据采集，获取登录方式
                LoginTrack.getInstance().ghwPostLoginWay(getActivity(), data.getData().size() + "");
                controller.setLoginTypes(data.getData());
                startAutoLogin();
            }

            // When the query is cancelled or fails, the dialog is never shown; the caller only
            // receives the callback.
            @Override
            public void onCancel() {
                // GHW 数据采集，获取登录方式
                LoginTrack.getInstance().ghwPostLoginWay(getActivity(), "-100");
                hideLoading();
                WACallback<WALoginResult> localCallback = callback;
                if (localCallback != null) {
                    localCallback.onCancel();
                }
            }

            @Override
            public void onError(int code, String message, WASdkLoginTypeResult data, Throwable error) {
                // GHW 数据采集，获取登录方式
                LoginTrack.getInstance().ghwPostLoginWay(getActivity(), code + "");
                hideLoading();
                WACallback<WALoginResult> localCallback = callback;
                if (localCallback != null) {
                    localCallback.onError(code, message, null, null);
                }
            }
        });
    }

    /**
     * With dismissOnCancel true, the platform is always remembered and a cached WINGA token is
     * tried first; with false, the flow goes straight to the account dialog.
     */
    public void login(boolean dismissOnCancel, String scene, WACallback<WALoginResult> callback) {
        this.dismissOnCancel = dismissOnCancel;
        this.scene = scene;
        this.callback = callback;
        controller.setInputValue(scene);
        if (dismissOnCancel) {
            policyState.rememberLogin = true;
        }
        setCanceledOnTouchOutside(false);

        if (this.dismissOnCancel) {
            String lastLoginPlatform = loginSession.getLastLoginPlatform();
            String token = loginSession.getToken();
            // Token login needs both conditions; for example, a last platform of GUEST goes to the
            // account dialog even when a token is stored.
            boolean isTokenLogin = "WINGA".equals(lastLoginPlatform) && !StringUtil.isEmpty(token);
            // 使用Token登录
            if (isTokenLogin) {
                // Failures here pass through cacheLoginCallback, which clears the cache and
                // reports the error, and then loginWithToken falls back to the account dialog, so
                // the caller can see onError before a later result.
                loginWithToken(cacheLoginCallback, token);
                return;
            }
        }
        loginAfterPolicy();
    }

    /**
     * Passing false keeps this dialog alive behind the account dialog, so cancelling there shows
     * it again.
     */
    private void onLoginClick(View v) {
        if (policyState.policyAgreed) {
            login(false, scene, callback);
        } else {
            Toast.makeText(getContext(), R.string.please_agree_to_the_policy_first, Toast.LENGTH_SHORT).show();
        }
    }

    private void startAutoLogin() {
        boolean showWindow = true;
        // new agreement dialog, refresh policy status
        updatePolicyState();
        String lastLoginPlatform = loginSession.getLastLoginPlatform();
        boolean lastPlatformEmpty = StringUtil.isEmpty(lastLoginPlatform);
        // There are three outcomes. With rememberLogin and a remembered platform, the user is
        // logged in silently on that platform, or, if it is now off, the cache is cleared and the
        // window shown. With no remembered platform and auto guest login 0, the user is logged in
        // silently as GUEST. Otherwise the window is shown; for example, rememberLogin false with
        // a last platform of GUEST shows it.
        if (policyState.rememberLogin && !lastPlatformEmpty) {
            LogUtil.i(WASdkLogTag.TAG, "登录方式缓存自动登录：" + lastLoginPlatform);
            if (!WASdkLogin.getInstance().isLoginPlatformOn(lastLoginPlatform)) {
                WASdkLogin.getInstance().clearLoginCache();
                //因平台状态发生改变，此处需展示登录框
                show();
            } else {
                showWindow = false;
                if ("WINGA".equals(lastLoginPlatform)) {
                    loginWithToken(cacheLoginCallback, loginSession.getToken());
                } else {
                    controller.loginWithPlatform(lastLoginPlatform, true, cacheLoginCallback);
                }
            }
        } else if (!lastPlatformEmpty || WASdkOnlineParameter.getInstance().getClientParameter().getAutoGuestLogin() != 0) {
            hideLoading();
            show();
        } else {
            showWindow = false;
            LogUtil.i(WASdkLogTag.TAG, "新用户游客登录");
            controller.loginWithPlatform("GUEST", false, cacheLoginCallback);
        }
        LogUtil.d(WASdkLogTag.TAG, "展示登录框登录:" + showWindow);
        // GHW 数据采集，展示登录框采集
        LoginTrack.getInstance().ghwShowLoginWindow(getActivity(), showWindow);
    }

    /**
     * Shared by the silent and token logins; none of its paths shows this dialog, so the fallback
     * after a token failure is left to loginWithToken.
     */
    private final WACallback<WALoginResult> cacheLoginCallback = new WACallback<WALoginResult>() {
        @Override
        public void onSuccess(int code, String message, WALoginResult data) {
            onLoginSuccess(code, message, data);
        }

        @Override
        public void onCancel() {
            WACallback<WALoginResult> localCallback = callback;
            if (localCallback != null) {
                localCallback.onCancel();
            }
        }

        @Override
        public void onError(int code, String message, WALoginResult data, Throwable error) {
            LogUtil.w(WASdkLogTag.TAG, "cache login failed : " + message + " -- " + code);

            // Logout and cache clearing run before the caller's onError, so the caller already
            // sees the cleared state when it reacts.
            WAUserProxy.logout();
            WAUserProxy.clearLoginCache();

            WACallback<WALoginResult> localCallback = callback;
            if (localCallback != null) {
                localCallback.onError(code, message, data, error);
            }
        }
    };

    /**
     * Runs for panel logins and silent logins alike; result must be non-null when rememberLogin is
     * set, because its platform is read and saved.
     */
    private void onLoginSuccess(int userState, String message, WALoginResult result) {
        loginSucceeded = true;

        WACallback<WALoginResult> localCallback = this.callback;
        if (localCallback != null) {
            localCallback.onSuccess(userState, message, result);
        }

        if (policyState.rememberLogin) {
            loginSession.saveLastLoginPlatform(result.getPlatform());
        }
        // loginSucceeded is already true, so this dismiss does not also report onCancel.
        dismiss();
    }

    private void loginWithToken(WACallback<WALoginResult> callback, String token) {
        // The loading dialog gets cancelLoginTask as its cancel listener, so cancelling it stops
        // the sign-in task.
        showLoadingDialog(this::cancelLoginTask);
        // GHW 数据采集，发起平台登录
        LoginTrack.getInstance().ghwInitiatedPlatformLogin(getContext(), "WINGA");
        loginTask = CnUserApi.getInstance().fastSignIn(token, new WACallback<WAResult<String>>() {
            @Override
            public void onSuccess(int code, String message, WAResult<String> data) {
                hideLoading();
                if (data != null) {
                    // A null parse result is handled like a failed sign-in: a toast, error 400 to
                    // the callback, then the fallback below.
                    WALoginResult loginResult = CnUserApi.getInstance().parseLoginResult("WINGA", data.getData());
                    if (loginResult != null) {
                        // GHW 数据采集，silent 登录
                        LoginTrack.getInstance().ghwPostThirdPartyLogin(getContext(), "WINGA", "200");
                        callback.onSuccess(code, message, loginResult);
                    } else {
                        LogUtil.e(WASdkLogTag.TAG, "Login failed, loginResult is null: " + message);
                        Toast.makeText(getContext(), R.string.wa_sdk_login_faild, Toast.LENGTH_SHORT).show();
                        // GHW 数据采集，silent 登录
                        LoginTrack.getInstance().ghwPostThirdPartyLogin(getContext(), "WINGA", "-1");

                        callback.onError(400, "loginResult is null", null, null);
                        // Fallback after a failed token login: with dismissOnCancel the account
                        // dialog opens; otherwise this dialog is shown.
                        if (dismissOnCancel) {
                            loginAfterPolicy();
                        } else {
                            show();
                        }
                    }
                } else {
                    LogUtil.e(WASdkLogTag.TAG, "Login failed, result is null: " + message);
                    Toast.makeText(getContext(), R.string.wa_sdk_login_faild, Toast.LENGTH_SHORT).show();
                    // GHW 数据采集，silent 登录
                    LoginTrack.getInstance().ghwPostThirdPartyLogin(getContext(), "WINGA", "-1");

                    callback.onError(400, "result is null", null, null);
                    if (dismissOnCancel) {
                        loginAfterPolicy();
                    } else {
                        show();
                    }
                }
            }

            @Override
            public void onCancel() {
                hideLoading();
                // GHW 数据采集，silent 登录
                LoginTrack.getInstance().ghwPostThirdPartyLogin(getContext(), "WINGA", "-100");
                // A cancelled sign-in opens no dialog; the cancel is only passed on.
                callback.onCancel();
            }

            @Override
            public void onError(int code, String message, WAResult<String> data, Throwable error) {
                hideLoading();
                // The toast depends on the code: -402 gets the network message; 4036, 4057 and
                // 4058 get the account or password message with the code appended; 4033 gets the
                // verification code message; any other code gets the generic text. For example,
                // code 500 with message "busy" shows the login failed text followed by
                // "(500):busy".
                switch (code) {
                    case -402:
                        Toast.makeText(getContext(), R.string.wa_sdk_network_error, Toast.LENGTH_LONG).show();
                        break;
                    case 4036:
                    case 4057:
                    case 4058:
                        Toast.makeText(getContext(), getContext().getString(R.string.wa_sdk_incorrect_account_or_password) + " (" + code + ")", Toast.LENGTH_LONG).show();
                        break;
                    case 4033:
                        Toast.makeText(getContext(), R.string.wa_sdk_incorrect_verification_code, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(getContext(), getContext().getString(R.string.wa_sdk_login_failed) + "(" + code + ")" + (TextUtils.isEmpty(message) ? "" : ":" + message), Toast.LENGTH_LONG).show();
                        break;
                }
                // GHW 数据采集，silent 登录
                LoginTrack.getInstance().ghwPostThirdPartyLogin(getContext(), "WINGA", "400");

                callback.onError(code, message, null, error);
                if (dismissOnCancel) {
                    loginAfterPolicy();
                } else {
                    show();
                }
            }
        });
    }

    /**
     * Runs when the loading dialog is cancelled; clearing the reference keeps dismiss from
     * cancelling the task again.
     */
    private void cancelLoginTask(DialogInterface dialog) {
        if (loginTask != null && !loginTask.isCancelled()) {
            loginTask.cancel(true);
            loginTask = null;
        }
    }

    /**
     * Reuses a loading dialog that is already showing, so the cancel listener is only attached
     * when no loading dialog is visible.
     */
    private void showLoadingDialog(DialogInterface.OnCancelListener listener) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = LoadingDialog.showLoadingDialog(getContext(), null, true, false, listener);
        }
    }

    private void showLoading() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = LoadingDialog.showLoadingDialog(getContext(), null);
        }
    }

    /**
     * Uses cancel rather than dismiss, so any cancel listener registered on the loading dialog
     * also runs.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    /**
     * Every close of this dialog comes through here, including cancel and success: it reports
     * onCancel unless loginSucceeded is set, releases the panel and stops a running token task.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        // hide in loginAfterPolicy does not reach this path, so the caller is not told of a cancel
        // while the account dialog is open.
        if (!loginSucceeded && callback != null) {
            callback.onCancel();
        }

        controller.release();

        if (loginTask != null && !loginTask.isCancelled()) {
            loginTask.cancel(true);
            loginTask = null;
        }
    }

    @Override
    public void show() {
        // Each show records the current policy text and time as seen, so a later updatePolicyState
        // finds the times equal and stops forcing the policy page; for example, a saved time A and
        // an online time B show the page once, after which both are B.
        super.show();
        // 记录已展示的隐私和cookies政策
        prefHelper.saveString("privacy_and_cookie_policy", onlinePolicy);
        prefHelper.saveString("privacy_and_cookie_policy_time", onlinePolicyTime);
    }

    /**
     * Both buttons set the box, which persists the choice through onPolicyCheckedChanged, and then
     * return to the normal page with the agree row visible.
     */
    private void onRejectClick(View view) {
        privacyCheckBox.setChecked(false);
        updatePageVisibility(false, true);
    }

    private void onAgreeClick(View view) {
        privacyCheckBox.setChecked(true);
        updatePageVisibility(false, true);
    }

    private void onReadPrivacyClick(Context context, View view) {
        AgreementDialog.showPolicy(context, context.getString(R.string.i_have_read_and_agree_to_the_policy_2), onlinePolicy);
    }

    // ------------------------------ new agreement dialog -----------------------------------

    private void updatePolicyState() {
        boolean hasPolicy = !TextUtils.isEmpty(onlinePolicy);
        boolean updated = !TextUtils.equals(onlinePolicyTime, savedPolicyTime);
        // 如果存在政策并且政策时间和本地时间不相同
        if (hasPolicy && updated) {
            updatePageVisibility(true, true);
        } else if (hasPolicy && !updated) {
            updatePageVisibility(false, true);
        } else { // 以下：没有政策相关信息
            updatePageVisibility(false, false);
            policyState.policyAgreed = true;
        }
    }

    private void onPolicyCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        policyState.policyAgreed = isChecked;
        // The agreement flag is stored as a boolean under this key, which init reads back at the
        // next construction.
        prefHelper.saveBoolean("agree_privacy_and_cookie_policy_time", isChecked);
    }

    private void onAgreeButtonClick(View view) {
        // performClick toggles the box and fires its change listener, so the whole row acts as the
        // check box.
        privacyCheckBox.performClick();
    }

    private void onPrivacyOneClick(Context context, View v) {
        AgreementDialog.showPolicy(context, context.getString(R.string.i_have_read_and_agree_to_the_policy_2), onlinePolicy);
    }

    private void onPrivacyTwoClick(Context context, View v) {
        AgreementDialog.showPolicy(context, context.getString(R.string.i_have_read_and_agree_to_the_policy_2), onlinePolicy);
    }


    private void adjustPrivacyText(TextView tv_privacy1, TextView tv_privacy2) {

        // 两个不同 layout 照顾不同宽度下的显示效果
        final Paint paint = tv_privacy1.getPaint();
        // Measures the policy sentence as one line with the first label's paint; if it is wider
        // than the label, for example 620 px against 540 px, the second label is used instead.
        paint.setTextSize(tv_privacy1.getTextSize());
        CharSequence text = getContext().getResources().getText(R.string.i_have_read_and_agree_to_the_policy_2);
        int textWidth = (int) paint.measureText(text.toString());

        int maxWidth = tv_privacy1.getWidth();

        // A width of 0 means the label is not laid out yet, so both labels keep their visibility
        // until a later layout pass.
        if (maxWidth != 0) {
            if (textWidth > maxWidth) {
                tv_privacy1.setVisibility(View.GONE);
                tv_privacy2.setVisibility(View.VISIBLE);
            } else {
                tv_privacy1.setVisibility(View.VISIBLE);
                tv_privacy2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dialog wraps its context in a ContextThemeWrapper for the theme, so the Activity is usually
     * found one level down; deeper wrapping or a context without an Activity throws.
     */
    public Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }
        throw new RuntimeException("Unable to get Activity.");
    }

    /**
     * 更新界面是否展示的 view
     * 展示协议界面时：
     * 1.展示协议界面，隐藏普通登录界面
     * 2.隐藏同意协议按钮
     * 3.隐藏展开界面按钮
     * <p>
     * 不展示协议界面时：
     * 1.隐藏协议界面，展示普通登录界面
     * 2.根据 showAgreeButton 展示同意协议按钮
     * 3.根据平台情况展示展开界面按钮
     */
    private void updatePageVisibility(boolean showPolicyPage, boolean showAgreeButton) {
        agreePolicyPage.setVisibility(showPolicyPage ? View.VISIBLE : View.GONE);
        topLayout.setVisibility(showPolicyPage ? View.GONE : View.VISIBLE);
        controller.setLayoutVisible(!showPolicyPage);
        // The more entrance also needs a WINGA platform in the panel, so it stays hidden on the
        // normal page when the loaded login ways lack one.
        moreEntrance.setVisibility(showPolicyPage || !controller.hasWingaPlatform() ? View.GONE : View.VISIBLE);
        agreeButtonLayout.setVisibility(showPolicyPage ? View.GONE : showAgreeButton ? View.VISIBLE : View.GONE);
    }

    private void loginAfterPolicy() {
        // hide keeps this dialog and its callback alive without going through dismiss, while the
        // account dialog receives the caller's callback directly; the inner callback only decides
        // what happens to this dialog.
        hide();
        com.wa.sdk.wa.user.login.ui.LoginDialog.showLoginDialog(getActivity(), policyState.rememberLogin, scene, callback,
                new WACallback<Void>() {
                    @Override
                    public void onSuccess(int code, String message, Void data) {
                        // On success this also marks loginSucceeded and, when remembering, saves
                        // WINGA as the platform, then dismisses without a cancel report.
                        loginSucceeded = true;

                        // 保存登录平台
                        if (policyState.rememberLogin) {
                            loginSession.saveLastLoginPlatform("WINGA");
                        }
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.d("WA_INTERFACE_3.20.0", "WA登录取消，LoginDialog：" + (dismissOnCancel ? "dismiss" : "show"));
                        // With dismissOnCancel, the dismiss reports onCancel to the caller;
                        // without it, this dialog is shown again for another choice.
                        if (dismissOnCancel) {
                            dismiss();
                        } else {
                            show();
                        }
                    }

                    @Override
                    public void onError(int code, String message, Void data, Throwable error) {

                    }
                });
    }

    /**
     * 展示登录窗口，传入登录参数
     *
     * @param activity        Activity
     * @param reLoginOnCancel 是否缓存登录方式
     * @param paras           登录参数
     * @param callback        登录结果
     */
    public static void showDialog(Activity activity, boolean reLoginOnCancel, String paras, WACallback<WALoginResult> callback) {
        // reLoginOnCancel becomes rememberLogin and dismissOnCancel stays false, so a cancelled
        // account dialog shows this dialog again.
        new LoginDialog(activity).queryAndLogin(reLoginOnCancel, paras, callback);
    }

    /**
     * 有缓存 Token 时自动登录，否则进入登录流程
     *
     * @param activity     Activity
     * @param scene        登录参数
     * @param finalCallback 登录结果
     */
    public static void showAutoLoginDialog(Activity activity, String scene, WACallback<WALoginResult> finalCallback) {
        // Passing dismissOnCancel true remembers the login, tries a cached WINGA token first, and
        // makes cancelling the account dialog close everything with onCancel.
        new LoginDialog(activity).login(true, scene, finalCallback);
    }

}
