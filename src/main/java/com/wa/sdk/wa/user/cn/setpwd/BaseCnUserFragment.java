/*
 * Maps the helper names the CN password pages call onto BaseFragment and the host activity, so
 * those pages need not reach either directly. It also holds the password rule: initPasswordInput
 * caps typing at the maximum length, and checkPassword then tests the full pattern, including the
 * minimum.
 */
package com.wa.sdk.wa.user.cn.setpwd;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.wa.sdk.wa.base.BaseFragment;

import java.util.regex.Pattern;

/**
 * Base of the CN user pages: toasts, the loading dialog, the activity result and moving between
 * pages of the host BaseActivity.
 */
public abstract class BaseCnUserFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passwords are 6 to 20 printable ASCII characters, as on the login pages.
     */
    private static final int PASSWORD_MAX_LENGTH = 20;
    /**
     * \x21-\x7E excludes the space, so "abc 123" fails; "abc12" fails for length; "abc123" passes.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[\\x21-\\x7E]{6,20}$");

    /**
     * Called by the back button of the page; subclasses add their result and leave.
     */
    public void goBack() {
        // The base version only closes the loading dialog and does not leave the page.
        hideLoading();
    }

    protected void cancelTask(AsyncTask task) {
        // A finished task is left alone; cancel(true) may also interrupt the thread running it.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    protected void showShortToast(int resId) {
        showMessage(resId);
    }

    protected void showShortToast(String text) {
        showMessageText(text);
    }

    /**
     * @return 0 for a valid password, 1 otherwise
     */
    protected int checkPassword(String password) {
        // Precondition: password is not null, since Pattern.matcher throws on null.
        return PASSWORD_PATTERN.matcher(password).matches() ? 0 : 1;
    }

    protected void initPasswordInput(EditText input) {
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_MAX_LENGTH)});
    }

    protected void showLoadingDialog(String message, boolean cancelable, boolean canceledOnTouchOutside,
                                     DialogInterface.OnCancelListener listener) {
        showLoading(message, cancelable, canceledOnTouchOutside, listener);
    }

    protected void cancelLoadingDialog() {
        hideLoading();
    }

    protected void setResult(int resultCode) {
        setResultCode(resultCode);
    }

    protected void setResult(int resultCode, Intent data) {
        // Unlike setResult(int), this sets the result and its Intent on the host activity
        // directly.
        requireActivity().setResult(resultCode, data);
    }

    protected void finishActivity() {
        finish();
    }

    protected void startFragment(Fragment fragment) {
        showFragment(fragment);
    }

    protected void popBackStack() {
        // Pops one transaction of the parent fragment manager; the activity stays open even when
        // the stack empties.
        getParentFragmentManager().popBackStack();
    }
}
