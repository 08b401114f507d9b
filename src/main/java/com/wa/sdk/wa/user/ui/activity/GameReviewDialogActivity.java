/*
 * Shows a rating prompt as a dialog-styled activity with three choices: rate, open AI help, or
 * decline. Each choice ends in a tracked event with a status and a duration, and the activity
 * result carries the same status. Rating hides the window instead of finishing, waits for the
 * review callback, and shows the window again if the flow is cancelled or fails. The window width
 * follows orientation at creation and on each configuration change.
 */
package com.wa.sdk.wa.user.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.csc.WAICsc;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;

public class GameReviewDialogActivity extends BaseActivity {

    /**
     * These codes serve both as the activity result and as the `status` value in the tracked
     * event.
     */
    public static final int CODE_REJECT = RESULT_CANCELED; // 数值0
    public static final int CODE_AIHELP = RESULT_FIRST_USER; // 数值1
    public static final int CODE_REVIEW = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_activity_game_review);
        updateDialogLayout(getResources().getConfiguration().orientation);
        bindViews();
    }

    private void bindViews() {
        TextView tvTitle = findViewById(R.id.wa_sdk_tv_title);
        TextView tvContent = findViewById(R.id.wa_sdk_tv_content);
        tvTitle.setText(R.string.wa_sdk_game_review_title);
        tvContent.setText(R.string.wa_sdk_game_review_content);
        Button btnReview = findViewById(R.id.wa_sdk_btn_review);
        Button btnAiHelp = findViewById(R.id.wa_sdk_btn_aihelp);
        Button btnReject = findViewById(R.id.wa_sdk_btn_reject);
        btnReview.setOnClickListener(this::onReviewClick);
        btnAiHelp.setOnClickListener(this::onAiHelpClick);
        btnReject.setOnClickListener(this::onRejectClick);
    }

    private void onReviewClick(View v) {
        // The activity stays alive but invisible so that the callback can still finish it, and the
        // dim is removed so that the review flow is not darkened.
        findViewById(android.R.id.content).getRootView().setAlpha(0f);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        final long startTime = System.currentTimeMillis();
        WAUserProxy.openReview(this, new WACallback<Boolean>() {
            @Override
            public void onSuccess(int code, String msg, Boolean result) {
                long endTime = System.currentTimeMillis();
                // The duration is the time in milliseconds from the tap to the success callback.
                finishWithResult(CODE_REVIEW, endTime - startTime);
            }

            @Override
            public void onCancel() {
                restoreDialog();
            }

            @Override
            public void onError(int code, String msg, Boolean result, Throwable error) {
                restoreDialog();
            }
        });
    }

    /**
     * Brings the dialog and its dim back after the review flow ended without success, so the
     * user can choose again.
     */
    private void restoreDialog() {
        findViewById(android.R.id.content).getRootView().setAlpha(1f);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void onAiHelpClick(View v) {
        WAICsc csc = WAComponentFactory.createComponent("CSC", "CSC");
        // When the component is missing, nothing happens and the dialog stays open.
        if (csc != null) {
            csc.openGameReviewAiHelp();
            finishWithResult(CODE_AIHELP, -1);
        }
    }

    private void onRejectClick(View v) {
        finishWithResult(CODE_REJECT, -1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // `super` finishes without calling `setResult`, so the result stays at the default
        // `RESULT_CANCELED`, which equals `CODE_REJECT`.
        trackResult(CODE_REJECT, -1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDialogLayout(newConfig.orientation);
    }

    private void updateDialogLayout(int orientation) {
        WindowManager.LayoutParams dialogLayoutParams = getWindow().getAttributes();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait uses 85% of the width and landscape 60%. For example, 1080 pixels gives
            // 918, and a 2340-pixel landscape width gives 1404.
            dialogLayoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
        } else {
            dialogLayoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
        }
        dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(dialogLayoutParams);
    }

    /**
     * 跟踪用户前端的选择
     * @param status 0 取消，1 AI客服页面，2 评分页面
     * @param duration 评分页面持续时长（仅评分有效，其它为-1，单位毫秒）
     */
    private void trackResult(int status, long duration) {
        WAEvent.Builder gameReview = new WAEvent.Builder()
                .setDefaultEventName("ghw_open_game_review")
                .addDefaultEventValue("status", status).addDefaultEventValue("duration", duration);
        gameReview.build().track(this);
    }

    private void finishWithResult(int status, long duration) {
        // Tracks the choice first, then sets the result, then finishes.
        trackResult(status, duration);
        setResult(status);
        finish();
    }
}
