/*
 * Runs the mobile half of the bind dialog. It loads the dialing-code list, shows a flag button
 * that opens a CountryCodePopup, and keeps the chosen dialing code as the tag of the flag view.
 * Sending an SMS code and submitting both read that tag and put it in front of the trimmed mobile
 * number. A successful bindWaAccount call yields a WABindResult carrying that full number, which
 * goes to the MobileBindListener. Pending requests are kept so release() and the cancel hook can
 * stop them.
 */
package com.wa.sdk.wa.user.bind.ui;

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
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.base.helper.ClickListener;
import com.wa.sdk.wa.base.helper.CodeSendCountdown;
import com.wa.sdk.wa.base.helper.EditorActionListener;
import com.wa.sdk.wa.common.entity.CountryCodeItem;
import com.wa.sdk.wa.common.utils.IntlDialingCodeUtils;
import com.wa.sdk.wa.user.cn.CnUserApi;
import com.wa.sdk.wa.user.dialog.BaseLoginDialogHelper;
import com.wa.sdk.wa.user.dialog.CountryCodePopup;

import java.util.ArrayList;
import java.util.List;

class MobileBindPage extends BaseLoginDialogHelper {

    /**
     * Filled once in the constructor before initViews runs, because initViews reads the first
     * entry for the default flag and the popup shows the whole list.
     */
    private final List<CountryCodeItem> countryCodes = new ArrayList<>();
    private EditText mobileInput;
    private EditText codeInput;
    private ImageView flagView;
    private CountDownTimer codeTimer;
    private AsyncTask sendCodeTask;
    private AsyncTask bindTask;
    private MobileBindListener listener;
    private View mobilePage;

    public MobileBindPage(Dialog dialog) {
        super(dialog, null);
        countryCodes.addAll(IntlDialingCodeUtils.initDialingCodeData(getDisplayContext()));
        initViews();
    }

    public interface MobileBindListener {
        void onBound(WABindResult bindResult);
    }

    private void initViews() {
        mobilePage = findView(R.id.wa_layout_page_mobile);

        flagView = findView(R.id.wa_iv_country_flag);
        View arrowView = findView(R.id.iv_arrow);
        // The first country in the list is the default: its flag is shown and its dialing code
        // becomes the tag that sendSmsCode and submitBind read. If the list is empty, neither the
        // image nor the tag is set.
        if (countryCodes.size() > 0) {
            CountryCodeItem firstCountryCode = countryCodes.get(0);
            flagView.setImageResource(
                    IntlDialingCodeUtils.getFlagResId(getDisplayContext(), firstCountryCode.getCountryCode()));
            flagView.setTag(firstCountryCode.getDialingCode());
        }
        View dialingCodeButton = findView(R.id.wa_btn_dialing_code);
        dialingCodeButton.setOnClickListener(new ClickListener() {

            @Override
            public void onViewClick(View v) {
                // The popup is as wide as the row that holds the button and is anchored to that
                // row. The arrow stays selected while the popup is open and is cleared by the
                // dismiss listener.
                ViewGroup parentRow = (ViewGroup) dialingCodeButton.getParent();
                CountryCodePopup popup = new CountryCodePopup(
                    getDisplayContext(), countryCodes, parentRow.getWidth()
                );
                // this::onCountrySelected refers to the method declared in this anonymous
                // ClickListener, not a method of the page.
                popup.setListener(this::onCountrySelected);

                popup.setOnDismissListener(() -> arrowView.setSelected(false));

                popup.setOutsideTouchable(true);
                popup.showAnchored(dialingCodeButton, parentRow);
                arrowView.setSelected(true);
            }

            private void onCountrySelected(CountryCodeItem country, int flagResId) {
                // A selection updates both the flag image and the tag, keeping them in step for
                // the next send or submit.
                flagView.setImageResource(flagResId);
                flagView.setTag(country.getDialingCode());
            }
        });
        mobileInput = findView(R.id.wa_edt_mobile);
        codeInput = findView(R.id.wa_edt_sms_code);
        Button sendCodeButton = findView(R.id.wa_btn_send_sms_code);
        sendCodeButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                sendSmsCode();
            }
        });

        Button submitButton = findView(R.id.wa_btn_bind_mobile);
        submitButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                submitBind();
            }
        });

        mobileInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mobileInput.setOnEditorActionListener(new EditorActionListener(sendCodeButton));
        codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        codeInput.setOnEditorActionListener(new EditorActionListener(submitButton));

        codeTimer = new CodeSendCountdown(sendCodeButton);
    }

    private void sendSmsCode() {
        // The tag is read before validation, and only the mobile number is checked, not the
        // dialing code.
        final String dialingCode = (String)flagView.getTag();
        final String mobile = mobileInput.getText().toString().trim();
        if (!isValidPhone(mobile)) {
            showMessage(R.string.wa_sdk_please_input_correct_mobile);
            return;
        }
        codeTimer.start();

        // The dialing code and number are joined with no separator, so a tag of "86" and a mobile
        // of "13800000000" are sent as "8613800000000".
        sendCodeTask = CnUserApi.getInstance().sendMobileCode(dialingCode + mobile,
                7, new WACallback<WAResult<String>>() {
            @Override
            public void onSuccess(int code, String message, WAResult<String> data) {
                showMessage(R.string.wa_sdk_verification_code_has_sent_to_phone);
                codeInput.setFocusable(true);
                codeInput.requestFocus();
            }

            @Override
            public void onCancel() {
                // As on the email page, cancel() followed by onFinish() ends the countdown
                // immediately.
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
        String dialingCode = (String) flagView.getTag();
        String mobile = mobileInput.getText().toString().trim();
        // Unlike the email page, the code is trimmed here, so surrounding spaces are removed
        // before validation.
        String code = codeInput.getText().toString().trim();
        LogUtil.d(WASdkLogTag.TAG, "区号：" + dialingCode + "，手机号：" + mobile);
        if (!isValidPhone(mobile)) {
            showMessage(R.string.wa_sdk_please_input_correct_mobile);
            return;
        }
        if (!isValidVerificationCode(code)) {
            showMessage(R.string.wa_sdk_Please_input_correct_verification_code);
            return;
        }

        // Ties cancellation in the base helper to onBindCancel before the request starts, so
        // cancelling stops bindTask.
        setCancelListener(this::onBindCancel);
        // Final so that the success callback reports exactly the number that was sent.
        final String fullNumber = dialingCode + mobile;
        bindTask = CnUserApi.getInstance().bindWaAccount(
                null,
                fullNumber,
                null,
                null,
                code,
                7,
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
                            bindResult.setMobile(fullNumber);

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

    public void setListener(MobileBindListener listener) {
        this.listener = listener;
    }

    /**
     * Visibility is switched between VISIBLE and GONE, so a hidden page takes no layout space.
     */
    public void setPageVisible(boolean visible) {
        mobilePage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
