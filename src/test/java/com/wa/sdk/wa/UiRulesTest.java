package com.wa.sdk.wa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.common.WAConfig;
import com.wa.sdk.wa.base.helper.ClickListener;
import com.wa.sdk.wa.base.helper.CodeSendCountdown;
import com.wa.sdk.wa.common.utils.LoginEmailLimitHelper;
import com.wa.sdk.wa.common.utils.SpannableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UiRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void clickListenerIgnoresTapsWithinTheTapTime() {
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
        idleFor(60 * 1000);
        assertTrue(button.isEnabled());
        assertEquals("Send", button.getText().toString());
    }

    @Test
    public void loginEmailLimitFreezesAfterFiveFailuresUntilResetOrTimeout() {
        LoginEmailLimitHelper limit = new LoginEmailLimitHelper(context);
        for (int i = 0; i < 4; i++) {
            limit.recordFailureTimes();
        }
        assertFalse(limit.isFrozen());
        limit.recordFailureTimes();
        assertTrue(new LoginEmailLimitHelper(context).isFrozen());
        limit.reset();
        assertFalse(limit.isFrozen());
        // A freeze that began more than 30 minutes ago is over.
        context.getSharedPreferences(WAConfig.SHARE_PRE_CONFIG, Context.MODE_PRIVATE).edit()
                .putLong(WAConfig.SP_KEY_LOGIN_EMAIL_FROZEN_TIME, System.currentTimeMillis() - 31 * 60 * 1000L).commit();
        assertFalse(limit.isFrozen());
    }

    @Test
    public void spannableUtilsSpansEveryNamedPart() {
        SpannableStringBuilder text = SpannableUtils.onlySpan("Delete uid 42 in 7 days")
                .Color("42", Color.RED).Color("7 days", Color.BLUE).Color("absent", Color.GREEN).get();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals("42", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("7 days", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());

        TextView textView = new TextView(context);
        SpannableUtils.with(textView, "Read the Agreement now")
                .setClick("Agreement", new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    }
                })
                .setColor("now", Color.RED)
                .complete();
        Spanned shown = (Spanned) textView.getText();
        assertEquals(9, shown.getSpanStart(shown.getSpans(0, shown.length(), ClickableSpan.class)[0]));
        assertEquals(19, shown.getSpanStart(shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0]));
        assertTrue(textView.getMovementMethod() instanceof LinkMovementMethod);
    }
}
