/*
 * Runs the first step of password recovery: the user types an email, asks for a code by email,
 * then submits the email and code for server checking. The send button shares a countdown timer
 * with the send request. Each failure path of that request stops the timer and resets it by hand.
 * A successful check stores the email and code in `credentials` and calls the listener, which lets
 * the owning dialog move on. The owner must call `cleanup` when the dialog goes away so that
 * pending tasks and the timer stop.
 */
package com.wa.sdk.wa.user.forgotpassword;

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
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.helper.ClickListener;
import com.wa.sdk.wa.base.helper.CodeSendCountdown;
import com.wa.sdk.wa.base.helper.EditorActionListener;
import com.wa.sdk.wa.user.cn.CnUserApi;
import com.wa.sdk.wa.user.dialog.BaseLoginDialogHelper;

class FindPasswordPage extends BaseLoginDialogHelper {

    private View pageLayout;
    private EditText etEmail;
    private EditText etCode; // 邮箱验证码
    private CountDownTimer countDownTimer;

    /**
     * Slots 0 and 1 hold the checked email and code and are written only after a successful check.
     * Slot 2 is never written here; whoever reads the array fills it.
     */
    private final String[] credentials = new String[3];

    private AsyncTask sendCodeTask;
    private AsyncTask submitTask;

    private Listener listener;
    
    /**
     * Views are looked up at construction, so the dialog must already have its content view set
     * with these ids.
     */
    public FindPasswordPage(Dialog dialog) {
        super(dialog, null);
        bindViews();
    }
    
    private void bindViews() {
        pageLayout = dialog.findViewById(R.id.wa_layout_page_find_password);
        etEmail = dialog.findViewById(R.id.wa_edt_email);
        etCode = dialog.findViewById(R.id.wa_edt_email_code);
        Button btnSendEmailCode = dialog.findViewById(R.id.wa_btn_send_email_code);
        btnSendEmailCode.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                sendEmailCode();
            }
        });
        Button btnSubmit = dialog.findViewById(R.id.wa_btn_find_password);
        btnSubmit.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                verifyAndSubmit();
            }
        });
        // The keyboard action on each field clicks the matching button, so the keyboard goes
        // through the same checks as a tap.
        etEmail.setImeOptions(EditorInfo.IME_ACTION_SEND);
        etEmail.setOnEditorActionListener(new EditorActionListener(btnSendEmailCode));
        etCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etCode.setOnEditorActionListener(new EditorActionListener(btnSubmit));
        countDownTimer = new CodeSendCountdown(btnSendEmailCode);
    }
    
    private void sendEmailCode() {
        String email = etEmail.getText().toString().trim();
        if (!isValidEmail(email)) {
            showToast(R.string.wa_sdk_please_input_correct_email);
            return;
        }
        // The timer starts before the request is sent. Each failure path must undo it, or the
        // button stays in countdown.
        countDownTimer.start();
        // The task is kept so that `cleanup` can cancel it.
        sendCodeTask = CnUserApi.getInstance().sendEmailCode(email, 1, new WACallback<WAResult<String>>() {
            @Override
            public void onSuccess(int code, String msg, WAResult<String> result) {
                showToast(R.string.wa_sdk_verification_code_has_sent_to_email);
                // Marking the code field focusable before requesting focus lets the cursor move
                // there even if the field was not focusable.
                etCode.setFocusable(true);
                etCode.requestFocus();
            }

            @Override
            public void onCancel() {
                countDownTimer.cancel();
                // `CountDownTimer.cancel` does not call `onFinish`, so it is called directly to
                // run the timer's end-of-countdown handling on the button.
                countDownTimer.onFinish();
            }

            @Override
            public void onError(int code, String msg, WAResult<String> result, Throwable error) {
                countDownTimer.cancel();
                countDownTimer.onFinish();
                showLoginError(code, msg, result, error);
            }
        });
    }

    private void verifyAndSubmit() {
        String email = etEmail.getText().toString().trim();
        // Unlike the email, the code is not trimmed, so surrounding spaces reach the check as
        // typed.
        String code = etCode.getText().toString();
        if (!isValidEmail(email)) {
            showToast(R.string.wa_sdk_please_input_correct_email);
            return;
        }
        if (!isValidVerificationCode(code)) {
            showToast(R.string.wa_sdk_Please_input_correct_verification_code);
            return;
        }
        // Cancelling the loading dialog cancels only the submit task.
        showLoadingDialog(dialog -> onDialogCancel(dialog));
        submitTask = CnUserApi.getInstance().sendValidateCode(null, email, code, 1, new WACallback<WAResult<String>>() {
            @Override
            public void onSuccess(int resultCode, String msg, WAResult<String> result) {
                dismissLoadingDialog();
                // These are written only on success, so a failed check keeps any earlier values.
                credentials[0] = email;
                credentials[1] = code;
                if (listener != null) {
                    listener.onCodeSent();
                }
            }

            @Override
            public void onCancel() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(int code, String msg, WAResult<String> result, Throwable error) {
                dismissLoadingDialog();
                // Code -402 shows a network toast and 500 a server toast. Code 4033 shows the
                // wrong-code dialog. Any other code shows the generic failure text built with the
                // code and message.
                switch (code) {
                    case -402:
                        showToast(R.string.wa_sdk_network_error);
                        break;
                    case 500:
                        showToast(R.string.wa_sdk_server_error);
                        break;
                    case 4033:
                        showMessageDialog(R.string.wa_sdk_incorrect_verification_code);
                        break;
                    default:
                        showMessageDialog(buildErrorMessage(R.string.wa_sdk_update_password_failed, code, msg));
                        break;
                }
            }
        });
    }

    /**
     * Returns the field itself, not a copy, so the caller's write into slot 2 lands in this page's
     * array.
     */
    public String[] getCredentials() {
        return credentials;
    }

    /**
     * Called from the dialog's `dismiss`. It stops the timer, closes the loading dialog, cancels
     * both tasks and drops the dialog reference.
     */
    public void cleanup() {
        countDownTimer.cancel();
        dismissLoadingDialog();
        cancelTask(sendCodeTask);
        cancelTask(submitTask);
        dialog = null;
    }

    /**
     * Only the submit task is cancelled, because the loading dialog is shown only while the submit
     * is running.
     */
    private void onDialogCancel(DialogInterface dialog) {
        cancelTask(submitTask);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLayoutVisible(boolean visible) {
        pageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface Listener {
        void onCodeSent();
    }
}
