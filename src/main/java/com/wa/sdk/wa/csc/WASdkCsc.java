/*
 * Opens the WINGA customer service pages. isOpenAiHelp reads the switch, and both open methods
 * take a URL from the online parameters and pass it to showSupport, which shows it in a dialog on
 * the current top activity.
 */
package com.wa.sdk.wa.csc;

import android.app.Activity;
import android.text.TextUtils;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WActivityLifecycleUtil;
import com.wa.sdk.csc.WAICsc;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.widget.AgreementDialog;

/**
 * The customer service component (platform "CSC", module "CSC"): the support page of the online
 * parameters, shown in an AgreementDialog on the top activity.
 */
public class WASdkCsc extends WAICsc {

    public WASdkCsc() {
    }

    /** The online customer service switch is 1. */
    @Override
    public boolean isOpenAiHelp() {
        // Only exactly 1 counts; any other value, including the default 0, means closed.
        return WASdkOnlineParameter.getInstance().getClientParameter().getCustomerServiceSwitch() == 1;
    }

    @Override
    public void openAiHelpV2() {
        showSupport(WASdkOnlineParameter.getInstance().getClientParameter().getCustomerServiceEntrance());
    }

    @Override
    public void openGameReviewAiHelp() {
        showSupport(WASdkOnlineParameter.getInstance().getClientParameter().getGameReviewKefuEntrance());
    }

    /** May be called from any thread. */
    private void showSupport(final String url) {
        final Activity activity = WActivityLifecycleUtil.getInstance().getTopActivity();
        // Without a top activity, or with an empty URL, the request is only logged, since there is
        // no callback to report it to.
        if (activity == null || TextUtils.isEmpty(url)) {
            LogUtil.e(WASdkLogTag.TAG, "Customer service not shown, activity:" + activity + " url:" + url);
            return;
        }
        // The dialog must be built on the UI thread, so the work is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AgreementDialog.showPolicy(activity, activity.getString(R.string.wa_core_support_title), url);
            }
        });
    }
}
