/*
 * Gives the SDK's non-fragment page helpers one Context for toasts and alert dialogs, and tracks a
 * single loading dialog. Each show first dismisses the previous dialog, and hide always leaves the
 * field null. A subclass shows the dialog before starting its task and hides it when the task
 * answers.
 */
package com.wa.sdk.wa.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.wa.sdk.wa.widget.LoadingDialog;

/**
 * Base of the login, bind and password pages: messages for the user, and one loading dialog at a
 * time.
 */
public abstract class WABaseHelper {

    /**
     * Toasts work with any Context. showMessageDialog needs an activity context, because an
     * AlertDialog cannot be shown on an application context.
     */
    private final Context context;
    private LoadingDialog loadingDialog;

    public WABaseHelper(Context context) {
        this.context = context;
    }

    protected void showToast(int resId) {
        // Passes the resource id straight to Toast. showMessage(int) resolves the string first,
        // and the result on screen is the same.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showMessage(int resId) {
        showMessage(context.getString(resId));
    }

    protected void showMessage(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    protected void showMessageText(String text) {
        // Only forwards to showMessage(String).
        showMessage(text);
    }

    /**
     * A notice stays up longer than a message.
     */
    protected void showNotice(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    protected void showMessageDialog(int resId) {
        showMessageDialog(context.getString(resId));
    }

    protected void showMessageDialog(String text) {
        // The OK button has no listener, so tapping it only closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Shows a loading dialog the user may cancel; cancelling it runs the listener, which stops the
     * running task.
     */
    protected void showLoadingDialog(DialogInterface.OnCancelListener listener) {
        hideLoading();
        // No message. The back key can cancel it; a touch outside cannot.
        loadingDialog = LoadingDialog.showLoadingDialog(context, null, true, false, listener);
    }

    /**
     * Shows a loading dialog the user cannot cancel.
     */
    protected void showLoading() {
        hideLoading();
        loadingDialog = LoadingDialog.showLoadingDialog(context, null);
    }

    /**
     * dismiss(), not cancel(), so the cancel listener does not run once the task has answered.
     */
    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    protected void dismissLoadingDialog() {
        hideLoading();
    }

    /**
     * Sets what a cancel of the loading dialog now showing runs. With none showing it does nothing.
     */
    protected void setCancelListener(DialogInterface.OnCancelListener listener) {
        // Each show creates a new dialog, so the listener has to be set again after every show.
        if (loadingDialog != null) {
            loadingDialog.setOnCancelListener(listener);
        }
    }

    protected void cancelTask(AsyncTask task) {
        // cancel(true) may interrupt the worker thread. A null or already cancelled task is
        // ignored, so a second call does nothing more.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    protected boolean isPasswordFilled(String password) {
        // Only null and empty count as unfilled; a password of just spaces counts as filled.
        return !TextUtils.isEmpty(password);
    }
}
