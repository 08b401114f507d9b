/*
 * Drives a send-code button from CountDownTimer callbacks, and the caller starts it. Build it
 * while the button shows its normal text, because onFinish restores the text captured at
 * construction.
 */
package com.wa.sdk.wa.base.helper;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Verification-code button countdown: 60 s in 1 s ticks. While it runs the button is disabled and
 * shows the seconds left, rounded up ("60s" ... "1s"). onFinish, also called directly after a
 * failed send, enables it again with the text it had when this countdown was made.
 */
public class CodeSendCountdown extends CountDownTimer {

    private static final long COUNTDOWN_MILLIS = 60 * 1000L;
    private static final long INTERVAL_MILLIS = 1000L;

    private final TextView button;
    private final CharSequence originalText;

    public CodeSendCountdown(TextView button) {
        super(COUNTDOWN_MILLIS, INTERVAL_MILLIS);
        this.button = button;
        this.originalText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Adding 999 counts any part of a second as a whole second. For example, 59001 ms left
        // shows 60s, and 1000 ms shows 1s.
        button.setText(((millisUntilFinished + 999) / 1000) + "s");
    }

    @Override
    public void onFinish() {
        button.setText(originalText);
        button.setEnabled(true);
    }
}
