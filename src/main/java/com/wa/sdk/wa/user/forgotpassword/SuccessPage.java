/*
 * Shows the final success section, and its button closes the whole dialog.
 */
package com.wa.sdk.wa.user.forgotpassword;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.dialog.BaseLoginDialogHelper;

class SuccessPage extends BaseLoginDialogHelper {
    
    private View successLayout;

    public SuccessPage(Dialog dialog) {
        super(dialog, null);
        bindViews();
    }

    /**
     * Empty, but it lets the dialog release all three pages the same way.
     */
    public void release() {
    }
    
    private void onGoToLoginClick(View view) {
        // Goes through `ForgotPasswordDialog.dismiss`, which also cleans up the other pages.
        dialog.dismiss();
    }

    private void bindViews() {
        successLayout = dialog.findViewById(R.id.wa_layout_page_success);
        Button btnGoToLogin = dialog.findViewById(R.id.wa_btn_go_to_login);
        btnGoToLogin.setOnClickListener(this::onGoToLoginClick);
    }

    public void setLayoutVisible(boolean visible) {
        successLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
