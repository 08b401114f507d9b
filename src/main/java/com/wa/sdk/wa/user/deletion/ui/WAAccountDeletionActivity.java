/*
 * Sets up the account-deletion screen: its layout, the container for its pages, and a title bar
 * whose back button takes the same popBack path as the system back key.
 */
package com.wa.sdk.wa.user.deletion.ui;

import android.os.Bundle;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.widget.TitleBar;

/**
 * Hosts the account-deletion pages, starting with the agreement. The result is RESULT_OK once the
 * request is accepted (ApplySuccessFragment), RESULT_CANCELED otherwise.
 */
public class WAAccountDeletionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_activity_account);
        // Set before the first page is added below, which needs a container to go into.
        fragmentContainerId = R.id.wa_sdk_fl_account_container;
        TitleBar titleBar = findViewById(R.id.wa_sdk_tb_account);
        titleBar.setLeftButton(R.drawable.wa_sdk_ic_title_back, v -> popBack());
        titleBar.setTitleTextColor(R.color.wa_sdk_color_white);
        titleBar.setTitleText(R.string.wasdk_ad_agreement_match1);
        // A restored activity gets its pages back from the framework.
        if (savedInstanceState == null) {
            addFragmentToStack(DeleteAgreementFragment.newInstance());
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the title bar's path instead of the default finish.
        popBack();
    }
}
