/*
 * Builds a modal progress dialog entirely in code and shows it in one call. The private
 * constructor lays out a spinner and optional text on the SDK dialog theme. The static
 * showLoadingDialog methods create it, apply the cancel settings and listener, and call show.
 * Callers get back a dialog that is already visible and must dismiss it themselves.
 */
package com.wa.sdk.wa.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wa.sdk.wa.R;

/**
 * A spinner with an optional message, built in code on the SDK dialog theme.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context, String message) {
        super(context, R.style.WASdkWaUiDialogTheme);
        // Converts 16 dp to pixels using the screen density: 16 × 2.0 gives 32 px, and the cast
        // truncates 16 × 1.33 = 21.28 down to 21.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        // A null or empty message adds no TextView, which leaves only the spinner.
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            layout.addView(messageView);
        }
        setContentView(layout);
    }

    /**
     * Shows a loading dialog that the user cannot cancel.
     */
    public static LoadingDialog showLoadingDialog(Context context, String message) {
        return showLoadingDialog(context, message, false, false, null);
    }

    /**
     * @param cancelable             back cancels the dialog, which runs the listener
     * @param canceledOnTouchOutside a touch outside cancels it too
     */
    public static LoadingDialog showLoadingDialog(Context context, String message, boolean cancelable,
                                                  boolean canceledOnTouchOutside,
                                                  DialogInterface.OnCancelListener listener) {
        LoadingDialog dialog = new LoadingDialog(context, message);
        // Every setting is applied before show(), and the shown dialog is returned so the caller
        // can dismiss it later.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnCancelListener(listener);
        dialog.show();
        return dialog;
    }
}
