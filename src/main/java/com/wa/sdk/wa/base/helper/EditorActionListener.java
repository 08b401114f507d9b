/*
 * Routes keyboard actions to a target view's click.
 */
package com.wa.sdk.wa.base.helper;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Hands the keyboard's send, done or go action (or Enter) to a button, so the keyboard and a tap
 * run the same checks.
 */
public class EditorActionListener implements TextView.OnEditorActionListener {

    private final View target;

    public EditorActionListener(View target) {
        this.target = target;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter arrives with a KeyEvent, often with an unspecified action id. Only the
        // key-down half counts, so one press clicks once, not twice.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO || enter) {
            target.performClick();
            // Returning true consumes the action, so the keyboard does not also move focus or
            // close for it. Other actions return false and get the default handling.
            return true;
        }
        return false;
    }
}
