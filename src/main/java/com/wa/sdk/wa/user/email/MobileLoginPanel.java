/*
 * Shows a phone-number login form inside a dialog, with a country dialing-code picker, a mobile
 * field, a verification-code field with its send button, and a login button. The constructor loads
 * the dialing codes, then initViews wires the views and restores the last mobile and flag from the
 * CnUserApi login session. The chosen CountryCodeItem lives only as the tag of the flag ImageView.
 * sendCode and doLogin both read that tag and put its dialing code in front of the trimmed mobile
 * number. release stops the countdown and cancels the async tasks, after which the panel has no
 * dialog.
 */
package com.wa.sdk.wa.user.email;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.base.helper.ClickListener;
import com.wa.sdk.wa.base.helper.CodeSendCountdown;
import com.wa.sdk.wa.base.helper.EditorActionListener;
import com.wa.sdk.wa.common.entity.CountryCodeItem;
import com.wa.sdk.wa.common.utils.IntlDialingCodeUtils;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.cn.CnUserApi;
import com.wa.sdk.wa.user.dialog.BaseLoginDialogHelper;
import com.wa.sdk.wa.user.dialog.CountryCodePopup;

import java.util.ArrayList;
import java.util.List;

public class MobileLoginPanel extends BaseLoginDialogHelper {

    /**
     * Filled once in the constructor and handed to every CountryCodePopup; the default flag on
     * first use is also taken from it.
     */
    private final List<CountryCodeItem> dialingCodes = new ArrayList<>();

    private View layout;
    private EditText mobileEdit;
    private EditText codeEdit;
    private ImageView flagImage;
    private CountDownTimer codeTimer;
    /**
     * Handles returned by CnUserApi calls, kept so cancelLogin and release can cancel them.
     */
    private AsyncTask sendCodeTask;
    private AsyncTask loginTask;
    private AsyncTask pendingTask;
    /**
     * Passed to handleLoginResult on a successful sign-in; stays null until setListener is called.
     */
    private MobileLoginListener listener;

    public MobileLoginPanel(Dialog dialog, LoginOptions form) {
        super(dialog, form);
        // Must run before initViews(), which picks the default flag from this list.
        dialingCodes.addAll(IntlDialingCodeUtils.initDialingCodeData(getDisplayContext()));
        initViews();
    }

