/*
 * Shows a dialog-sized screen asking the user to accept a user agreement and privacy policy, and
 * skips itself when an acceptance is already stored. onCreate fills the page tables from
 * configured properties and stored preferences. It then either returns RESULT_OK at once or builds
 * the views and loads the local summary page at index 0. The WebView client limits navigation to
 * the known policy pages and keeps the title and back button in step through switchContent. The
 * accept and decline buttons only finish the screen from index 0; on any other page they return to
 * it.
 */
package com.wa.sdk.wa.user.cn;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.base.BaseActivity;

public class CNAgreementDialogActivity extends BaseActivity {

    /**
     * Result code sent when the user declines; it differs from Activity.RESULT_OK (-1) and
     * RESULT_CANCELED (0), so callers can tell a refusal apart.
     */
    public static final int RESULT_ERROR = 1;

    private WebView webView;
    private TextView titleView;
    private ImageButton backButton;

    private WASharedPrefHelper prefHelper;

    private String localPolicyTime;
    /**
     * Stored as the accepted policy time when the user agrees on the summary page.
     */
    private String onlinePolicyTime;
    /**
     * Any nonzero value means the user already agreed, and onCreate then finishes without showing
     * anything.
     */
    private int localAgreeStatus;

    /**
     * Index into the parallel titles, urls and onlineUrls arrays; 0 is the summary page, the only
     * page where the buttons accept or decline.
     */
    private int currentIndex = 0;
    /**
     * Index 0 is the bundled summary page, 1 the user agreement, 2 the privacy policy, and 3 the
     * child privacy policy; onCreate fills entries 1 to 3.
     */
    private final String[] titles = { "用户协议与隐私政策提示", "", "", "" };
    private final String[] urls = { "file:///android_asset/html/CNPrivacy.html", "", "", "" };
    /**
     * Entry 0 stays empty, so the bundled summary page is never swapped for an online copy.
     */
    private final String[] onlineUrls = { "", "", "", "" };

    @Override
    public void exit() {
        // Passing the no-op animation for both enter and exit makes the dialog close without a
        // transition.
        overridePendingTransition(R.anim.wa_sdk_anim_none, R.anim.wa_sdk_anim_none);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WACommonProxy.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Keeps the width at 85% of the screen in portrait and 60% otherwise; for example, a 1080 px
     * wide portrait screen gives 918 px. onCreate uses the same rule with the test inverted, so
     * both places must change together.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
        } else {
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_activity_cn_agreement);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
        } else {
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // Touches outside the window do not dismiss it, and onBackPressed is empty, so a button
        // press is the only way out.
        this.setFinishOnTouchOutside(false);
        prefHelper = WASharedPrefHelper.newInstance(this, "wa_sdk_config");
        WASdkProperties properties = WASdkProperties.getInstance();
        titles[1] = getString(R.string.wa_sdk_cn_user_agreements);
        titles[2] = getString(R.string.wa_sdk_cn_privacy_agreements);
        titles[3] = getString(R.string.wa_sdk_cn_child_privacy_agreements);
        urls[1] = properties.getProperty("cn_user_policy_url");
        urls[2] = properties.getProperty("cn_privacy_url");
        urls[3] = properties.getProperty("cn_child_privacy_url");
        // localPolicyTime is read here, but nothing below uses it.
        localPolicyTime = prefHelper.getString("privacy_and_cookie_policy_time", "");
        localAgreeStatus = prefHelper.getInt("local_cn_agree_policy_status", 0);
        onlinePolicyTime = prefHelper.getString("online_privacy_and_cookie_policy_time", "");
        onlineUrls[1] = prefHelper.getString("online_user_policy_url", "");
        onlineUrls[2] = prefHelper.getString("online_privacy_and_cookie_policy", "");
        onlineUrls[3] = prefHelper.getString("online_child_policy_url", "");
        if (localAgreeStatus != 0) {
            // Already agreed: return immediately without showing the dialog
            Intent data = new Intent();
            // Tells the caller the dialog was skipped rather than answered.
            data.putExtra("isNotShowUi", true);
            setResult(Activity.RESULT_OK, data);
            exit();
        } else {
            // initViews must run before switchContent, because switchContent touches webView,
            // titleView and backButton.
            initViews();
            switchContent(0, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }

    private void initViews() {
        titleView = findViewById(R.id.wa_sdk_tv_cn_agreement_title);
        webView = findViewById(R.id.wa_sdk_tv_cn_agreement_webview);
        backButton = findViewById(R.id.ibtn_cn_agreement_back);
        Button positiveBtn = findViewById(R.id.wa_sdk_btn_cn_agreement_positive);
        Button negativeBtn = findViewById(R.id.wa_sdk_btn_cn_agreement_negative);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.d(WASdkLogTag.TAG, "onPageFinished: url:" + url);
                for (int i = 0; i < urls.length; i++) {
                    String localUrl = urls[i];
                    String onlineUrl = onlineUrls[i];
                    // The emptiness check stops a blank online entry, such as entry 0, from
                    // matching a blank url.
                    if (TextUtils.equals(localUrl, url) || (!TextUtils.isEmpty(onlineUrl) && TextUtils.equals(onlineUrl, url))) {
                        switchContent(i, false);
                        break;
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d(WASdkLogTag.TAG, "shouldOverrideUrlLoading old: " + url);
                // Only known policy urls are loaded; an online url replaces the local one when present
                for (int i = 0; i < urls.length; i++) {
                    if (TextUtils.equals(urls[i], url)) {
                        if (!TextUtils.isEmpty(onlineUrls[i])) {
                            url = onlineUrls[i];
                            LogUtil.d(WASdkLogTag.TAG, "shouldOverrideUrlLoading match:" + url);
                        }
                        view.loadUrl(url);
                        return true;
                    }
                }
                LogUtil.d(WASdkLogTag.TAG, "shouldOverrideUrlLoading not load:" + url);
                // Returning true cancels the WebView's own navigation: a policy url was loaded
                // above, and links to other pages never open.
                return true;
            }
        });

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentIndex == 0) {
                    // Saving status 1 makes the next onCreate skip the dialog, and the online time
                    // records which policy version was accepted.
                    prefHelper.saveString("privacy_and_cookie_policy_time", onlinePolicyTime);
                    prefHelper.saveInt("local_cn_agree_policy_status", 1);
                    setResult(Activity.RESULT_OK);
                    exit();
                } else {
                    switchContent(0, true);
                }
            }
        });

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentIndex == 0) {
                    // Status 0 means the dialog is shown again the next time it is started.
                    prefHelper.saveInt("local_cn_agree_policy_status", 0);
                    setResult(RESULT_ERROR);
                    exit();
                } else {
                    switchContent(0, true);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchContent(0, true);
            }
        });
    }

    /**
     * Records the shown page, optionally loads its local url, and sets the title. The back button
     * is hidden on page 0 because that page has nothing to go back to. Every shown call that
     * passes true uses position 0, which loads the bundled asset.
     */
    private void switchContent(int position, boolean shouldLoadUrl) {
        LogUtil.d(WASdkLogTag.TAG, "switchContent: " + position);
        currentIndex = position;
        if (shouldLoadUrl) {
            webView.loadUrl(urls[position]);
        }
        titleView.setText(titles[position]);
        backButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }
}
