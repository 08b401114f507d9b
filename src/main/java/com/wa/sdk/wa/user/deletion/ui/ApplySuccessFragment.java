/*
 * Confirms a submitted account deletion request. It shows the apply and delete dates passed in
 * through newInstance, along with the buffer-day count from the online client parameters. These
 * values are highlighted in the two message texts, and the finish button closes the page with
 * RESULT_OK.
 */
package com.wa.sdk.wa.user.deletion.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.common.utils.SpannableUtils;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;

/**
 * 申请成功
 */
public class ApplySuccessFragment extends BaseFragment {

    /**
     * Android needs a public no-argument constructor to re-create a fragment, so callers should
     * use newInstance.
     */
    public ApplySuccessFragment() {}

    /**
     * Stores both dates as arguments under the same keys that initViews reads back.
     */
    public static ApplySuccessFragment newInstance(String applyDate, String deleteDate) {
        Bundle args = new Bundle();
        args.putString("applyDate", applyDate);
        args.putString("deleteDate", deleteDate);
        ApplySuccessFragment fragment = new ApplySuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onFinishClick(View v) {
        // The result code is set before finish so the caller receives RESULT_OK.
        setResultCode(Activity.RESULT_OK);
        finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_deletion_apply_success, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View contentView) {
        TextView content2 = contentView.findViewById(R.id.wa_sdk_tv_content2);
        TextView content3 = contentView.findViewById(R.id.wa_sdk_tv_content3);

        // Arguments are set by newInstance, and the framework keeps them when it re-creates the page.
        Bundle args = getArguments();
        String applyDate = args.getString("applyDate");
        String deleteDate = args.getString("deleteDate");

        WAParameterResult waParameterResult = WASdkOnlineParameter.getInstance().getClientParameter();
        // The same buffer-day count is used in both texts, so the two always agree.
        int delayDays = waParameterResult.getAccountDeleteBufferDays();

        // The day count fills two of the four format arguments, after the two dates.
        String text2 = getString(R.string.wasdk_ad_finished_content2, applyDate, deleteDate, delayDays, delayDays);
        String text3 = getString(R.string.wasdk_ad_finished_content3, delayDays);

        // Each value is highlighted by matching its text form, so delayDays is turned into a
        // string first; for example, 15 becomes "15".
        SpannableUtils.with(content2, text2)
                .setColor("" + delayDays, Color.RED)
                .setColor(applyDate, Color.RED)
                .setColor(deleteDate, Color.RED)
                .complete();

        SpannableUtils.with(content3, text3)
                .setColor("" + delayDays, Color.BLUE)
                .complete();

        TextView finishButton = contentView.findViewById(R.id.wa_sdk_tv_finish);
        // The finish button is the only way this page sets a result.
        finishButton.setOnClickListener(v -> ApplySuccessFragment.this.onFinishClick(v));
    }
}
