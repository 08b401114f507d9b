/*
 * Drives the two-step e-mail sign-up form in a dialog. sendVerificationCode() validates the
 * e-mail, starts the countdown on the send button and requests a code, and a failure or
 * cancellation ends the countdown at once. register() checks policy agreement, e-mail, code,
 * matching passwords and password rules in that order, then runs an asynchronous CnUserApi sign-up
 * behind a loading dialog whose closing cancels only that request. Success saves the e-mail as the
 * last one used and hands the result to processLoginResult with the listener. Errors map known
 * statuses to messages, and release() stops the timer and both requests and must come last.
 */
package com.wa.sdk.wa.user.email;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.helper.ClickListener;
import com.wa.sdk.wa.base.helper.CodeSendCountdown;
import com.wa.sdk.wa.base.helper.EditorActionListener;
import com.wa.sdk.wa.user.cn.CnUserApi;
import com.wa.sdk.wa.user.dialog.BaseLoginDialogHelper;

public class EmailSignupPage extends BaseLoginDialogHelper {
    private View layout;
    private EditText emailInput;
    private EditText codeInput;
    private EditText password1Input;
    private EditText password2Input;
    private SignupListener signupListener;
    /**
     * Built at the end of initViews from the send button; start, cancel and onFinish are called on
     * it directly.
     */
    private CountDownTimer codeTimer;

    /**
     * Kept only so release() can cancel it; the loading dialog never covers this request.
     */
    private AsyncTask sendCodeTask;
    private AsyncTask registerTask;

    public EmailSignupPage(Dialog dialog, LoginOptions loginOption) {
        super(dialog, loginOption);
        initViews();
    }


    private void sendVerificationCode() {
        final String email = emailInput.getText().toString().trim();
        if (!isValidEmail(email)) {
            showToast(R.string.wa_sdk_please_input_correct_email);
            return;
        }
        // The countdown starts before the request, so it is already running while the request is
        // in flight; both failure callbacks undo it.
        codeTimer.start();
        // 2 is the verification code type used for e-mail sign-up.
        sendCodeTask = CnUserApi.getInstance().sendEmailCode(email,
                2, new WACallback<WAResult<String>>() {
            @Override
            public void onSuccess(int status, String message,
                                  WAResult<String> result) {
                showToast(R.string.wa_sdk_verification_code_has_sent_to_email);
                // Makes sure the code field can take focus before requesting it.
                codeInput.setFocusable(true);
                codeInput.requestFocus();
            }

            @Override
            public void onCancel() {
                // CountDownTimer.cancel() does not call onFinish, so it is called by hand to run
                // the countdown's finish handling now.
                codeTimer.cancel();
                codeTimer.onFinish();
            }

            @Override
            public void onError(int status, String message,
                                WAResult<String> result, Throwable throwable) {
                codeTimer.cancel();
                codeTimer.onFinish();
                showRegisterError(status, message, result, throwable);
            }
        });
    }

