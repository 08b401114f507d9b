/*
 * Shares toast, loading-dialog and navigation helpers among SDK pages. Navigation goes through the
 * host activity, so these calls need the fragment attached; requireActivity throws otherwise.
 */
package com.wa.sdk.wa.base;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.wa.sdk.wa.widget.LoadingDialog;

/**
 * Base of the pages hosted by a BaseActivity: messages, a loading dialog, and moving to the next
 * page or closing the activity.
 */
public class BaseFragment extends Fragment {

    /**
     * Only one dialog is tracked at a time.
     */
    private LoadingDialog loadingDialog;

    protected void showMessage(int resId) {
        showMessageText(getString(resId));
    }

    protected void showMessageText(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A notice stays up longer than a message.
     */
    protected void showNotice(int resId) {
        showNoticeText(getString(resId));
    }

    protected void showNoticeText(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
    }

    protected void showLoading(String message, boolean cancelable, boolean canceledOnTouchOutside,
                               DialogInterface.OnCancelListener listener) {
        // Dismisses an earlier dialog first, so it is not left on screen with nothing referring to
        // it.
        hideLoading();
        loadingDialog = LoadingDialog.showLoadingDialog(getContext(), message, cancelable,
                canceledOnTouchOutside, listener);
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was already gone, so a second hide does nothing.
        loadingDialog = null;
    }

    /**
     * Puts the page on the host activity's stack.
     */
    protected void showFragment(Fragment fragment) {
        ((BaseActivity) requireActivity()).addFragmentToStack(fragment);
    }

    /**
     * Closes the whole host activity, not just this page.
     */
    protected void finish() {
        requireActivity().finish();
    }

    /**
     * Sets the code the activity returns to whoever started it. It is delivered when the activity
     * finishes.
     */
    protected void setResultCode(int resultCode) {
        requireActivity().setResult(resultCode);
    }
}