    private void initViews() {

        layout = findView(R.id.wa_layout_mobile_login);

        WALoginSession session = CnUserApi.getInstance().getLoginSession();

        String lastMobile = session.getLastMobile();
        CountryCodeItem lastFlagBean = session.getLastFlagBean();
        // With no saved flag and an empty dialing-code list, the flag view gets no tag. sendCode()
        // and doLogin() then do nothing.
        if (lastFlagBean == null && dialingCodes.size() > 0) {
            // For example, on a first run with no saved flag, the first entry of the dialing-code
            // list becomes the selection.
            lastFlagBean = dialingCodes.get(0);
        }
        flagImage = findView(R.id.wa_iv_country_flag);
        View arrowImage = findView(R.id.iv_arrow);
        if (lastFlagBean != null) {
            flagImage.setImageResource(IntlDialingCodeUtils.getFlagResId(getDisplayContext(), lastFlagBean.getCountryCode()));
            // Tagging the view is what selects the country; the tag is read back and cast to
            // CountryCodeItem when sending a code or logging in.
            flagImage.setTag(lastFlagBean);
        }
        View countryView = findView(R.id.wa_btn_dialing_code);
        countryView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The parent's width sizes the popup, and the parent is passed with the anchor
                // when showing it.
                ViewGroup rootView = (ViewGroup) countryView.getParent();
                CountryCodePopup countryCodePopup = new CountryCodePopup(getDisplayContext(), dialingCodes, rootView.getWidth());
                // Picking an entry only replaces the tag; the session keeps the old flag until a
                // login succeeds.
                countryCodePopup.setListener((countryCode, flagId) -> {
                    flagImage.setImageResource(flagId);
                    flagImage.setTag(countryCode);
                    arrowImage.setSelected(false);
                });
                countryCodePopup.setOnDismissListener(() -> {
                    arrowImage.setSelected(false);
                });
                countryCodePopup.setOutsideTouchable(true);
                countryCodePopup.showAnchored(countryView, rootView);
                // The arrow stays selected while the popup is open; both a pick and a dismissal
                // clear it.
                arrowImage.setSelected(true);
            }
        });

        mobileEdit = findView(R.id.wa_edt_login_mobile);
        mobileEdit.setText(lastMobile);

        codeEdit = findView(R.id.wa_edt_code_mobile_login);
        final Button codeButton = findView(R.id.wa_btn_send_code_mobile_login);
        codeButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                sendCode();
            }
        });

        final Button loginButton = findView(R.id.wa_btn_login_mobile);
        loginButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                doLogin();
            }
        });

        mobileEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // The keyboard's send action on the mobile field is tied to the send-code button, and the
        // done action on the code field to the login button.
        mobileEdit.setOnEditorActionListener(new EditorActionListener(codeButton));

        codeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        codeEdit.setOnEditorActionListener(new EditorActionListener(loginButton));

        // Bound to the send-code button and started only from sendCode().
        codeTimer = new CodeSendCountdown(codeButton);
    }

    private void doLogin() {
        // Policy agreement is checked before any input, so this message wins even when both fields
        // are empty.
        if (!getLoginForm().policyAgreed) {
            showMessage(R.string.please_agree_to_the_policy_first);
            return;
        }

        final String mobile = mobileEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();

        CountryCodeItem codeBean = (CountryCodeItem) flagImage.getTag();
        if (codeBean == null) {
            return;
        }
        // The dialing code is joined with no separator. For example, dialing code "+86" and mobile
        // "123" give the account "+86123".
        final String countryCode = codeBean.getDialingCode();
        LogUtil.d(WASdkLogTag.TAG, "区号：" + countryCode + "，手机号：" + mobile);
        if (!isValidPhone(mobile)) {
            showMessage(R.string.wa_sdk_please_input_correct_mobile);
            return;
        }

        if (!isValidVerificationCode(code)) {
            showMessage(R.string.wa_sdk_Please_input_correct_verification_code);
            return;
        }

        // Dismissing the loading dialog calls cancelLogin, which cancels loginTask.
        showLoadingDialog(MobileLoginPanel.this::cancelLogin);

        boolean rememberMe = getLoginForm().rememberLogin;
        LoginTrack.getInstance().ghwInitiatedPlatformLogin(getDisplayContext(), "WINGA");
        // inputValue is whatever setInputValue last stored; the second argument is always null
        // here.
        loginTask = CnUserApi.getInstance().signIn(countryCode + mobile, null, code, inputValue, rememberMe, new WACallback<WAResult<String>>() {
            @Override
            public void onSuccess(int resultCode, String message, WAResult<String> data) {
                hideLoading();

                WALoginSession session = CnUserApi.getInstance().getLoginSession();
                // Saved only on success, so the next initViews restores the last number and flag
                // that logged in.
                session.saveLastMobile(mobile);
                session.saveLastFlag(codeBean);

                handleLoginResult(resultCode, message, data, listener);
            }

            @Override
            public void onError(int code, String message, WAResult<String> data, Throwable throwable) {
                // Error and cancel each post a tracking event with their own status string before
                // hiding the loading view.
                LoginTrack.getInstance().ghwPostThirdPartyLogin(getDisplayContext(), "WINGA", "400");
                hideLoading();
                showLoginError(code, message, data, throwable);
            }

            @Override
            public void onCancel() {
                LoginTrack.getInstance().ghwPostThirdPartyLogin(getDisplayContext(), "WINGA", "-100");
                hideLoading();
            }
        });
    }

    private void sendCode() {
        CountryCodeItem item = (CountryCodeItem) flagImage.getTag();
        if (item == null) {
            return;
        }
        String countryCode = item.getDialingCode();
        String mobile = mobileEdit.getText().toString().trim();
        if (!isValidPhone(mobile)) {
            showMessage(R.string.wa_sdk_please_input_correct_mobile);
            return;
        }

        // Started before the request, so the button's countdown runs while the request is in
        // flight.
        codeTimer.start();

        sendCodeTask = CnUserApi.getInstance().sendMobileCode(countryCode + mobile, 8, new WACallback<WAResult<String>>() {
            @Override
            public void onSuccess(int code, String message, WAResult<String> data) {
                showMessage(R.string.wa_sdk_verification_code_has_sent_to_phone);
                codeEdit.setFocusable(true);
                codeEdit.requestFocus();
            }

            @Override
            public void onError(int code, String message, WAResult<String> data, Throwable throwable) {
                codeTimer.cancel();
                // CountDownTimer.cancel() does not call onFinish(), so it is called directly to
                // run the timer's end-of-countdown step at once.
                codeTimer.onFinish();
                // Send-code failures are reported through the register error display, not the
                // login one.
                showRegisterError(code, message, data, throwable);
            }

            @Override
            public void onCancel() {
                codeTimer.cancel();
                codeTimer.onFinish();
            }
        });
    }

    @Override
    public void setInputValue(String inputValue) {
        // Stored in the inherited field and forwarded to signIn on the next login.
        this.inputValue = inputValue;
    }

    public void release() {
        // Stops the countdown and hides loading before cancelling tasks; dialog is then null, so
        // the panel is not meant to be used again.
        codeTimer.cancel();
        hideLoading();
        cancelTask(sendCodeTask);
        cancelTask(loginTask);
        cancelTask(pendingTask);
        dialog = null;
    }

    /**
     * The dialog argument is unused, and only the login request is cancelled; a send-code request
     * keeps running.
     */
    private void cancelLogin(DialogInterface dialog) {
        cancelTask(loginTask);
    }

    public void setListener(MobileLoginListener listener) {
        this.listener = listener;
    }

    public void setLayoutVisible(boolean visible) {
        layout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface MobileLoginListener extends LoginCallback {
    }
}
