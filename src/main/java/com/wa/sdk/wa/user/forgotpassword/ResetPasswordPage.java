/*
 * Runs the new-password step. It checks that both entries match and pass the password rule, then
 * sends a reset request. The request carries the email and code from the callback's credentials
 * array along with the forced-reset flag. On success it resets the stored login email limit and
 * reports to the callback. The fields are cleared on every visibility change, and `release`
 * cancels any pending request.
 */
package com.wa.sdk.wa.user.forgotpassword;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.helper.ClickListener;
import com.wa.sdk.wa.base.helper.EditorActionListener;
import com.wa.sdk.wa.common.utils.LoginEmailLimitHelper;
import com.wa.sdk.wa.user.cn.CnUserApi;
import com.wa.sdk.wa.user.dialog.BaseLoginDialogHelper;

class ResetPasswordPage extends BaseLoginDialogHelper {
    
    private View setPasswordLayout;
    private EditText etPassword1;
    private EditText etPassword2;

    private Callback callback;
    private AsyncTask resetTask;

    public ResetPasswordPage(Dialog dialog) {
        super(dialog, null);
        bindViews();
    }
    
    private void bindViews() {
        setPasswordLayout = dialog.findViewById(R.id.wa_layout_page_set_new_password);
        etPassword1 = dialog.findViewById(R.id.wa_edt_password_1);
        etPassword2 = dialog.findViewById(R.id.wa_edt_password_2);
        Button btnUpdatePwd = dialog.findViewById(R.id.wa_btn_update_password);
        btnUpdatePwd.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                submitNewPassword();
            }
        });
        etPassword2.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etPassword2.setOnEditorActionListener(new EditorActionListener(btnUpdatePwd));
    }
    
    private void submitNewPassword() {
        String pwd1 = etPassword1.getText().toString();
        String pwd2 = etPassword2.getText().toString();
        // The match is checked first, so a mismatch shows its own message even when the password
        // also breaks the rule.
        if (!pwd1.equals(pwd2)) {
            showToast(R.string.wa_sdk_twice_password_not_match);
            return;
        }
        if (!isValidPassword(pwd1)) {
            showToast(R.string.wa_sdk_password_rule_tips);
            return;
        }
        // The callback must be set before the button can be used. Slot 2 is read as true only when
        // it equals "1".
        String[] credentials = callback.getCredentials();
        String email = credentials[0];
        String code = credentials[1];
        boolean resetRequired = "1".equals(credentials[2]);
        showLoadingDialog(dialog -> onDialogCancel(dialog));
        // The task is kept so that both `release` and cancelling the loading dialog can cancel it.
        resetTask = CnUserApi.getInstance().resetPassword(null, null, email, pwd1, code, 3, resetRequired, new WACallback<WAResult<String>>() {
            @Override
            public void onSuccess(int code, String msg, WAResult<String> result) {
                dismissLoadingDialog();
                // The stored limit state is reset before the dialog is told to show the success
                // step.
                new LoginEmailLimitHelper(getDisplayContext()).reset();
                callback.onResetSuccess();
            }

            @Override
            public void onCancel() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(int code, String msg, WAResult<String> result, Throwable error) {
                dismissLoadingDialog();
                // Uses the same code-to-message mapping as the code check on the first page: -402
                // network, 500 server, 4033 wrong code, otherwise a generic failure with code and
                // message.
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
     * Called from the dialog's `dismiss`.
     */
    public void release() {
        dismissLoadingDialog();
        cancelTask(resetTask);
        dialog = null;
    }

    private void onDialogCancel(DialogInterface dialog) {
        cancelTask(resetTask);
    }

    public void setCallback(Callback l) {
        this.callback = l;
    }

    public void setLayoutVisible(boolean visible) {
        setPasswordLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Clearing on both show and hide means typed passwords do not survive a step change,
        // including going back to step 1.
        etPassword1.getText().clear();
        etPassword2.getText().clear();
        etPassword1.clearFocus();
        etPassword2.clearFocus();
    }

    public interface Callback {
        void onResetSuccess();
        String[] getCredentials();
    }
}
