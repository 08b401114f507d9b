/*
 * Runs the app once under Robolectric and prints what it produced instead of asserting. The output
 * covers Loap log lines, the WebView's last URL, every dialog shown with its texts, the toast
 * count and latest toast, and each started intent. It also holds the dialog helpers the other
 * tests share. texts walks a dialog's decor view depth first, collecting the text of visible
 * TextViews. click finds the first visible TextView with matching text and clicks it.
 */
package com.quaririo.loap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.SdkServer;

/** Starts the app under Robolectric with the stand-ins and prints what it showed: mvn -q test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        SdkServer.start();
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // past the 3 s login timer
        // Twenty rounds of a 100 ms sleep plus an idle give server answers that arrive off the
        // main thread about two seconds to be posted and run.
        for (int i = 0; i < 20; i++) { // let SDK requests to the stand-in server come back
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Loap")) {
            System.out.println("log: " + item.msg);
        }
        System.out.println("page: " + shadowOf(app.mWebView).getLastLoadedUrl());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            System.out.println("dialog" + (d.isShowing() ? " (showing): " : ": ") + texts(d));
        }
        System.out.println("toasts: " + ShadowToast.shownToastCount() + ", latest: " + ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue and
        // stops at null.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + i);
        }
    }

    /** Visible texts of a dialog, top to bottom. */
    static List<String> texts(Dialog d) {
        List<String> out = new ArrayList<>();
        collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A GONE or INVISIBLE view is skipped together with all its children, so hidden buttons
        // never appear in the list.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews, so their labels come out in layout order with titles and
        // messages, for example Tip, the message, Cancel, OK.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Clicks the visible view of the dialog that shows the text. */
    static void click(Dialog d, String text) {
        click(d.getWindow().getDecorView(), text);
    }

    private static boolean click(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        // Returns performClick's result. The first match in depth-first order is clicked, and a
        // match whose click reports false lets the search go on to later views.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
