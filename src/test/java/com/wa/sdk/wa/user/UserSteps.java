/*
 * Base for Robolectric tests that drive MainActivity and its login dialogs the way a user and the
 * game page would. SdkServer starts once per class. Before each test the UserEndpoints are reset,
 * any saved login is cleared and a fresh activity is built, and that activity's WebView "Android"
 * JavaScript interface is kept in page. Tests then call bridge methods through that object, tap
 * dialog views, and wait with waitFor, which keeps idling the main looper until a condition holds.
 * start must run before invoke or call, because only start sets page.
 */
package com.wa.sdk.wa.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaririo.loap.MainActivity;
import com.quaririo.loap.UserData;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.email.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.server.SdkServer;
import standin.server.UserEndpoints;

/** Shared steps of the user and pay tests: MainActivity with the server stand-in, the page bridge, login and logout. */
public abstract class UserSteps {
    /**
     * url() starting with this prefix is what guestLogin and restart wait for as the sign that
     * login reached the game page.
     */
    static final String GAME = "http://127.0.0.1:18090/game.html?gameToken=";
    protected ActivityController<MainActivity> controller;
    protected MainActivity app;
    /**
     * The object registered on the WebView as "Android". It stays null until start() runs, so
     * invoke would throw before then.
     */
    private Object page;

    @BeforeClass
    public static void server() {
        SdkServer.start();
    }

    @Before
    public void begin() {
        UserEndpoints.reset();
        // signOut also runs here, not only after each test, so the activity below never starts
        // with a login left by an earlier class.
        signOut();
        start();
    }

    /** The session and login cache are kept across tests and classes, as across app starts. */
    @After
    public void signOut() {
        WAUserProxy.logout();
        WAUserProxy.clearLoginCache();
        UserData.getInstance().sdkToken = "";
    }

    protected void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        app = controller.get();
        // Read after setup(), once the activity has registered the interface on its WebView.
        page = shadowOf(web()).getJavascriptInterface("Android");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the delayed login
    }

    /** A new start of the app: the page's session is gone, the SDK's saved login stays. */
    void restart() {
        // Only the page-side session is cleared, so the new activity must log in again from the
        // SDK's saved login; the wait below checks that it reaches the game without any dialog.
        UserData.getInstance().sdkToken = "";
        UserData.getInstance().sdkUserId = "";
        start();
        waitFor(() -> url().startsWith(GAME));
    }

    /** The first login dialog, past the policy page. */
    Dialog loginDialog() {
        Dialog d = shown(LoginDialog.class);
        // Agree to the policy first if its page is showing, so the login ways behind it can be
        // reached.
        if (d.findViewById(R.id.wa_page_agree_policy).isShown()) {
            click(d, R.id.wa_sdk_tv_privacy_agree);
        }
        return d;
    }

    /** Taps a login way of the first login dialog: 0 = GUEST, 1 = GHG (its web page opens). */
    void tapLoginWay(int index) {
        ViewGroup grid = loginDialog().findViewById(R.id.wa_recv_third_login);
        // The grid can fill after the dialog shows. item() lays it out again on every poll.
        waitFor(() -> item(grid, index) != null);
        item(grid, index).performClick();
    }

    protected void guestLogin() {
        tapLoginWay(0);
        waitFor(() -> url().startsWith(GAME));
    }

    /** toLoginOut, confirmed. */
    void logout() {
        call("toLoginOut");
        answer(true);
    }

    /** Taps OK or Cancel of the logout question. */
    void answer(boolean confirm) {
        idle();
        String text = app.getString(confirm ? com.quaririo.loap.R.string.app_sure : com.quaririo.loap.R.string.app_cancle);
        // The button is found by its label anywhere in the latest dialog's view tree. The idle
        // before this lets the question dialog appear, and the idle after lets the answer take
        // effect.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        idle();
    }

    WebView web() {
        return app.findViewById(com.quaririo.loap.R.id.webview);
    }

    String url() {
        return shadowOf(web()).getLastLoadedUrl();
    }

    /** Calls a bridge method as the page does. */
    void call(String method) {
        invoke(method);
        idle();
    }

    protected void invoke(String method, String... args) {
        try {
            // Every parameter is a String, one for each argument. getMethod only finds public
            // methods. A missing method, or an exception thrown inside the bridge method, turns
            // into an AssertionError that fails the test. Unlike call, this does not idle
            // afterwards.
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            java.lang.reflect.Method m = page.getClass().getMethod(method, types);
            m.setAccessible(true);
            m.invoke(page, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view, a second after the last tap (the SDK ignores faster repeats). */
    static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        idle();
    }

    static void click(Dialog d, int id) {
        click(d.findViewById(id));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static boolean showing(Class<?> type) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> type.isInstance(d) && d.isShowing());
    }

    /** The latest shown dialog of this type, once one is showing. */
    protected static Dialog shown(Class<?> type) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            // forEach keeps overwriting found[0], so the last matching dialog in the shown list
            // wins. The one-element array lets the lambda store it.
            ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing()).forEach(d -> found[0] = d);
            return found[0] != null;
        });
        return found[0];
    }

    /** A row of a list, laid out as a screen would. */
    static View item(ViewGroup list, int index) {
        // Width is exactly 1000 and height is at most 1000. Lists that create their rows during
        // layout have no children before this.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.getChildAt(index);
    }

    static View find(View v, String text) {
        // Depth-first search. The first TextView, including subclasses such as Button, whose text
        // matches is returned. Gives null if there is none.
        if (v instanceof TextView && text.equals(text(v))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Idles the main looper until the condition holds, while the stand-in answers (up to 5 s). */
    public static void waitFor(BooleanSupplier condition) {
        // At most 100 rounds of idling plus a 50 ms sleep, so about 5 s of real time. The sleep
        // lets threads outside the main looper, such as server replies, make progress.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        boolean held = condition.getAsBoolean();
        // The condition is checked once more after the loop. On failure the message carries the
        // latest toast text.
        assertTrue("toast: " + toast(), held);
    }
}
