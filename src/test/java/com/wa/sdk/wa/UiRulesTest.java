/*
 * Robolectric tests for two UI helpers, driven by moving the main looper's clock forward with
 * idleFor instead of waiting in real time. One test checks that a ClickListener counts one tap per
 * WAConfig.PREVENT_MULTIPLE_TAP_TIME window. The other checks that CodeSendCountdown disables its
 * button, shows a seconds label, and then restores the original text and enabled state.
 */
package com.wa.sdk.wa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.wa.sdk.common.WAConfig;
import com.wa.sdk.wa.base.helper.ClickListener;
import com.wa.sdk.wa.base.helper.CodeSendCountdown;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UiRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void idleFor(long millis) {
        // Runs every main-looper task due within millis of virtual time, so timed callbacks fire
        // in a fixed order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void clickListenerIgnoresTapsWithinTheTapTime() {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals.
        int[] clicks = {0};
        View view = new View(context);
        view.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                clicks[0]++;
            }
        });
        view.performClick();
        view.performClick();
        // This is still one millisecond short of the window, so the third tap is dropped. The
        // single extra millisecond below reaches the window, so the fourth tap counts.
        idleFor(WAConfig.PREVENT_MULTIPLE_TAP_TIME - 1);
        view.performClick();
        assertEquals(1, clicks[0]);
        idleFor(1);
        view.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void codeSendCountdownDisablesThenRestoresItsButton() {
        Button button = new Button(context);
        button.setText("Send");
        new CodeSendCountdown(button).start();
        idleFor(1000);
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().matches("\\d+s"));
        // Another 60 seconds after the first lets the countdown finish, so the restore checks pass
        // only if it ends within that time.
        idleFor(60 * 1000);
        assertTrue(button.isEnabled());
        assertEquals("Send", button.getText().toString());
    }
}
