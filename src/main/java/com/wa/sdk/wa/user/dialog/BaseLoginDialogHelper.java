/*
 * Shared base for login dialog screens: it holds the Dialog (or an Activity when dialog is null)
 * used to find views and resolve strings, plus regex validators for user input and mappers from
 * server result codes to on-screen messages. processLoginResult is the main path. It parses the
 * server's data into a WALoginResult through CnUserApi and reports the outcome to LoginTrack. A
 * parsed result goes on to the caller's LoginCallback, while a failure stops with a notice.
 * showMessage and showNotice come from WABaseHelper, and the LoginOptions and inputValue are held
 * for subclasses to read.
 */
package com.wa.sdk.wa.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.base.WABaseHelper;
import com.wa.sdk.wa.user.cn.CnUserApi;
import com.wa.sdk.wa.user.email.LoginOptions;

import java.util.regex.Pattern;

public abstract class BaseLoginDialogHelper extends WABaseHelper {
    protected Activity activity;
    protected Dialog dialog;
    private LoginOptions loginForm;
    protected String inputValue = "";

    /**
     * dialog must be non-null here, because its context is passed to the WABaseHelper constructor
     * before the field is assigned.
     */
    public BaseLoginDialogHelper(Dialog dialog, LoginOptions loginForm) {
        super(dialog.getContext());
        this.dialog = dialog;
        this.loginForm = loginForm;
    }

    protected void handleLoginResult(int resultCode, String message, WAResult<String> result, LoginCallback loginCallback) {
        // Uses the generic login-failed string as the message shown when the result can't be
        // parsed.
        processLoginResult(resultCode, message, result, loginCallback, R.string.wa_sdk_login_failed);
    }

    protected Context getDisplayContext() {
        // findView follows the same rule, so once dialog is null both views and strings come from
        // activity.
        return dialog == null ? activity : dialog.getContext();
    }

