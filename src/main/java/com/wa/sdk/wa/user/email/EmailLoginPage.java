/*
 * Drives the e-mail sign-in form inside a dialog. The constructor binds the views, prefilling the
 * e-mail with the last one saved after a successful sign-in or sign-up, and wires the buttons to
 * login, registration and password recovery. login() checks policy agreement, e-mail, password and
 * the failure freeze in that order, then starts an asynchronous CnUserApi sign-in behind a loading
 * dialog whose closing cancels it. The callbacks dismiss that dialog, report to LoginTrack and
 * update the failure limiter. Password recovery hides this dialog and shows it again when the
 * recovery dialog is dismissed, and release() must come last because it nulls the shared dialog.
 */
package com.wa.sdk.wa.user.email;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.helper.ClickListener;
import com.wa.sdk.wa.base.helper.EditorActionListener;
import com.wa.sdk.wa.common.utils.LoginEmailLimitHelper;
import com.wa.sdk.wa.user.cn.CnUserApi;
import com.wa.sdk.wa.user.dialog.BaseLoginDialogHelper;
import com.wa.sdk.wa.user.forgotpassword.ForgotPasswordDialog;

public class EmailLoginPage extends BaseLoginDialogHelper {
    /**
     * Counts failed attempts using the dialog's context; isFrozen blocks new sign-ins, and reset
     * clears the count after each success callback.
     */
    private final LoginEmailLimitHelper loginLimiter;
    private View layout;
    private EditText emailInput;
    private EditText passwordInput;
    private RegisterListener registerListener;
    /**
     * Handle of the latest sign-in, kept so the loading dialog and release() can cancel it; each
     * login overwrites it.
     */
    private AsyncTask loginTask;


    public EmailLoginPage(Dialog dialog, LoginOptions loginOption) {
        super(dialog, loginOption);
        loginLimiter = new LoginEmailLimitHelper(dialog.getContext());
        initViews();
    }

    /**
     * Matches the loading dialog's close-listener shape; the dialog argument is unused and only
     * the sign-in task is cancelled.
     */
    private void cancelLoginTask(DialogInterface dialog) {
        cancelTask(loginTask);
    }

    private void initViews() {
        layout = dialog.findViewById(R.id.wa_layout_email_login);

        String lastEmail = CnUserApi.getInstance().getLoginSession().getLastEmail();
        emailInput = dialog.findViewById(R.id.wa_edt_login_email);
        emailInput.setText(lastEmail);

        passwordInput = dialog.findViewById(R.id.wa_edt_password_email_login);

        Button btnLogin = dialog.findViewById(R.id.wa_btn_login_email);
        btnLogin.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(final View view) {
                login();
            }
        });

        TextView btnRegister = dialog.findViewById(R.id.wa_btn_register_email);
        // ORing adds the underline while keeping the view's existing paint flags.
        btnRegister.setPaintFlags(btnRegister.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnRegister.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (registerListener != null) {
                    registerListener.onRegisterClick();
                }
            }
        });

        TextView btnForgetPwd = dialog.findViewById(R.id.wa_btn_forget_password);
        btnForgetPwd.setPaintFlags(btnForgetPwd.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnForgetPwd.setOnClickListener(this::openForgetPassword);

        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The login button is handed to EditorActionListener, so the keyboard's Done action on the
        // password field is tied to that button.
        passwordInput.setOnEditorActionListener(new EditorActionListener(btnLogin));
    }

    private void login() {
        // Checks stop at the first failure with a single toast, so for an empty form without
        // policy agreement only the policy message appears.
        if (!getLoginForm().policyAgreed) {
            showToast(R.string.please_agree_to_the_policy_first);
            return;
        }
        final String email = emailInput.getText().toString().trim();
        final String password = passwordInput.getText().toString();

        if (!isValidEmail(email)) {
            showToast(R.string.wa_sdk_please_input_correct_email);
            return;
        }
        if (!isPasswordFilled(password)) {
            showToast(R.string.wa_sdk_password_must_not_empty);
            return;
        }

        // The freeze check comes after validation, so a frozen user who typed a bad e-mail sees
        // the e-mail toast, not the freeze tips.
        if (loginLimiter.isFrozen()) {
            loginLimiter.showOverTips();
            return;
        }

        // Show the loading dialog; closing it cancels the login task.
        showLoadingDialog(this::cancelLoginTask);

        boolean rememberLogin = getLoginForm().rememberLogin;
        LoginTrack.getInstance().ghwInitiatedPlatformLogin(getDisplayContext(),"WINGA");
        // The loading dialog is already up when the task handle is stored, so closing it cancels
        // through loginTask.
        loginTask = CnUserApi.getInstance().signIn(email, password, null, inputValue, rememberLogin,
                new WACallback<WAResult<String>>() {
                    @Override
                    public void onSuccess(int status, String message, WAResult<String> result) {
                        dismissLoadingDialog();
                        //Save the last login email.
                        CnUserApi.getInstance().getLoginSession().saveLastEmail(email);
                        handleLoginResult(status, message, result, registerListener);
                        // Runs after handleLoginResult on every success callback, whatever status
                        // it carries, and clears the failure count.
                        loginLimiter.reset();
                    }

                    @Override
                    public void onCancel() {
                        LoginTrack.getInstance().ghwPostThirdPartyLogin(getDisplayContext(), "WINGA", "-100");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(int status, String message, WAResult<String> result, Throwable throwable) {
                        dismissLoadingDialog();
                        LoginTrack.getInstance().ghwPostThirdPartyLogin(getDisplayContext(),"WINGA","400");
                        showLoginError(status, message, result, throwable);
                        // These failures count toward the login freeze limit.
                        if (status == 4057 || status == 4058) {
                            loginLimiter.recordFailureTimes();
                        }
                    }
                });
    }

    /**
     * Must be the page's last call: it stops the loading dialog and the sign-in, then nulls
     * dialog, which openForgetPassword and restoreDialog dereference.
     */
    public void release() {
        //Cancel the loading dialog.
        dismissLoadingDialog();
        //Cancel the login task.
        cancelTask(loginTask);
        dialog = null;
    }

    private void openForgetPassword(View view) {
        // hide() keeps this dialog and its views alive, so restoreDialog can show the same
        // instance with the typed input intact.
        dialog.hide();
        Dialog forgotPasswordDialog =
                new ForgotPasswordDialog(dialog.getContext(), getLoginForm().rememberLogin);
        forgotPasswordDialog.setOnDismissListener(this::restoreDialog);
        forgotPasswordDialog.show();
    }

    private void restoreDialog(DialogInterface dialog) {
        // The parameter is the recovery dialog and shadows the field, so the login dialog is
        // reached through this.
        this.dialog.show();
    }

    public void setRegisterListener(RegisterListener l) {
        this.registerListener = l;
    }

    public void setLayoutVisible(boolean visible) {
        // GONE removes the layout from measurement, so a sibling page can take its space.
        this.layout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Extending LoginCallback lets one listener take both the register click and the result handed
     * to handleLoginResult.
     */
    public interface RegisterListener extends BaseLoginDialogHelper.LoginCallback {
        void onRegisterClick();
    }

}
