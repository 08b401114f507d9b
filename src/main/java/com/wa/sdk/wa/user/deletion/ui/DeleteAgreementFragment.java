/*
 * Shows the account deletion agreement and requires the read box to be ticked before going on. The
 * text states the buffer days and the agreement title, and tapping the title opens the protocol
 * page, whose URL comes from the online client parameters in initViews. On Next, if
 * canCheckIdentity is false, the deletion is applied for at once and the success page follows.
 * Otherwise the user is sent to IdentityCheckFragment, which verifies the user before requesting
 * deletion. Cancel closes the page without setting a result.
 */
package com.wa.sdk.wa.user.deletion.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WADeleteResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.base.helper.ClickListener;
import com.wa.sdk.wa.common.utils.SpannableUtils;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.deletion.AccountDeletionManager;
import com.wa.sdk.wa.widget.AgreementDialog;

/**
 * 注销协议
 */
public class DeleteAgreementFragment extends BaseFragment {

    /**
     * Set in initViews; showProtocolDialog does nothing while it is null or empty.
     */
    private String protocolUrl;
    /**
     * Assigned in initViews, so submitDeletion is usable only after the view has been created.
     */
    private CheckBox readCheckBox;

    /**
     * Public for the framework, which re-creates the page when its activity is restored; code
     * uses newInstance.
     */
    public DeleteAgreementFragment() {}

    /**
     * The checks run in order: first the ticked box, then the identity branch; an unticked box
     * stops it before any request.
     */
    private void submitDeletion() {
        if (!readCheckBox.isChecked()) {
            showMessage(R.string.wasdk_ad_agreement_readalert);
            return;
        }

        // Without identity checking, the deletion apply is sent straight away and this page
        // handles its result.
        if (!WAUserProxy.canCheckIdentity()) {
            AccountDeletionManager.getInstance().fetchDeletionApply(new WACallback<WADeleteResult>() {
                @Override
                public void onSuccess(int code, String msg, WADeleteResult result) {
                    // The server's apply and delete dates go to the success page, which highlights
                    // them.
                    showFragment(ApplySuccessFragment.newInstance(result.getApplyDate(), result.getDeleteDate()));
                }

                @Override
                public void onCancel() {
                    showMessage(R.string.wa_sdk_cancel);
                }

                @Override
                public void onError(int errorCode, String errorMsg, WADeleteResult result, Throwable tr) {
                    // The raw code and message are shown as plain text.
                    showMessageText("Error:" + errorCode + "," + errorMsg);
                }
            });

            return;
        }

        // The identity page sends the deletion request itself after a successful check.
        showFragment(IdentityCheckFragment.newInstance());
    }

    public static DeleteAgreementFragment newInstance() {
        return new DeleteAgreementFragment();
    }

    /**
     * Copies the URL into a local, then logs and returns if the fragment has no context or the URL
     * is empty.
     */
    private void showProtocolDialog() {
        Context context = getContext();
        String url = protocolUrl;
        if (context == null || TextUtils.isEmpty(url)) {
            LogUtil.e(WASdkLogTag.TAG, "Context:" + context + " " + "url:" + url);
            return;
        }

        AgreementDialog dialog = new AgreementDialog(context);
        // A null callback means the dialog's result is not acted on here.
        dialog.setCallback(null);
        dialog.showAgreement(getString(R.string.wasdk_ad_agreement_match1), url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_deletion_agreement, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View contentView) {
        TextView contentTextView = contentView.findViewById(R.id.wa_sdk_tv_content);
        readCheckBox = contentView.findViewById(R.id.wa_sdk_cb_id_read);
        TextView readTextView = contentView.findViewById(R.id.wa_sdk_tv_i_read);
        TextView cancelView = contentView.findViewById(R.id.wa_sdk_tv_cancel);
        TextView nextView = contentView.findViewById(R.id.wa_sdk_tv_next);

        WAParameterResult waParameterResult = WASdkOnlineParameter.getInstance().getClientParameter();
        // Read each time the view is built, so a re-created view picks up the current parameters.
        protocolUrl = waParameterResult.getDeleteAccountProtocolURL();
        final int delayDays = waParameterResult.getAccountDeleteBufferDays();

        // The title serves both as shown text and as the search key for the link span in both
        // strings below.
        final String agreementTitle = getString(R.string.wasdk_ad_agreement_match1);
        // The buffer-day count fills three format arguments.
        String contentText = getString(R.string.wasdk_ad_agreement_content, delayDays, delayDays, delayDays);
        String delayDaysStr = "" + delayDays;

        // Both spans use updateDrawState to draw the title red with no underline, instead of the
        // default link style.
        SpannableUtils.with(contentTextView, contentText)
                .setClick(agreementTitle, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        showProtocolDialog();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(Color.RED);
                    }
                })
                .setColor(delayDaysStr, Color.RED)
                .complete();

        SpannableUtils.with(readTextView, getString(R.string.wasdk_ad_agreement_haveread))
                .setClick(agreementTitle, new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        showProtocolDialog();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(Color.RED);
                    }
                })
                .complete();

        // Closes the flow with no result code set.
        cancelView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });

        // Every path past the checkbox starts from submitDeletion.
        nextView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                submitDeletion();
            }
        });
    }
}
