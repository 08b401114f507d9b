/*
 * Shows a modal dialog that attaches a mobile number or an email to the user's account, using two
 * tabs that switch between a MobileBindPage and an EmailBindPage built on this dialog. Each page
 * reports a successful bind through its own listener, and the dialog forwards it to the
 * BindListener as code 200 and then closes. Closing any other way reports onCancel instead. Every
 * dismissal releases both pages. The dialog expects setListener to have been called before it
 * closes.
 */
package com.wa.sdk.wa.user.bind.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.CnUserApi;

public class BindDialog extends Dialog {

    private Button mobileTab;
    private Button emailTab;
    private MobileBindPage mobilePage;
    private EmailBindPage emailPage;
    private BindListener listener;
    /**
     * Set before dismiss() on a successful bind, so dismiss knows not to also report onCancel.
     */
    private boolean resultSent;

    public BindDialog(Context context) {
        super(context, R.style.WASdkWaUiDialogTheme);
        initWindow();
    }

    private void initWindow() {
        setContentView(R.layout.wa_sdk_dialog_bind_wa);
        setCanceledOnTouchOutside(false);

        Resources resources = getContext().getResources();
        float screenWidth = resources.getDisplayMetrics().widthPixels;
        float screenHeight = resources.getDisplayMetrics().heightPixels;
        boolean isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width is 95% of the screen width in portrait and 95% of the screen height in landscape,
        // so it follows the shorter side; a 1080x2340 screen gives 1026 px either way.
        if (isPortrait) {
            layoutParams.width = (int) (screenWidth * 0.95f);
        } else {
            layoutParams.width = (int) (screenHeight * 0.95f);
        }
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        // The API is initialized before the pages exist, because both pages call it when sending
        // codes and binding.
        CnUserApi.getInstance().initialize(getContext());

        initViews();
        switchTab(0);
    }

    private void initViews() {
        mobileTab = findViewById(R.id.wa_sdk_tab_bind_mobile);
        emailTab = findViewById(R.id.wa_sdk_tab_bind_email);

        mobileTab.setOnClickListener(this::onMobileTabClick);
        emailTab.setOnClickListener(this::onEmailTabClick);

        findViewById(R.id.wa_sdk_ibtn_close).setOnClickListener(this::onCloseClick);
        mobilePage = new MobileBindPage(this);
        mobilePage.setListener(this::onMobileBound);
        emailPage = new EmailBindPage(this);
        emailPage.setListener(this::onEmailBound);

        switchTab(0);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Both pages are released on every dismissal, whether a bind finished or the user closed
        // the dialog, which stops their countdowns and pending requests.
        super.dismiss();
        if (!resultSent) {
            listener.onCancel();
        }
        mobilePage.release();
        emailPage.release();
    }

    private void onMobileTabClick(View v) {
        switchTab(0);
    }

    private void onMobileBound(WABindResult bindResult) {
        // resultSent must be set before dismiss(); otherwise dismiss would follow onResult with an
        // onCancel.
        resultSent = true;
        listener.onResult(200, "success", bindResult);
        dismiss();
    }

    private void onEmailTabClick(View v) {
        switchTab(1);
    }

    private void onEmailBound(WABindResult bindResult) {
        resultSent = true;
        listener.onResult(200, "success", bindResult);
        dismiss();
    }

    public void setListener(BindListener listener) {
        this.listener = listener;
    }

    /**
     * Tab 0 is mobile and tab 1 is email; any other value deselects both tabs and hides both
     * pages.
     */
    private void switchTab(int tab) {
        mobileTab.setSelected(tab == 0);
        emailTab.setSelected(tab == 1);
        mobilePage.setPageVisible(tab == 0);
        emailPage.setPageVisible(tab == 1);
    }

    public interface BindListener {
        void onCancel();

        void onResult(int code, String message, WABindResult result);
    }
}
