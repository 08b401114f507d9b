/*
 * Tests the account jobs the page reaches through the bridge once logged in: GHG binding and
 * querying, new accounts, the account manager, the user-center notice, deletion and its
 * revocation, the identity check and game review. It also tests the refusal rules around those
 * jobs. Every test waits until online parameters have stored the user-center switch in the shared
 * preferences that setSwitch later overwrites. SDK screens are started as intents; started() takes
 * the next one for Robolectric to build, and result() hands the finished activity's result back to
 * MainActivity.
 */
package com.wa.sdk.wa.user;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.play.core.review.ReviewManager;
import com.quaririo.loap.UserData;
import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.CNAgreementDialogActivity;
import com.wa.sdk.wa.user.deletion.ui.IdentityCheckFragment;
import com.wa.sdk.wa.user.deletion.ui.WAAccountDeletionActivity;
import com.wa.sdk.wa.user.dialog.UserNoticeDialog;
import com.wa.sdk.wa.user.ui.activity.GameReviewDialogActivity;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;

import standin.server.SdkServer;
import standin.server.UserEndpoints;

/** The account jobs the page reaches through the bridge once a user is logged in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends UserSteps {
    /**
     * Paths of the deletion apply and revocation requests; sent() matches them against the
     * requests the server recorded.
     */
    private static final String APPLY = "/v1/game/user/delete_apply.do";
    private static final String REVOKE = "/v1/game/user/delete_revocation.do";

    @Before
    public void onlineParameters() {
        waitFor(() -> app.getSharedPreferences(WAConfig.SHARE_PRE_CONFIG, 0).contains(WAConfig.SP_KEY_USER_CENTER_STATUS));
    }

    @Test
    public void bindGhgThenQueryAnswersTrue() throws Exception {
        guestLogin();
        // The guest's own entry is not a platform binding, so isBoundPlatformAccount stays false.
        waitFor(() -> !WASdkLogin.getInstance().getLoginSession().getBoundAccounts().isEmpty()); // the GUEST entry
        assertFalse(WAUserProxy.isBoundPlatformAccount());
        // Runs toQueryBoundAccount on another thread; the answer reaches the page as queryBindGHG
        // with 'false' or 'true'.
        query();
        waitFor(() -> "queryBindGHG('false')".equals(js()));
        call("toBindAccount");
        // Closing the bind dialog without signing in logs the cancel line. The bind is then tried
        // again below.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.wa_core_agreement_close));
        assertTrue(logged("取消绑定 GHG账号"));
        bindGhg("ghgplayer");
        waitFor(() -> "bindBack('GHG_INTEGRATION')".equals(js()));
        query();
        waitFor(() -> "queryBindGHG('true')".equals(js()));
        // After logout and a fresh guest login, the binding must come back from the server rather
        // than from memory.
        logout();
        guestLogin();
        waitFor(WAUserProxy::isBoundPlatformAccount);
    }

    @Test
    public void createNewAccountSignsInANewUser() {
        guestLogin();
        // Captured before creation so the new account can be told apart from the guest.
        String before = WASdkProperties.getInstance().getUserId();
        WALoginResult[] created = new WALoginResult[1];
        WAUserProxy.createNewAccount(new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int code, String message, WALoginResult result) {
                created[0] = result;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(int code, String message, WALoginResult result, Throwable throwable) {
            }
        });
        // Only onSuccess sets the result, so an error or cancel leaves this wait unsatisfied.
        waitFor(() -> created[0] != null);
        assertNotEquals(before, created[0].getUserId());
        assertEquals(created[0].getUserId(), WASdkLogin.getInstance().getLoginSession().getUserId());
        restart(); // signs the new account in again
        assertEquals(created[0].getUserId(), WASdkProperties.getInstance().getUserId());
    }

    @Test
    public void ghgWebLoginThenBindOfSameAccountByAnotherUserIsRefused() {
        // Login way 1 is expected to open the GHG web dialog, which webPage then drives.
        tapLoginWay(1);
        webPage(ShadowDialog.getLatestDialog(), "ghgfriend");
        waitFor(() -> url().startsWith(GAME) && "GHG_INTEGRATION".equals(UserData.getInstance().sdkPlatform));
        restart(); // the saved GHG user signs in again without the page
        // No showing dialog may hold the agreement WebView that webPage drives, which proves the
        // restart used the saved session.
        assertFalse(ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.findViewById(R.id.wa_core_agreement_web) != null));
        logout();
        guestLogin();
        bindGhg("ghgfriend");
        // The ghgfriend account is already bound to the earlier GHG user, so binding it to a new
        // guest is refused with this toast.
        waitFor(() -> "Bind Error This GHG_INTEGRATION account is already bound to another user".equals(toast()));
    }

    @Test
    public void accountManagerShowsUserAndUnbinds() throws Exception {
        guestLogin();
        bindGhg("ghgplayer");
        waitFor(() -> "bindBack('GHG_INTEGRATION')".equals(js()));
        call("toOpenAccountManager");
        // toOpenAccountManager only starts an intent; the activity is built from that intent so
        // its views can be checked.
        Activity manager = Robolectric.buildActivity(WAAccountActivity.class, started()).setup().get();
        ViewGroup bound = manager.findViewById(R.id.wa_sdk_ll_account_bound);
        // Two rows are expected: the guest entry and the GHG binding. In the GHG row, child 0 is
        // the label and child 1 is the unbind button.
        waitFor(() -> bound.getChildCount() == 2);
        assertTrue(text(manager.findViewById(R.id.wa_sdk_tv_account_user)).contains(UserData.getInstance().sdkUserId));
        ViewGroup ghg = (ViewGroup) bound.getChildAt(1);
        assertTrue(text(ghg.getChildAt(0)).startsWith("GHG_INTEGRATION"));
        ghg.getChildAt(1).performClick();
        // Unbinding removes the row and logs the bound-account change callback.
        waitFor(() -> bound.getChildCount() == 1 && logged("onBoundAccountChanged"));
        query();
        waitFor(() -> "queryBindGHG('false')".equals(js()));
    }

    @Test
    public void userCenterShowsNoticeCopiesClosesAndObeysSwitch() {
        guestLogin();
        WACoreProxy.setGameUserId("r7"); // as the page's toSetSDKData does
        call("toShowUserCenter");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof UserNoticeDialog);
        // The checks below read the notice text, the character id set above and the uid, with the
        // text compared to the catalogue's notice.info.
        waitFor(() -> d.findViewById(R.id.ll_content).isShown());
        String uid = UserData.getInstance().sdkUserId;
        assertEquals(SdkServer.catalogue().getProperty("notice.info"), text(d.findViewById(R.id.tv_content)));
        assertEquals("r7", text(d.findViewById(R.id.tv_character_id)));
        assertEquals(uid, text(d.findViewById(R.id.tv_uid)));
        click(d.findViewById(R.id.btn_copy_uid));
        // Copying puts the uid on the clipboard as the text of the first clip item.
        assertEquals(uid, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        click(d.findViewById(R.id.ibtn_close));
        assertTrue(logged("窗口关闭"));
        // A 0 switch turns the user center off, so the bridge answers with a toast instead of a
        // dialog.
        setSwitch(WAConfig.SP_KEY_USER_CENTER_STATUS, 0);
        call("toShowUserCenter");
        assertEquals("User center close", toast());
    }

    @Test
    public void deleteAccountThenNextLoginContinuesAndRevokes() {
        guestLogin();
        String userId = UserData.getInstance().sdkUserId;
        ActivityController<WAAccountDeletionActivity> pages = openDeletion();
        WAAccountDeletionActivity deletion = pages.recreate().get(); // a rotation keeps the agreement page
        TextView content = deletion.findViewById(R.id.wa_sdk_tv_content);
        assertTrue(text(content).contains("15-day"));
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        // The clickable span clicked above opens the deletion agreement in the agreement WebView
        // dialog.
        WebView protocol = ShadowDialog.getLatestDialog().findViewById(R.id.wa_core_agreement_web);
        assertEquals("http://127.0.0.1:18090/account-deletion.html", shadowOf(protocol).getLastLoadedUrl());
        ((CheckBox) deletion.findViewById(R.id.wa_sdk_cb_id_read)).setChecked(true);
        // The read box must be ticked first; otherwise next is refused with the read-alert toast,
        // as agreementNotTickedSendsNothing checks.
        deletion.findViewById(R.id.wa_sdk_tv_next).performClick();
        // The finish button appears only on the applied page.
        waitFor(() -> deletion.findViewById(R.id.wa_sdk_tv_finish) != null);
        WAAccountDeletionActivity applied = pages.recreate().get(); // and the applied page
        String dates = text(applied.findViewById(R.id.wa_sdk_tv_content2));
        // The applied page names today's date and the date 15 days later.
        assertTrue(dates.contains(LocalDate.now().toString()) && dates.contains(LocalDate.now().plusDays(15).toString()));
        applied.findViewById(R.id.wa_sdk_tv_finish).performClick();
        assertEquals(RESULT_OK, shadowOf(applied).getResultCode());
        // Robolectric does not deliver activity results by itself, so the finish result is handed
        // to MainActivity directly, which then logs the user out.
        shadowOf(app).receiveResult(applied.getIntent(), RESULT_OK, null);
        idle();
        assertFalse(WASdkProperties.getInstance().isLogin());
        assertTrue(url().startsWith("http://127.0.0.1:18090/logout.html"));
        // The next guest login meets the pending deletion and shows a reminder with the date 15
        // days ahead.
        AlertDialog reminder = loginToReminder();
        assertTrue(text(reminder.findViewById(android.R.id.message)).contains(LocalDate.now().plusDays(15).toString()));
        // Continuing logs the same user back in and sends the revocation request for that user.
        reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> url().startsWith(GAME));
        assertEquals(userId, UserData.getInstance().sdkUserId);
        assertTrue(sent(REVOKE, userId));
    }

    @Test
    public void identityPageComesBackAfterRotationAndLogsNoIdentity() {
        guestLogin();
        ActivityController<WAAccountDeletionActivity> pages = openDeletion();
        pages.get().addFragmentToStack(IdentityCheckFragment.newInstance()); // as a real-name check opens it
        idle();
        WAAccountDeletionActivity deletion = pages.recreate().get();
        // Debug mode is on so the test can confirm that even then the name and id number never
        // reach any log, while the submit line does. finally turns it off so later tests are not
        // affected.
        WACoreProxy.setDebugMode(true);
        try {
            ((EditText) deletion.findViewById(R.id.wa_sdk_edt_name)).setText("张三");
            ((EditText) deletion.findViewById(R.id.wa_sdk_edt_idnum)).setText("110105194912310020"); // check digit is X
            deletion.findViewById(R.id.wa_sdk_tv_next).performClick();
            // The number fails its own validation and is refused locally.
            assertEquals(app.getString(R.string.wa_sdk_id_card_number_invalid), toast());
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("提交实名验证")));
            // Searches every tag, not only Loap, for the name or the number's leading 14
            // characters.
            assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("张三") || l.msg.contains("11010519491231")));
        } finally {
            WACoreProxy.setDebugMode(false);
        }
    }

    @Test
    public void reviewCompletesOpensFeedbackRejectsAndObeysSwitch() {
        guestLogin();
        GameReviewDialogActivity review = openReview();
        click(review.findViewById(R.id.wa_sdk_btn_review));
        result(review);
        // A completed review is reported to the page as showShopComment with an empty argument.
        assertEquals("showShopComment('')", js());
        review = openReview();
        click(review.findViewById(R.id.wa_sdk_btn_aihelp));
        WebView support = ShadowDialog.getLatestDialog().findViewById(R.id.wa_core_agreement_web);
        // The feedback button opens the support page with the game_review entrance.
        assertEquals("http://127.0.0.1:18090/support.html?entrance=game_review", shadowOf(support).getLastLoadedUrl());
        result(review);
        assertTrue(logged("游戏评价结果：我要提意见"));
        review = openReview();
        // The review launch is made to fail only for this click and reset at once, so later
        // openings launch normally.
        ReviewManager.setLaunchFails(true);
        click(review.findViewById(R.id.wa_sdk_btn_review));
        ReviewManager.setLaunchFails(false);
        assertEquals(1f, review.getWindow().getDecorView().getAlpha(), 0f); // the dialog is back
        assertFalse(review.isFinishing());
        click(review.findViewById(R.id.wa_sdk_btn_reject));
        result(review);
        (review = openReview()).onBackPressed();
        result(review);
        // Reject and back both log the same rejection line, hence a count of two.
        assertEquals(2, ShadowLog.getLogsForTag("Loap").stream().filter(l -> l.msg.equals("游戏评价结果：不，谢谢！")).count());
        setSwitch(WAConfig.SP_KEY_GAME_REVIEW_SWITCH, 0);
        // With the review switch at 0, the bridge call fails with code 400 and only logs it.
        call("showShopComment");
        assertTrue(logged("打开游戏评价失败：400,Game Review function is close"));
    }

    // ---- rules ----

    @Test
    public void notLoggedInGetsMinus202() {
        // Both jobs refuse before login; the bind refusal's toast carries a Bind Error prefix.
        call("toShowUserCenter");
        assertEquals("Not login yet", toast());
        call("toBindAccount");
        assertEquals("Bind Error Not login yet", toast());
    }

    @Test
    public void userCenterFetchFailureClosesDialogWithErrorOnly() {
        guestLogin();
        UserEndpoints.reset(); // the server forgets the session
        call("toShowUserCenter");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof UserNoticeDialog);
        waitFor(() -> "Your login has expired, please log in again".equals(toast()));
        // The dialog closes on the expired-session error without logging the window-closed line
        // that the close button writes.
        assertFalse(d.isShowing());
        assertFalse(logged("窗口关闭"));
    }

    @Test
    public void cnPolicyLinkLoadsItsOnlineUrlOnce() {
        String local = "file:///android_asset/html/CNUserPolicy.html";
        String online = "http://127.0.0.1:18090/privacy.html";
        // The property names a local asset, while the shared preference holds the online URL the
        // window must load instead.
        WASdkProperties.getInstance().addProperty(WAConfig.PROPERTY_CN_USER_POLICY_URL, local);
        app.getSharedPreferences(WAConfig.SHARE_PRE_CONFIG, 0).edit().putString("online_user_policy_url", online).commit();
        WAIUser wa = WAComponentFactory.createComponent("WINGA", "USR");
        wa.openPrivacyAgreementWindow(app, null);
        Activity window = Robolectric.buildActivity(CNAgreementDialogActivity.class, started()).setup().get();
        WebView web = window.findViewById(R.id.wa_sdk_tv_cn_agreement_webview);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, local)); // the WebView's own load is cancelled
        assertEquals(online, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void agreementNotTickedSendsNothing() {
        guestLogin();
        WAAccountDeletionActivity deletion = openDeletion().get();
        deletion.findViewById(R.id.wa_sdk_tv_next).performClick();
        assertEquals(app.getString(R.string.wasdk_ad_agreement_readalert), toast());
        // No apply request for this user reached the server.
        assertFalse(sent(APPLY, UserData.getInstance().sdkUserId));
    }

    @Test
    public void pendingDeletionReminderCancelKeepsDeletion() {
        guestLogin();
        String userId = UserData.getInstance().sdkUserId;
        // Applies directly through the proxy with a null callback; the test then waits for the
        // server to record the apply.
        WAUserProxy.requestDeleteAccount(null);
        waitFor(() -> sent(APPLY, userId));
        logout();
        // Cancelling the reminder leaves the user logged out and sends no revocation.
        loginToReminder().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(WASdkProperties.getInstance().isLogin());
        assertFalse(sent(REVOKE, userId));
    }

    // ---- steps ----

    /** The guest whose deletion is pending logs in again: the reminder shows. */
    private AlertDialog loginToReminder() {
        tapLoginWay(0);
        // Robolectric keeps the latest alert dialog; null means the reminder has not appeared yet.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** toBindAccount: the GHG page opens and its account signs in. */
    private void bindGhg(String account) {
        call("toBindAccount");
        webPage(ShadowDialog.getLatestDialog(), account);
    }

    /** The GHG web page of the dialog signs in: it goes to the result URL the stand-in issues. */
    private static void webPage(Dialog d, String account) {
        WebView w = d.findViewById(R.id.wa_core_agreement_web);
        assertEquals("http://127.0.0.1:18090/ghg/login.html", shadowOf(w).getLastLoadedUrl());
        // Each account's password comes from the server catalogue property ghg.account. followed
        // by the account name.
        String password = SdkServer.catalogue().getProperty("ghg.account." + account);
        // The WebView client must take over the redirect to the sign-in result URL (returning
        // true), after which the dialog closes.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, UserEndpoints.ghgSignIn(account, password)));
        assertFalse(d.isShowing());
    }

    private ActivityController<WAAccountDeletionActivity> openDeletion() {
        call("toDeleteAccount");
        // setup runs create, start and resume on the activity built from the intent that
        // toDeleteAccount started.
        return Robolectric.buildActivity(WAAccountDeletionActivity.class, started()).setup();
    }

    private GameReviewDialogActivity openReview() {
        call("showShopComment");
        return Robolectric.buildActivity(GameReviewDialogActivity.class, started()).setup().get();
    }

    /** The SDK activity's result goes back to MainActivity, as the system delivers it. */
    private void result(Activity sdkActivity) {
        idle();
        assertTrue(sdkActivity.isFinishing());
        // Hands the finishing activity's result code to the application, as if the system were
        // returning it.
        shadowOf(app).receiveResult(sdkActivity.getIntent(), shadowOf(sdkActivity).getResultCode(), null);
        idle();
    }

    /** toQueryBoundAccount, called off the UI thread as the page's bridge does. */
    private void query() throws InterruptedException {
        // The bridge is called from a background thread in the app; join makes the call finish
        // before the test continues.
        Thread bridge = new Thread(() -> invoke("toQueryBoundAccount"));
        bridge.start();
        bridge.join();
    }

    private void setSwitch(String key, int value) {
        // commit rather than apply, so the value is written before the next bridge call reads it.
        app.getSharedPreferences(WAConfig.SHARE_PRE_CONFIG, 0).edit().putInt(key, value).commit();
    }

    // ---- helpers ----

    private Intent started() {
        // Idling first lets the bridge call post its activity start. getNextStartedActivity also
        // removes that intent, so each call takes the next one.
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private String js() {
        // Only the latest evaluated script is returned; earlier ones are overwritten.
        return shadowOf(web()).getLastEvaluatedJavascript();
    }

    /** Whether the stand-in got a request to path for this user. */
    private static boolean sent(String path, String userId) {
        // A request matches only on the exact path together with this userId parameter.
        return SdkServer.start().requests().stream().anyMatch(r -> r.path.equals(path) && userId.equals(r.params.get("userId")));
    }

    private static boolean logged(String msg) {
        // Needs an exact message match under the Loap tag; a substring does not count.
        return ShadowLog.getLogsForTag("Loap").stream().anyMatch(l -> l.msg.equals(msg));
    }
}
