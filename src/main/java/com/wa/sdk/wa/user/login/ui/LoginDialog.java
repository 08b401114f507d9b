/*
 * Hosts the login flow: a mobile login panel and an email login page behind two tabs, plus an
 * email signup page that replaces the tab area. The constructor sizes the window, initializes
 * CnUserApi, creates one shared LoginOptions and builds the three pages around it. showLogin then
 * fills in the account, the callbacks and the remember-login flag and shows the dialog. Every page
 * result goes to onLoginResult, which forwards it to the login callback and dismisses. dismiss
 * releases the pages and tells the dismiss callback whether a login happened.
 */
package com.wa.sdk.wa.user.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.CnUserApi;
import com.wa.sdk.wa.user.email.EmailLoginPage;
import com.wa.sdk.wa.user.email.EmailSignupPage;
import com.wa.sdk.wa.user.email.LoginOptions;
import com.wa.sdk.wa.user.email.MobileLoginPanel;

public class LoginDialog extends Dialog {

    private static final String TAG = "WA_INTERFACE_3.20.0";
    private TextView mobileTab;
    private TextView emailTab;

    private MobileLoginPanel mobileLoginPage;
    private EmailLoginPage emailLoginPage;

    /**
     * Receives every page result through onLoginResult.
     */
    private WACallback<WALoginResult> loginCallback;
    private View loginPage;
    private View registerPage;
    private EmailSignupPage signupPage;
    private LoginOptions loginOptions;
    /**
     * Still empty while the pages are built in the constructor; the real value arrives through
     * showLogin, which sets it on every page again.
     */
    private String account = "";
    private WACallback<Void> dismissCallback;
    /**
     * Set only in onLoginResult; dismiss reads it to choose between onSuccess and onCancel on
     * dismissCallback.
     */
    private boolean loginSucceeded;

    public LoginDialog(Context context) {
        this(context, R.style.WASdkWaUiDialogTheme);
    }

    private void initSdk(Context context) {
        CnUserApi.getInstance().initialize(context);
        loginOptions = new LoginOptions();
        // policyAgreed is fixed to true here, for every page that shares these options.
        loginOptions.policyAgreed = true;
    }

    private void bindViews(Context context) {
        loginPage = findViewById(R.id.wa_layout_page_login);
        registerPage = findViewById(R.id.wa_layout_page_register_email);

        mobileTab = findViewById(R.id.wa_sdk_tab_login_mobile);
        emailTab = findViewById(R.id.wa_sdk_tab_login_email);
        mobileTab.setOnClickListener(this::onMobileTabClick);
        emailTab.setOnClickListener(this::onEmailTabClick);

        // 初始化登录与注册页面
        mobileLoginPage = new MobileLoginPanel(this, loginOptions);
        mobileLoginPage.setInputValue(this.account);
        mobileLoginPage.setListener(new MobileLoginPanel.MobileLoginListener() {
            @Override
            public void onLoginResult(int code, String message, WALoginResult result) {
                LoginDialog.this.onLoginResult(code, message, result);
            }
        });

        emailLoginPage = new EmailLoginPage(this, loginOptions);
        emailLoginPage.setInputValue(this.account);
        emailLoginPage.setRegisterListener(new EmailLoginPage.RegisterListener() {
            @Override
            public void onRegisterClick() {
                // The register link on the email page swaps the whole tab area for the signup
                // page.
                switchPage(2);
            }

            @Override
            public void onLoginResult(int code, String message, WALoginResult result) {
                LoginDialog.this.onLoginResult(code, message, result);
            }

        });
        signupPage = new EmailSignupPage(this, loginOptions);
        signupPage.setInputValue(this.account);
        // A signup result goes through the same onLoginResult as a login, so it also closes the
        // dialog as a success.
        signupPage.setSignupListener(this::onLoginResult);

        findViewById(R.id.wa_sdk_btn_close_login).setOnClickListener(this::onCloseLoginClick);
        findViewById(R.id.wa_sdk_btn_close_register).setOnClickListener(this::onCloseRegisterClick);
    }

    private void onCloseRegisterClick(View v) {
        // Closing the signup page returns to the email tab, not the mobile one, and leaves the
        // dialog open.
        switchPage(1);
    }


