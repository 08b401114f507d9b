/*
 * Runs the email half of the bind dialog. It validates an address, asks CnUserApi to send a
 * verification code while a countdown locks the send button, then checks the code and the two
 * matching passwords and calls bindWaAccount with the email, password and code. On success it
 * builds a WABindResult and hands it to the EmailBindListener that the owning dialog sets. The two
 * AsyncTask fields hold the in-flight requests, so release() and the cancel hook can stop them.
 */
package com.wa.sdk.wa.user.bind.ui;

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
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.helper.ClickListener;
import com.wa.sdk.wa.base.helper.CodeSendCountdown;
import com.wa.sdk.wa.base.helper.EditorActionListener;
import com.wa.sdk.wa.user.cn.CnUserApi;
import com.wa.sdk.wa.user.dialog.BaseLoginDialogHelper;

public class EmailBindPage extends BaseLoginDialogHelper {

    private EditText emailInput;
    private EditText codeInput;
    private EditText password1Input;
    private EditText password2Input;
    private CountDownTimer codeTimer;
    private EmailBindListener listener;
    private View emailPage;
    /**
     * Holds only the latest requests; each new send or submit overwrites its field, so release()
     * cancels just the most recent one.
     */
    private AsyncTask sendCodeTask;
    private AsyncTask bindTask;

    public EmailBindPage(Dialog dialog) {
        super(dialog, null);
        initViews();
    }

    public interface EmailBindListener {
        void onBound(WABindResult bindResult);
    }

    private void initViews() {
        emailPage = findView(R.id.wa_layout_page_email);

        emailInput = findView(R.id.wa_edt_email);
        codeInput = findView(R.id.wa_edt_email_code);
        password1Input = findView(R.id.wa_edt_password_1);
        password2Input = findView(R.id.wa_edt_password_2);
        Button sendCodeButton = findView(R.id.wa_btn_send_email_code);
        sendCodeButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                sendEmailCode();
            }
        });

        Button submitButton = findView(R.id.wa_btn_bind_email);
        submitButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                submitBind();
            }
        });

        // The keyboard action on the email field presses the send-code button, and the action on
        // the second password field presses submit.
        emailInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        emailInput.setOnEditorActionListener(new EditorActionListener(sendCodeButton));
        password2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        password2Input.setOnEditorActionListener(new EditorActionListener(submitButton));

        codeTimer = new CodeSendCountdown(sendCodeButton);
    }

    private void sendEmailCode() {
        String email = emailInput.getText().toString().trim();
        if (!isValidEmail(email)) {
            showMessage(R.string.wa_sdk_please_input_correct_email);
            return;
        }
        // The countdown starts before the request is issued, so the button is locked at once;
        // onCancel and onError undo this.
        codeTimer.start();

        sendCodeTask = CnUserApi.getInstance().sendEmailCode(email, 5, new WACallback<WAResult<String>>() {
            @Override
            public void onSuccess(int code, String message, WAResult<String> data) {
                showMessage(R.string.wa_sdk_verification_code_has_sent_to_email);
                codeInput.setFocusable(true);
                codeInput.requestFocus();
            }

            @Override
            public void onCancel() {
                // CountDownTimer.cancel() does not call onFinish, so onFinish is called directly
                // to run the end-of-countdown handling of CodeSendCountdown now instead of when
                // the time runs out.
                codeTimer.cancel();
                codeTimer.onFinish();
            }

            @Override
            public void onError(int errorCode, String errorMsg, WAResult<String> result, Throwable error) {
                codeTimer.cancel();
                codeTimer.onFinish();
                showRegisterError(errorCode, errorMsg, result, error);
            }
        });
    }

    private void submitBind() {
        final String email = emailInput.getText().toString().trim();
        // The code and both passwords are not trimmed, so leading or trailing spaces count in
        // validation and in the password that is sent.
        String code = codeInput.getText().toString();
        String password1 = password1Input.getText().toString();
        String password2 = password2Input.getText().toString();

        if (!isValidEmail(email)) {
            showMessage(R.string.wa_sdk_please_input_correct_email);
            return;
        }
        if (!isValidVerificationCode(code)) {
            showMessage(R.string.wa_sdk_Please_input_correct_verification_code);
            return;
        }
        // Matching is checked before the password rule, so "abc123" against "abc124" shows the
        // mismatch message even if neither value meets the rule.
        if (!password1.equals(password2)) {
            showMessage(R.string.wa_sdk_twice_password_not_match);
            return;
        }
        if (!isValidPassword(password1)) {
            showMessage(R.string.wa_sdk_password_rule_tips);
            return;
        }

        // Registers onBindCancel with the base helper before the request starts, so cancelling
        // through it also cancels bindTask.
        setCancelListener(this::onBindCancel);
        bindTask = CnUserApi.getInstance().bindWaAccount(
                null,
                null,
                email,
                password1,
                code,
                5,
                false,
                new WACallback<WAResult<String>>() {
                    @Override
                    public void onSuccess(int code, String message, WAResult<String> data) {
                        hideLoading();
                        // With no listener set, a successful bind only hides the loading state and
                        // the dialog stays open.
                        if (listener != null) {
                            WABindResult bindResult = new WABindResult();
                            bindResult.setCode(200);
                            bindResult.setMessage("success");
                            bindResult.setPlatform("WINGA");
                            // The email captured before the request is what gets reported, not
                            // whatever the field holds when the callback runs.
                            bindResult.setEmail(email);

                            listener.onBound(bindResult);
                        }
                    }

                    @Override
                    public void onCancel() {
                        hideLoading();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, WAResult<String> result, Throwable error) {
                        hideLoading();
                        showBindError(errorCode, errorMsg, result, error);
                    }
                });
    }

    /**
     * Stops the countdown, hides loading, cancels both pending requests and drops the helper's
     * dialog reference; BindDialog calls this on every dismiss.
     */
    public void release() {
        codeTimer.cancel();
        hideLoading();
        cancelTask(sendCodeTask);
        cancelTask(bindTask);
        this.dialog = null;
    }

    private void onBindCancel(DialogInterface dialogInterface) {
        cancelTask(bindTask);
    }

    public void setListener(EmailBindListener listener) {
        this.listener = listener;
    }

    /**
     * BindDialog calls this for both pages on each tab switch, so only the selected page is shown.
     */
    public void setPageVisible(boolean visible) {
        emailPage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
