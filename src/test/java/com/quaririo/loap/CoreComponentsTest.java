/*
 * Robolectric tests for the SDK's core, common, tracking and customer-service pieces, reached
 * through MainActivity and its bridge. All network traffic goes to the SdkServer, which starts
 * once per class. Each test builds a fresh activity, then waits until the online parameters loaded
 * at startup are written to the wa_sdk_config preferences, so later checks see served values.
 * Helpers read that preference file, click dialog buttons and drain the main looper, read the URL
 * of the agreement WebView in the latest dialog, and parse the eventValues the server recorded for
 * an event.
 */
package com.quaririo.loap;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.wa.sdk.wa.user.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.server.CoreEndpoints;
import standin.server.SdkServer;

/** The WINGA core, common, track and customer-service components, reached from the page. */
@RunWith(RobolectricTestRunner.class)
public class CoreComponentsTest {
    /**
     * Origin of the local server; the URLs expected from the online parameters are built on it.
     */
    private static final String BASE = "http://127.0.0.1:18090";
    /**
     * A one-permission array used both as the request and as the names in the simulated system
     * answer.
     */
    private static final String[] NOTIFY = {POST_NOTIFICATIONS};
    private MainActivity app;
    private WebAppInterface page;

    @BeforeClass
    public static void server() {
        SdkServer.start();
    }

    @Before
    public void start() throws Exception {
        app = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = (WebAppInterface) shadowOf(app.mWebView).getJavascriptInterface("Android");
        // Blocks until the privacy entry appears in the preferences, so no test reads parameters
        // before the startup response has been stored.
        waitFor(() -> prefs().contains("online_privacy_and_cookie_policy")); // the load at start
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("wa_sdk_config", 0);
    }

    /** Clicks the button of the latest dialog; AlertDialog delivers the click on the main looper. */
    private static void click(String text) {
        StartApp.click(ShadowDialog.getLatestDialog(), text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shownUrl() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the URL loaded into the agreement WebView of the latest dialog; both the privacy
        // and the support screens are found through this view id.
        return shadowOf((WebView) dialog.findViewById(R.id.wa_core_agreement_web)).getLastLoadedUrl();
    }

    private static JSONObject values(String event) throws Exception {
        // The server keeps the last request per event name. Its eventValues field is itself a JSON
        // string, so it is parsed a second time here.
        return new JSONObject(CoreEndpoints.lastEvent(event).get("eventValues"));
    }

    @Test
    public void privacyFollowsOnlineParameters() {
        assertTrue(page.hasPrivacy());
        assertEquals("2024-06-01", WACoreProxy.getPrivacyUpdateTime(app));
        page.toShowPrivacy();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(BASE + "/privacy.html", shownUrl());
        assertEquals(Arrays.asList("Privacy Policy", "Close"), StartApp.texts(dialog));
        StartApp.click(dialog, "Close");
        assertFalse(dialog.isShowing());
        // Overwriting the served entry with an empty string turns hasPrivacy false, so the check
        // reads the stored value on every call.
        prefs().edit().putString("online_privacy_and_cookie_policy", "").commit();
        assertFalse(page.hasPrivacy());
    }

    @Test
    public void downloadOpensOnlineUrl() {
        page.toDownloadGHGApk();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(BASE + "/download.html"), intent.getData());
    }

    /** The system's answer to the pending permission request, delivered to MainActivity as on a device. */
    private void answer(int result) {
        // Returns the pending permission request as its activity result, with names and grant
        // codes under the platform's request-permission extras, which is how MainActivity receives
        // the answer.
        shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", NOTIFY)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notifyPermissionPermanentDenialOffersSettings() {
        page.toRequireNotifyPermission();
        assertEquals(Arrays.asList(NOTIFY), Arrays.asList(shadowOf(app).getLastRequestedPermission().requestedPermissions));
        // With no rationale flag set, a denial is treated as permanent, so the SDK offers Cancel
        // and Settings instead of Retry.
        answer(PERMISSION_DENIED);
        assertEquals(Arrays.asList(app.getString(R.string.app_permission_notify1), "Cancel", "Settings"),
                StartApp.texts(ShadowDialog.getLatestDialog()));
        click("Settings");
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Settings opens this app's details page, addressed by a package: URI.
        assertEquals("package:com.quaririo.loap", settings.getDataString());
    }