    @Override
    public void dismiss() {
        // The pages are released and the callback fired before super.dismiss(). cancel() from the
        // close button also ends up here, because Dialog.cancel dismisses the dialog.
        mobileLoginPage.release();
        emailLoginPage.release();
        signupPage.release();
        LogUtil.d(TAG, "WA登录完成，结果:" + loginSucceeded);
        if (dismissCallback != null) {
            if (loginSucceeded) {
                dismissCallback.onSuccess(200, "", null);
            } else {
                dismissCallback.onCancel();
            }
        }
        super.dismiss();
    }

    public LoginDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    private void initDialog(Context context) {
        setContentView(R.layout.wa_sdk_dialog_login_winga);

        Resources resources = getContext().getResources();
        float screenWidth = resources.getDisplayMetrics().widthPixels;
        float screenHeight = resources.getDisplayMetrics().heightPixels;
        boolean isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // As in the bind dialog, the width is 95% of the shorter screen side: 1026 px on a
        // 1080x2340 screen in either orientation.
        if (isPortrait) {
            layoutParams.width = (int) (screenWidth * 0.95f);
        } else {
            layoutParams.width = (int) (screenHeight * 0.95f);
        }
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        // initSdk must come before bindViews, because the pages are built with loginOptions and
        // loginOptions is null until initSdk runs.
        initSdk(context);
        bindViews(context);
    }

    private void onEmailTabClick(View v) {
        switchPage(1);
    }

    private void onMobileTabClick(View v) {
        switchPage(0);
    }

    private void onCloseLoginClick(View v) {
        // cancel() leaves loginSucceeded false, so dismiss reports onCancel to dismissCallback.
        cancel();
    }


    /**
     * 切换登录页面
     *
     * @param type 0：手机，1：邮箱， 2：快速注册页
     */
    private void switchPage(int type) {
        // Page 2 hides the whole login area and leaves the tab selection as it was; 0 and 1 show
        // the login area and select the matching tab and panel.
        if (type == 2) {
            loginPage.setVisibility(View.GONE);
            registerPage.setVisibility(View.VISIBLE);
            signupPage.setLayoutVisible(true);
        } else {
            loginPage.setVisibility(View.VISIBLE);
            registerPage.setVisibility(View.GONE);
            mobileTab.setSelected(type == 0);
            emailTab.setSelected(type == 1);
            mobileLoginPage.setLayoutVisible(type == 0);
            emailLoginPage.setLayoutVisible(type == 1);
        }
    }

    /**
     * 快速弹出登录窗
     *
     * @param activity       context
     * @param rememberLogin  是否记住登录
     * @param account        预置账号
     * @param callback       登录回调
     * @param dismissCallback 登录窗关闭回调
     */
    public static void showLoginDialog(Activity activity, boolean rememberLogin,
                             String account, WACallback<WALoginResult> callback, WACallback<Void> dismissCallback) {
        // Builds a new dialog on each call; the constructor does all of the setup, so showLogin
        // can run right away.
        new LoginDialog(activity).showLogin(rememberLogin, account, callback, dismissCallback);
    }

    /**
     * 弹出登录
     * @param rememberLogin 记住登录 {@link LoginOptions#rememberLogin}
     * @param account 默认显示的账号
     * @param callback 登录回调
     * @param dismissCallback 登录窗关闭回调
     */
    public void showLogin(boolean rememberLogin, String account,
                          WACallback<WALoginResult> callback, WACallback<Void> dismissCallback) {
        loginCallback = callback;
        this.account = account;
        this.dismissCallback = dismissCallback;
        // Written into the shared loginOptions before show(), so every page sees it.
        loginOptions.rememberLogin = rememberLogin;
        emailLoginPage.setInputValue(account);
        mobileLoginPage.setInputValue(account);
        signupPage.setInputValue(account);
        setCanceledOnTouchOutside(false);
        // Each showing opens on the mobile tab, even if an earlier showing of the same instance
        // ended on email or signup.
        switchPage(0);
        show();
    }

    private void onLoginResult(int code, String message, WALoginResult result) {
        if (loginCallback != null) {
            // Every result the pages pass in is delivered through onSuccess, whatever its code.
            loginCallback.onSuccess(code, message, result);
        }
        // loginSucceeded must be true before dismiss(); otherwise dismissCallback would receive
        // onCancel after a login.
        loginSucceeded = true;
        dismiss();
    }
}