    private void register() {
        // Validation stops at the first failure with one toast; for example, passwords "abc1" and
        // "abc2" give the mismatch toast before any rule check.
        if (!getLoginForm().policyAgreed) {
            showToast(R.string.please_agree_to_the_policy_first);
            return;
        }

        final String email = emailInput.getText().toString().trim();
        final String verificationCode = codeInput.getText().toString();
        final String password1 = password1Input.getText().toString();
        final String password2 = password2Input.getText().toString();
        if (!isValidEmail(email)) {
            showToast(R.string.wa_sdk_please_input_correct_email);
            return;
        }

        if (!isValidVerificationCode(verificationCode)) {
            showToast(R.string.wa_sdk_Please_input_correct_verification_code);
            return;
        }

        if (!password1.equals(password2)) {
            showToast(R.string.wa_sdk_twice_password_not_match);
            return;
        }

        // Only password1 is rule-checked, which suffices because it already equals password2.
        if (!isValidPassword(password1)) {
            showToast(R.string.wa_sdk_password_rule_tips);
            return;
        }

        // Show the loading dialog; closing it cancels the register task.
        showLoadingDialog(this::cancelRegisterTask);
        LoginTrack.getInstance().ghwInitiatedPlatformLogin(getDisplayContext(),"WINGA");
        // The typed code travels with the sign-up request, and the remember-login flag comes from
        // the same form checked for the policy.
        registerTask = CnUserApi.getInstance().signUp(email, password1, verificationCode,
                inputValue, getLoginForm().rememberLogin,
                new WACallback<WAResult<String>>() {
            @Override
            public void onSuccess(int status, String message,
                                  WAResult<String> result) {
                dismissLoadingDialog();
                //Save the last signUp email.
                CnUserApi.getInstance().getLoginSession().saveLastEmail(email);
                processLoginResult(status, message, result, signupListener,
                        R.string.wa_sdk_register_failed);
            }

            @Override
            public void onCancel() {
                LoginTrack.getInstance().ghwPostThirdPartyLogin(getDisplayContext(), "WINGA", "-100");
                dismissLoadingDialog();
            }

            @Override
            public void onError(int status, String message,
                                WAResult<String> result, Throwable throwable) {
                LoginTrack.getInstance().ghwPostThirdPartyLogin(getDisplayContext(), "WINGA", "400");
                dismissLoadingDialog();

                // Statuses with their own message are matched first; any other status falls to
                // default, which shows the register-failed text built with that status and
                // message.
                switch (status) {
                    case 500:
                        showToast(R.string.wa_sdk_server_error);
                        break;
                    case 4054:
                        showMessage(R.string.wa_sdk_email_already_exist);
                        break;
                    case 4033:
                        showMessage(R.string.wa_sdk_incorrect_verification_code);
                        break;
                    case -402:
                        showToast(R.string.wa_sdk_network_error);
                        break;
                    default:
                        showMessageText(buildErrorMessage(R.string.wa_sdk_register_failed,
                                status, message));
                }
            }
        });
    }

    /**
     * Last call on the page: it stops the countdown, the loading dialog and both requests,
     * including the code request that nothing else cancels, then nulls dialog.
     */
    public void release() {
        //Cancel Code countdown.
        codeTimer.cancel();
        //Cancel the loading dialog.
        dismissLoadingDialog();
        //Cancel the sendCodeTask.
        cancelTask(sendCodeTask);
        //Cancel the registerTask.
        cancelTask(registerTask);
        dialog = null;
    }

    private void initViews() {
        layout = dialog.findViewById(R.id.wa_layout_email_signup);

        emailInput = dialog.findViewById(R.id.wa_edt_signup_email);
        codeInput = dialog.findViewById(R.id.wa_edt_code_email_signup);
        password1Input = dialog.findViewById(R.id.wa_edt_password_1);
        password2Input = dialog.findViewById(R.id.wa_edt_password_2);

        Button btnSendVerificationCode =
                dialog.findViewById(R.id.wa_btn_send_code_email_signup);
        btnSendVerificationCode.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                sendVerificationCode();
            }
        });

        Button btnSignup = dialog.findViewById(R.id.wa_btn_email_signup);
        btnSignup.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                register();
            }
        });

        // The send-code button is handed to EditorActionListener for the e-mail field's Send
        // action, and the sign-up button for Done on the confirm field.
        emailInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        emailInput.setOnEditorActionListener(new EditorActionListener(btnSendVerificationCode));
        password2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        password2Input.setOnEditorActionListener(new EditorActionListener(btnSignup));
        // Built last; it must exist before sendVerificationCode or release runs, which holds
        // because the constructor calls initViews.
        codeTimer = new CodeSendCountdown(btnSendVerificationCode);
    }


    /**
     * Only cancels the register task when the loading dialog closes.
     */
    private void cancelRegisterTask(DialogInterface dialog) {
        //Cancel the registerTask.
        cancelTask(registerTask);
    }

    public void setSignupListener(SignupListener l) {
        this.signupListener = l;
    }

    public void setLayoutVisible(boolean visible) {
        this.layout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds no methods; it is a distinct type for setSignupListener that carries LoginCallback's
     * contract.
     */
    public interface SignupListener extends BaseLoginDialogHelper.LoginCallback {

    }

}