    @Test
    public void permissionResultCases() {
        final List<String> got = new ArrayList<>();
        WAPermissionCallback callback = new WAPermissionCallback() {
            @Override
            public void onCancel() {
                got.add("cancel");
            }

            @Override
            public void onRequestPermissionResult(String[] permissions, boolean[] isPermanentlyDenied) {
                got.add(permissions[0] + " permanent=" + isPermanentlyDenied[0]);
            }
        };
        WACommonProxy.checkSelfPermission(app, POST_NOTIFICATIONS, true, "Need it", "Go to settings", callback);
        int code = shadowOf(app).getLastRequestedPermission().requestCode;
        // A request code one away from the pending request is not claimed and returns false, so
        // unrelated results fall through to other handlers.
        assertFalse(WACommonProxy.onRequestPermissionsResult(app, code + 1, NOTIFY, new int[]{PERMISSION_DENIED}));
        // With the rationale flag set, a denial counts as not permanent, and the dialog shows the
        // given rationale text with Retry.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, true);
        answer(PERMISSION_DENIED);
        assertEquals(Arrays.asList("Need it", "Cancel", "Retry"), StartApp.texts(ShadowDialog.getLatestDialog()));
        click("Retry"); // asks again
        answer(PERMISSION_DENIED);
        // Cancel on the second rationale dialog reports onCancel, the first entry expected in got.
        click("Cancel");
        // The short overload passes no rationale texts; a grant reports the permission with
        // permanent=false.
        WACommonProxy.checkSelfPermission(app, POST_NOTIFICATIONS, callback);
        answer(PERMISSION_GRANTED);
        // Exactly two callbacks are expected: Retry and the refusals before Cancel add no entries.
        assertEquals(Arrays.asList("cancel", POST_NOTIFICATIONS + " permanent=false"), got);
    }

    @Test
    public void reportsReachServerWithIds() throws Exception {
        WACoreProxy.setServerId("s1");
        WACoreProxy.setGameUserId("r1");
        // Each toReport variant sends one event carrying the server and game user ids set just
        // before. The level variant appends the level to the name, giving ghw_self_lv_12.
        page.toReport("ghw_self_tutorial");
        page.toReportLevel("ghw_self_lv", 12);
        page.toReportEnterGame("ghw_self_enter", 1);
        page.toReportPayEnd("ghw_self_pay", "gems", 60, 0.99f);
        page.toReportCreateRole("ghw_self_role", "Ann", 1700000000L);
        LoginTrack.getInstance().ghwPostWingLogin(app, "1");
        String nick = "Bob" + System.nanoTime(); // sent last: the events go out one after another
        page.toReportRoleInfoUpdate("ghw_self_rename", nick);
        // The rename is matched by its unique nickname, so a record left by an earlier test cannot
        // satisfy the wait. Once it is in, every earlier event has been recorded too.
        waitFor(() -> {
            Map<String, String> rename = CoreEndpoints.lastEvent("ghw_self_rename");
            return rename != null && rename.get("eventValues").contains(nick);
        });
        Map<String, String> tutorial = CoreEndpoints.lastEvent("ghw_self_tutorial");
        assertEquals(Arrays.asList("s1", "r1", WASdkProperties.getInstance().getClientId()),
                Arrays.asList(tutorial.get("serverId"), tutorial.get("gameUserId"), tutorial.get("clientId")));
        // The level event carries no values of its own, only the suffixed name.
        assertEquals("{}", values("ghw_self_lv_12").toString());
        assertEquals(1, values("ghw_self_enter").getInt("isFirstEnter"));
        JSONObject pay = values("ghw_self_pay");
        assertEquals("gems 60 0.99", pay.getString("itemName") + " " + pay.getInt("itemAmount") + " " + pay.getDouble("price"));
        assertEquals(1700000000L, values("ghw_self_role").getLong("registerTime"));
        assertEquals("1", values("ghw_post_wing_login").getString("loginStatus"));
    }

    @Test
    public void trackingDisabledSendsNothing() throws Exception {
        // With tracking off, the first event must be dropped rather than held back; once tracking
        // is on again, only the second arrives.
        WASdkProperties.getInstance().setTrackingEnable(false);
        page.toReport("ghw_self_while_off");
        WASdkProperties.getInstance().setTrackingEnable(true);
        page.toReport("ghw_self_while_on");
        waitFor(() -> CoreEndpoints.lastEvent("ghw_self_while_on") != null); // sent after the first
        // Events go out in order, so if the first had been sent it would already be recorded once
        // the second is.
        assertNull(CoreEndpoints.lastEvent("ghw_self_while_off"));
    }

    @Test
    public void aiHelpFollowsSwitchAndShowsSupport() {
        assertTrue(page.hasOpenAiHelp());
        page.toShowOpenAiHelp();
        assertEquals(BASE + "/support.html", shownUrl());
        // Writing 0 to the switch key turns hasOpenAiHelp false, so the switch is read from
        // preferences on each call.
        prefs().edit().putInt(WAConfig.SP_KEY_CUSTOMER_SERVICE_SWITCH, 0).commit();
        assertFalse(page.hasOpenAiHelp());
    }

    @Test
    public void onlineParametersServedFromPrefsUntilLoadAnswers() throws Exception {
        // A cached review switch of 3 is what getIsOpenGameReview returns until the new load
        // answers with 1, so the stored preferences serve until the response replaces them.
        prefs().edit().putInt(WAConfig.SP_KEY_GAME_REVIEW_SWITCH, 3).commit();
        WACoreProxy.initialize(app); // loads again; the answer arrives on the main looper
        assertEquals(3, WASdkOnlineParameter.getInstance().getClientParameter().getIsOpenGameReview());
        waitFor(() -> WASdkOnlineParameter.getInstance().getClientParameter().getIsOpenGameReview() == 1);
    }
}
