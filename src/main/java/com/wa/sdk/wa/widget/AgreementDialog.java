/*
 * Shows a web page in a dialog that fills the screen: the constructor builds the title, WebView
 * and close button, and showAgreement loads the URL and shows the dialog. Every dismissal, by the
 * close button, back or code, reaches the Callback through one dismiss listener. Callers that
 * watch the page swap in their own WebViewClient before showAgreement.
 */
package com.wa.sdk.wa.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.wa.sdk.wa.R;

/**
 * A web page (agreement, policy, support) in a full-screen dialog with a title and a close
 * button.
 */
public class AgreementDialog extends Dialog {

    /** Told when the dialog closes. */
    public interface Callback {
        void onClose();
    }

    private final TextView mTitleView;
    private final WebView mWebView;
    private Callback mCallback;

    public AgreementDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wa_sdk_agreement_dialog);
        mTitleView = findViewById(R.id.wa_core_agreement_title);
        mWebView = findViewById(R.id.wa_core_agreement_web);
        // A plain client keeps links inside the WebView instead of handing them to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        findViewById(R.id.wa_core_agreement_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Callers use setCallback for close events, since another setOnDismissListener would
        // replace this one.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCallback != null) {
                    mCallback.onClose();
                }
            }
        });
    }

    /**
     * For a page the caller watches, e.g. a login page that answers by redirecting: JavaScript
     * on, and the client sees each navigation.
     */
    public void setWebViewClient(WebViewClient client) {
        // Only here is JavaScript turned on; showPolicy pages run with it off.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(client);
    }

    /** @param callback null for none */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void showAgreement(String title, String url) {
        mTitleView.setText(title);
        mWebView.loadUrl(url);
        show();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static void showPolicy(Context context, String title, String url) {
        new AgreementDialog(context).showAgreement(title, url);
    }
}
