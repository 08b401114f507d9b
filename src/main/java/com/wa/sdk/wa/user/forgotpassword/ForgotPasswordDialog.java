/*
 * Hosts the three-step forgotten-password flow in one layout: enter account, set new password,
 * success. Each page object owns one section of that layout. `showStep` shows exactly one section
 * and records the current step. The email and code checked on the first page reach the reset page
 * through the reset callback, which adds the forced-reset flag as "1" or "0". Dismissing the
 * dialog releases all three pages.
 */
package com.wa.sdk.wa.user.forgotpassword;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;

import com.wa.sdk.wa.R;

/**
 * 忘记密码流程（以邮箱为例）:
 * <pre>
 *      开始 -> 用户输入邮箱、验证码、点击{确认}按钮
 *           -> 输入新密码、确认密码、点击{更新密码}按钮
 *           -> 点击{返回登录}按钮 -> 结束</pre>
 */
public class ForgotPasswordDialog extends Dialog {

    private static final int STEP_ENTER_ACCOUNT = 0; // 步骤1/3 输入邮箱
    private static final int STEP_RESET_PASSWORD = 1; // 步骤2/3 输入新密码
    private static final int STEP_SUCCESS = 2; // 步骤3/3 重置密码成功

    private FindPasswordPage findPasswordPage;
    private ResetPasswordPage resetPage;
    private SuccessPage successPage;
    private int step;
    /**
     * Passed to the reset request through slot 2 of the credentials array.
     */
    private boolean resetRequired;   //是否为强制重置密码,true是,false否


    public ForgotPasswordDialog(Context context, boolean resetRequired) {
        // Goes through the private constructor to apply the dialog theme. The flag is set before
        // `initWindow` so that it is in place when the pages are wired.
        this(context, R.style.WASdkWaUiDialogTheme);
        this.resetRequired = resetRequired;
        initWindow();
    }

    private ForgotPasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initWindow() {
        setContentView(R.layout.wa_sdk_dialog_forgot_password);
        setCanceledOnTouchOutside(false);
        Resources resources = getContext().getResources();
        float screenWidth = resources.getDisplayMetrics().widthPixels;
        float screenHeight = resources.getDisplayMetrics().heightPixels;
        boolean isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        WindowManager.LayoutParams dialogLayoutParams = getWindow().getAttributes();
        if (isPortrait) {
            // Portrait uses 95% of the width and landscape 95% of the height, so the shorter side
            // is used either way. For example, 1080 wide in portrait gives 1026, and 1080 high in
            // landscape gives 1026 too.
            dialogLayoutParams.width = (int) (screenWidth * 0.95f);
        } else {
            dialogLayoutParams.width = (int) (screenHeight * 0.95f);
        }
        dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(dialogLayoutParams);

        // Pages must exist before `showStep`, which dereferences all three.
        bindListeners();
        showStep(STEP_ENTER_ACCOUNT);
    }

    @Override
    public void dismiss() {
        // The pages are created in `initWindow` during construction, so they are non-null here.
        super.dismiss();
        findPasswordPage.cleanup();
        resetPage.release();
        successPage.release();
    }

    private void bindListeners() {
        findViewById(R.id.wa_sdk_ibtn_close).setOnClickListener(this::onBackClick);

        findPasswordPage = new FindPasswordPage(this);
        findPasswordPage.setListener(() -> showResetStep());

        resetPage = new ResetPasswordPage(this);
        resetPage.setCallback(new ResetPasswordPage.Callback() {
            @Override
            public void onResetSuccess() {
                showStep(STEP_SUCCESS);
            }

            @Override
            public String[] getCredentials() {
                String[] credentials = findPasswordPage.getCredentials();
                // Writes into the first page's own array each time it is read, so the flag always
                // matches this dialog.
                credentials[2] = resetRequired ? "1" : "0";
                return credentials;
            }
        });

        successPage = new SuccessPage(this);
    }

    private void onBackClick(View v) {
        // Close acts as "back" only on the reset step. On the first and success steps it
        // dismisses.
        if (step == STEP_RESET_PASSWORD) {
            showStep(STEP_ENTER_ACCOUNT);
        } else {
            dismiss();
        }
    }

    private void showStep(int step) {
        this.step = step;
        findPasswordPage.setLayoutVisible(step == STEP_ENTER_ACCOUNT);
        resetPage.setLayoutVisible(step == STEP_RESET_PASSWORD);
        successPage.setLayoutVisible(step == STEP_SUCCESS);
    }

    private void showResetStep() {
        showStep(STEP_RESET_PASSWORD);
    }
}
