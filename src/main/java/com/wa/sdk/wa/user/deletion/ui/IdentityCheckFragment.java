/*
 * Collects a real name and an ID number, checks them locally, then verifies them through
 * AccountDeletionManager. If verification succeeds, the account deletion is requested and the
 * success page opens with the returned dates. One loading indicator covers both requests and is
 * hidden on every success, cancel or error path. Failures are reported through showError, which
 * gives a network error its own notice.
 */
package com.wa.sdk.wa.user.deletion.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WADeleteResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.user.deletion.AccountDeletionManager;
import com.wa.sdk.wa.user.cn.account.IdCardValidator;

/**
 * 实名验证
 */
public class IdentityCheckFragment extends BaseFragment {

    /**
     * Both fields are bound in initViews, which must run before submitIdentity.
     */
    private EditText nameEdit;
    private EditText idNumberEdit;

    public IdentityCheckFragment() {}

    private void onSubmitClick(View v) {
        submitIdentity();
    }

    /**
     * Stops at the first field that fails a check and shows only that one message.
     */
    private void submitIdentity() {
        String name = nameEdit.getText().toString().trim();
        LogUtil.d(WASdkLogTag.TAG, "提交实名验证");

        // A bullet is replaced with a middle dot before validation, so names typed with either
        // mark are checked the same way.
        if (name.contains("•")) {
            name = name.replace("•", "·");
            LogUtil.d(WASdkLogTag.TAG, "名字中的•已改为·");
        }

        // The name is checked before the ID number is even read.
        if (!IdCardValidator.isValidName(name)) {
            showMessage(R.string.wa_sdk_id_card_name_hint);
            return;
        }

        String idNum = idNumberEdit.getText().toString().trim();
        LogUtil.d(WASdkLogTag.TAG, "身份证号已填写");
        // Empty input and input in the wrong format get different messages.
        if (StringUtil.isEmpty(idNum)) {
            showMessage(R.string.wa_sdk_id_card_number_hint);
            return;
        }

        if (!IdCardValidator.isValidIdNumber(idNum)) {
            showMessage(R.string.wa_sdk_id_card_number_invalid);
            return;
        }

        // The loading indicator is not hidden on success here, because requestDeletion keeps it up
        // until the second request ends.
        showLoading(null, false, false, null);
        AccountDeletionManager.getInstance().verifyIdentity(name, idNum, new WACallback<WAResult>() {
            @Override
            public void onSuccess(int code, String msg, WAResult res) {
                // Deletion is requested only after the identity check succeeds.
                requestDeletion();
            }

            @Override
            public void onCancel() {
                hideLoading();
                showMessage(R.string.wa_sdk_cancel);
            }

            @Override
            public void onError(int errorCode, String errorMsg, WAResult extra, Throwable tr) {
                hideLoading();
                showError(errorCode, errorMsg);
            }
        });
    }

    public static IdentityCheckFragment newInstance() {
        return new IdentityCheckFragment();
    }

    /**
     * Hides the loading indicator started in submitIdentity on each outcome before showing
     * anything else.
     */
    private void requestDeletion() {
        WAUserProxy.requestDeleteAccount(new WACallback<WADeleteResult>() {
            @Override
            public void onSuccess(int code, String msg, WADeleteResult result) {
                hideLoading();
                // The returned dates are passed on for the success page to highlight.
                showFragment(ApplySuccessFragment.newInstance(result.getApplyDate(), result.getDeleteDate()));
            }

            @Override
            public void onCancel() {
                hideLoading();
                showMessage(R.string.wa_sdk_cancel);
            }

            @Override
            public void onError(int errorCode, String errorMsg, WADeleteResult extra, Throwable tr) {
                hideLoading();
                showError(errorCode, errorMsg);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_identify_check, container, false);
        initViews(view);
        return view;
    }

    /**
     * Closes the page without setting a result code.
     */
    private void onCancelClick(View v) {
        finish();
    }

    private void initViews(View contentView) {
        nameEdit = contentView.findViewById(R.id.wa_sdk_edt_name);
        idNumberEdit = contentView.findViewById(R.id.wa_sdk_edt_idnum);
        TextView cancelView = contentView.findViewById(R.id.wa_sdk_tv_cancel);
        TextView nextView = contentView.findViewById(R.id.wa_sdk_tv_next);

        cancelView.setOnClickListener(v -> IdentityCheckFragment.this.onCancelClick(v));
        // The submit button is the only way into the verify-then-delete chain.
        nextView.setOnClickListener(v -> IdentityCheckFragment.this.onSubmitClick(v));
    }

    /**
     * Used by both requests, so errors from verification and deletion look the same.
     */
    protected void showError(int errorCode, String errorMsg) {
        // -402: network error
        if (errorCode == -402) {
            showNotice(R.string.wa_sdk_network_error);
        } else {
            // Any other code is shown with its number and the server message.
            showNoticeText("请求失败(" + errorCode + "):" + errorMsg);
        }
    }
}
