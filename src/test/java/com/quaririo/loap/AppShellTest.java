/*
 * Robolectric tests that drive MainActivity and the WebAppInterface bridge it registers under the
 * name "Android". They call bridge methods directly, as page script would, and check the WebView,
 * SDK properties, started intents and dialogs that result. The SdkServer starts once per class.
 * Before each test the UserData session fields are cleared, the activity is built through setup,
 * and the main looper is drained so posted startup work finishes. Tests that trigger posted work
 * idle the looper again before asserting.
 */
package com.quaririo.loap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.wa.sdk.core.WASdkProperties;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Arrays;

import standin.server.SdkServer;

/** The shell's own jobs: MainActivity built by Robolectric, the bridge called as the page does. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    /**
     * The expected URL for a user with no session: the logged-out page on the local server,
     * carrying the app version.
     */
    private static final String OUT = "http://127.0.0.1:18090/logout.html?version=1.0.0";
    private ActivityController<MainActivity> controller;
    private MainActivity app;
    private WebAppInterface page;

    @BeforeClass
    public static void server() {
        SdkServer.start();
    }

    @Before
    public void start() {
        // Clearing the token and user id on the shared UserData instance makes every test start
        // logged out, whatever an earlier test left behind.
        UserData.getInstance().sdkToken = "";
        UserData.getInstance().sdkUserId = "";
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        app = controller.get();
        // Fetches the same bridge object the page reaches, so the tests exercise the instance
        // actually injected into the WebView.
        page = (WebAppInterface) web().getJavascriptInterface("Android");
        idle();
    }

    private ShadowWebView web() {
        return shadowOf(app.mWebView);
    }

    /**
     * Runs everything queued on the main looper, including work the bridge posts from other
     * threads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startLoadsLoggedOutPageWithBridgeAndSdk() {
        assertEquals(OUT, web().getLastLoadedUrl());
        assertTrue(page != null && app.mWebView.getSettings().getJavaScriptEnabled());
        assertEquals("10001", WASdkProperties.getInstance().getSdkAppId());
    }

    @Test
    public void refreshLoadsGamePageForSession() {
        UserData.getInstance().sdkToken = "tok";
        UserData.getInstance().sdkUserId = "42";
        // With token tok and user 42, the refresh builds game.html with gameToken=tok, uname=42,
        // the version and the channel GOOGLE. The load is posted, which is why the looper is idled
        // before the URL is read.
        page.toRefush();
        idle();
        assertEquals("http://127.0.0.1:18090/game.html?gameToken=tok&uname=42&version=1.0.0&gameChannel=GOOGLE",
                web().getLastLoadedUrl());
    }

    @Test
    public void roleDataReachesSdk() {
        WASdkProperties sdk = WASdkProperties.getInstance();
        // roleId feeds the game user id, and the numeric roleLevel is compared as the integer 7
        // rather than as a string.
        page.toSetSDKData("{\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":7}");
        assertEquals(Arrays.asList("s1", "r1", "Ann", 7),
                Arrays.asList(sdk.getServerId(), sdk.getGameUserId(), sdk.getGameUserNickname(), sdk.getLevel()));
        page.toSetNickName("Bob");
        assertEquals("Bob", sdk.getGameUserNickname());
        page.onLevelUp(8);
        page.onRename("Cy");
        assertEquals(Arrays.asList("Cy", 8), Arrays.asList(sdk.getGameUserNickname(), sdk.getLevel()));
    }

    @Test
    public void openUrlStartsBrowsableView() {
        page.toOpenUrl("http://127.0.0.1:18090/news.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse("http://127.0.0.1:18090/news.html"), intent.getData());
    }

    @Test
    public void clearCacheEmptiesWebViewCache() throws Exception {
        // Creates a nested file under cache/WebView. The assertion then needs the WebView
        // directory itself to remain, but empty, because a deleted directory would make list()
        // return null and throw.
        File dir = new File(app.getCacheDir(), "WebView/Default");
        assertTrue(dir.mkdirs() && new File(dir, "data_1").createNewFile());
        page.toClearnCache();
        assertEquals(0, new File(app.getCacheDir(), "WebView").list().length);
    }

    @Test
    public void alertShowsMessageWithOk() throws InterruptedException {
        // toAlert is called from a worker thread. The dialog is checked only after the thread
        // joins and the main looper idles, so the alert is shown from posted main-thread work.
        Thread bridge = new Thread(() -> page.toAlert("Server busy")); // the page's bridge thread
        bridge.start();
        bridge.join();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Tip", "Server busy", "OK"), StartApp.texts(dialog));
        StartApp.click(dialog, "OK");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void packageNameToPage() {
        assertEquals("com.quaririo.loap", page.getPackageName());
    }

    @Test
    public void exitAndBackWithoutSessionAskThenFinishOnConfirm() {
        app.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without a session, back asks to exit. Cancel must leave the activity running, while the
        // same prompt raised by toExit finishes the activity on OK.
        assertEquals(Arrays.asList("Tip", "Exit the game?", "Cancel", "OK"), StartApp.texts(dialog));
        StartApp.click(dialog, "Cancel");
        assertFalse(app.isFinishing());
        page.toExit();
        idle();
        StartApp.click(ShadowDialog.getLatestDialog(), "OK");
        assertTrue(app.isFinishing());
    }

    @Test
    public void backWithSessionCallsPageHandler() {
        UserData.getInstance().sdkToken = "tok";
        app.onBackPressed();
        // With a token set, back is handed to the page's onBackPressed with an empty argument
        // instead of showing the exit dialog.
        assertEquals("onBackPressed('')", web().getLastEvaluatedJavascript());
        // callJs escapes the argument for a single-quoted JavaScript string. The Java text it's \
        // ok becomes 'it\'s \\ ok', with the quote and the backslash each prefixed by a backslash.
        app.callJs("bindBack", "it's \\ ok");
        assertEquals("bindBack('it\\'s \\\\ ok')", web().getLastEvaluatedJavascript());
    }

    @Test
    public void destroyTearsDownWebView() {
        // After destroy the WebView reference is null, and the two calls that follow must return
        // without throwing.
        controller.pause().stop().destroy();
        assertNull(app.mWebView);
        app.callJs("onBackPressed", "");
        app.showURL(OUT);
    }
}
