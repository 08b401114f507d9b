/*
 * Hosts the account screens as a full-screen activity whose fragments stack in one container,
 * starting with the account fragment. The title bar back button and the system back key both pop
 * the fragment stack. Results from other activities go first to `WACommonProxy` and reach the base
 * class only when it does not handle them.
 */
package com.wa.sdk.wa.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.user.fragment.account.AccountFragment;
import com.wa.sdk.wa.widget.TitleBar;

public class WAAccountActivity extends BaseActivity {

    private FrameLayout container;
    private TitleBar titleBar;
    private boolean showTitle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_activity_account);
        initViews();
        // The layout size is set to match parent, so the window fills the screen despite any
        // dialog-style theme.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // Needs `fragmentContainerId`, which `initViews` sets just before.
        addFragmentToStack(AccountFragment.newInstance(null));
    }

    private void initViews() {
        // The inherited container id must be set before any fragment is added.
        fragmentContainerId = R.id.wa_sdk_fl_account_container;
        titleBar = findViewById(R.id.wa_sdk_tb_account);
        container = findViewById(R.id.wa_sdk_fl_account_container);
        titleBar.setLeftButton(R.drawable.wa_sdk_ic_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBack();
            }
        });
        titleBar.setTitleTextColor(R.color.wa_sdk_color_white);
    }

    public void setTitleText(int titleText) {
        if (titleBar == null) {
            return;
        }
        titleBar.setTitleText(titleText);
    }

    public void addFragmentToStackWithAnimation(Fragment fragment) {
        super.addFragmentToStackWithAnimation(
                fragment,
                R.anim.wa_sdk_anim_in_from_right,
                R.anim.wa_sdk_anim_out_to_left,
                R.anim.wa_sdk_anim_in_from_left,
                R.anim.wa_sdk_anim_out_to_right
        );
    }

    @Override
    public void exit() {
        finish();
        // Only an exit animation is set, sliding out to the right, with no enter animation.
        overridePendingTransition(0, R.anim.wa_sdk_anim_out_to_right);
    }

    @Override
    public void onBackPressed() {
        popBack();
    }

    /**
     * Wraps an optional `Bundle` in an `Intent`. When `data` is null, the result carries an empty
     * intent.
     */
    public void setResult(int result, Bundle data) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        setResult(result, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the proxy handles the result, the base class and its fragments never see it.
        if (WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
