/*
 * Bridges a java.util.Timer thread to the main thread: the timer thread only cancels and posts,
 * and the poll itself runs on the main looper.
 */
package com.wa.sdk.google.pay;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fires a products poll once: stops its timer and runs the poll on the main looper.
 */
class ProductsPollTimerTask extends TimerTask {

    private final ProductsPollTask task;
    private final Timer timer;

    ProductsPollTimerTask(GoogleBillingManager manager, ProductsPollTask task, Timer timer) {
        this.task = task;
        this.timer = timer;
    }

    @Override
    public void run() {
        // Cancelling its own timer makes the task fire once, even if it was scheduled to repeat.
        timer.cancel();
        new Handler(Looper.getMainLooper()).post(task);
    }
}