    protected boolean isNotEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }

    protected boolean isValidEmail(String email) {
        return Pattern.matches("^[A-Za-z0-9]+([-_.][A-Za-z0-9]+)*@([A-Za-z0-9]+[-.])+[A-Za-z0-9]{2,5}$", email);
    }

    protected boolean isValidPassword(String password) {
        // Accepts 6 to 20 printable ASCII characters from '!' to '~', so spaces and non-ASCII
        // characters fail; "abc 123" is rejected for its space.
        return Pattern.matches("^[\\x21-\\x7E]{6,20}$", password);
    }

    protected boolean isValidVerificationCode(String verificationCode) {
        // Exactly six ASCII digits, with nothing before or after.
        return Pattern.matches("^\\d{6}$", verificationCode);
    }

    protected boolean isValidPhone(String mobile) {
        // 1 to 15 digits only, so a leading '+' or any separator fails, e.g. "+8613800000000" is
        // rejected.
        return Pattern.matches("^\\d{1,15}$", mobile);
    }

    protected <T extends View> T findView(int id) {
        if (dialog != null) {
            return dialog.findViewById(id);
        } else {
            return activity.findViewById(id);
        }
    }

    /**
     * Every case goes through showMessage. The three account/password codes share one text with
     * the code appended, e.g. "... (4057)", and unknown codes fall back to buildErrorMessage.
     */
    protected void showLoginError(int resultCode, String message, WAResult<String> result, Throwable throwable) {
        switch (resultCode) {
            case -402: // Network error; 网络错误
                showMessage(R.string.wa_sdk_network_error);
                break;
                case 4033: // Verification code error; 验证码错误
                    showMessage(R.string.wa_sdk_incorrect_verification_code);
                    break;
            case 4036:
            case 4057:
            case 4058: // Incorrect account or password
                showMessage(getDisplayContext().getString(R.string.wa_sdk_incorrect_account_or_password) + " (" + resultCode + ")");
                break;
            default:
                showMessage(buildErrorMessage(R.string.wa_sdk_login_failed, resultCode, message));
        }
    }

    /**
     * A null result or unparseable data is tracked as "-1", shows defaultMsgResId and never reaches
     * the callback, so callers only hear of success. On success resultCode and message are passed
     * through unchanged.
     */
    protected void processLoginResult(int resultCode, String message, WAResult<String> result, LoginCallback loginCallback, int defaultMsgResId) {
        if (result == null) {
            LogUtil.e(WASdkLogTag.TAG, "Login failed, result is null: " + message);
            showNotice(defaultMsgResId);
            LoginTrack.getInstance().ghwPostThirdPartyLogin(getDisplayContext(), "WINGA", "-1");
            return;
        }

        // The login is tagged "WINGA". A null return from the parser is treated the same as a null
        // result: a notice is shown and "-1" is tracked.
        WALoginResult loginResult = CnUserApi.getInstance().parseLoginResult(
                "WINGA", result.getData());
        if (loginResult == null) {
            LogUtil.e(WASdkLogTag.TAG, "Login failed, loginResult is null: " + message);
            showNotice(defaultMsgResId);
            LoginTrack.getInstance().ghwPostThirdPartyLogin(getDisplayContext(), "WINGA", "-1");
            return;
        }
        // "200" is tracked whenever parsing succeeds, before the callback runs and regardless of
        // resultCode.
        LoginTrack.getInstance().ghwPostThirdPartyLogin(getDisplayContext(), "WINGA", "200");

        if (loginCallback != null) {
            loginCallback.onLoginResult(resultCode, message, loginResult);
        }
    }

    /**
     * Codes not listed fall back to the verification-code-send-failed text, so this mapper suits
     * the code-sending step of registration. Network and server errors use showNotice; the others
     * use showMessage.
     */
    protected void showRegisterError(int resultCode, String message, WAResult<String> result, Throwable throwable) {
        switch (resultCode) {
            case -402: // Network error; 网络错误
                showNotice(R.string.wa_sdk_network_error);
                break;
            case 4054: // Email already exist; 邮箱已经存在
                showMessage(R.string.wa_sdk_email_already_exist);
                break;
            case 500: // Server error
                showNotice(R.string.wa_sdk_server_error);
                break;
            case 4032: // Invalid mobile number
                showMessage(R.string.wa_sdk_invalid_mobile);
                break;
            default:
                showMessage(buildErrorMessage(R.string.wa_sdk_verification_code_send_fail, resultCode, message));
        }
    }

    /**
     * Account conflicts, invalid user data, network and server errors use showNotice, while a
     * wrong verification code and unknown codes use showMessage.
     */
    protected void showBindError(int resultCode, String message, WAResult<String> result, Throwable throwable) {
        switch (resultCode) {
            case -402: // Network error; 网络错误
                showNotice(R.string.wa_sdk_network_error);
                break;
            case 4037: // Invalid user information
                showNotice(R.string.wa_sdk_invalid_user_information);
                break;
            case 4054: // Email already exist; 邮箱已经存在
                showNotice(R.string.wa_sdk_email_already_exist);
                break;
            case 4031: // Mobile already exist; 手机号已经存在
                showNotice(R.string.wa_sdk_mobile_already_exist);
                break;
            case 4033: // Verification code error; 验证码错误
                showMessage(R.string.wa_sdk_incorrect_verification_code);
                break;
            case 500: // Server error
                showNotice(R.string.wa_sdk_server_error);
                break;
            default:
                showMessage(buildErrorMessage(R.string.wa_sdk_bind_account_failed, resultCode, message));
                break;
        }
    }

    /**
     * Builds "<text>(<code>)" and appends ":<message>" only when message is non-empty; e.g. code
     * 4001 with message "timeout" gives "<text>(4001):timeout", and an empty message gives
     * "<text>(4001)".
     */
    protected String buildErrorMessage(int resId, int resultCode, String message) {
        return new StringBuilder()
                .append(getDisplayContext().getString(resId))
                .append("(").append(resultCode).append(")")
                .append(TextUtils.isEmpty(message) ? "" : (":" + message))
                .toString();
    }

    protected LoginOptions getLoginForm() {
        return loginForm;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    /**
     * Within this class it is called only from processLoginResult, and only after the login data
     * parsed successfully.
     */
    public interface LoginCallback {
        void onLoginResult(int resultCode, String message, WALoginResult loginResult);
    }
}
