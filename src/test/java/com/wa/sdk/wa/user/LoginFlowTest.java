/*
 * Drives login through MainActivity's login dialog and page bridge: guest, email sign-up and
 * password login, forgotten password, and SMS with the country picker. It also covers logout,
 * refresh and the refusals for wrong codes, banned accounts and repeated wrong passwords. Codes
 * are read from UserEndpoints.lastCode after the send click. Success is judged by the WebView URL
 * moving to the game page. The steps at the end open the WINGA dialog and fill its fields by view
 * id.
 */
package com.wa.sdk.wa.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaririo.loap.UserData;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.UserEndpoints;

/** Login, logout and refresh through MainActivity and the page bridge, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends UserSteps {
    /**
     * The logged-out page; tests compare against it to show a refused login left the WebView where
     * it was.
     */
    private static final String OUT = "http://127.0.0.1:18090/logout.html?version=1.0.0";

    @Test
    public void timerButtonAndBridgeOpenLoginGuestLogsInAndRestartUsesCache() {
        // The login dialog is opened three ways (at start, by the app's login button and by
        // toLogin) and closed twice before the guest logs in.
        click(loginDialog(), R.id.wa_sdk_ibtn_close);
        app.findViewById(com.quaririo.loap.R.id.btn_login).performClick();
        click(loginDialog(), R.id.wa_sdk_ibtn_close);
        call("toLogin");
        guestLogin();
        UserData user = UserData.getInstance();
        assertEquals("GUEST", user.sdkPlatform);
        // The game URL is GAME followed by the token, the user id as uname, the version and the
        // GOOGLE channel.
        assertEquals(GAME + user.sdkToken + "&uname=" + user.sdkUserId + "&version=1.0.0&gameChannel=GOOGLE", url());
        String userId = user.sdkUserId;
        restart();
        assertEquals(userId, user.sdkUserId);
        // A restart with the cached session logs in without showing the login dialog.
        assertFalse(showing(com.wa.sdk.wa.user.email.LoginDialog.class));
    }

    @Test
    public void emailSignUpWithCodeThenPasswordLogin() {
        Dialog d = emailTab();
        click(d, R.id.wa_btn_register_email);
        type(d, R.id.wa_edt_signup_email, "new@example.com");
        click(d, R.id.wa_btn_send_code_email_signup);
        // The code is read only after the server has recorded one for that address.
        waitFor(() -> UserEndpoints.lastCode("new@example.com") != null);
        type(d, R.id.wa_edt_code_email_signup, UserEndpoints.lastCode("new@example.com"));
        type(d, R.id.wa_edt_password_1, "Secret12");
        type(d, R.id.wa_edt_password_2, "Secret12");
        click(d, R.id.wa_btn_email_signup);
        waitFor(() -> url().startsWith(GAME));
        assertEquals("WINGA", UserData.getInstance().sdkPlatform);
        String userId = UserData.getInstance().sdkUserId;
        logout();
        d = emailTab();
        emailLogin(d, "new@example.com", "Wrong123");
        // A wrong password toasts the localized message with server code 4057 appended.
        waitFor(() -> (app.getString(R.string.wa_sdk_incorrect_account_or_password) + " (4057)").equals(toast()));
        emailLogin(d, "new@example.com", "Secret12");
        waitFor(() -> url().startsWith(GAME));
        // Getting the same user id as at sign-up proves the password login found the new account.
        assertEquals(userId, UserData.getInstance().sdkUserId);
    }

    @Test
    public void forgotPasswordResetsItWithCode() {
        Dialog login = emailTab();
        click(login, R.id.wa_btn_forget_password);
        Dialog d = shown(com.wa.sdk.wa.user.forgotpassword.ForgotPasswordDialog.class);
        type(d, R.id.wa_edt_email, "player@example.com");
        click(d, R.id.wa_btn_send_email_code);
        waitFor(() -> UserEndpoints.lastCode("player@example.com") != null);
        type(d, R.id.wa_edt_email_code, UserEndpoints.lastCode("player@example.com"));
        click(d, R.id.wa_btn_find_password);
        // The new-password page shows once the code is accepted.
        waitFor(() -> d.findViewById(R.id.wa_layout_page_set_new_password).isShown());
        type(d, R.id.wa_edt_password_1, "Renewed9");
        type(d, R.id.wa_edt_password_2, "Renewed9");
        click(d, R.id.wa_btn_update_password);
        waitFor(() -> d.findViewById(R.id.wa_btn_go_to_login).isShown());
        click(d, R.id.wa_btn_go_to_login);
        // Go to login returns to the email login dialog that was open before.
        waitFor(login::isShowing);
        emailLogin(login, "player@example.com", "Renewed9");
        waitFor(() -> url().startsWith(GAME));
    }

    @Test
    public void mobileLoginWithSmsCodeAndCountryPicker() {
        Dialog d = more();
        click(d, R.id.wa_btn_dialing_code);
        PopupWindow picker = shadowOf(app.getApplication()).getLatestPopupWindow();
        ((EditText) picker.getContentView().findViewById(R.id.wa_edt_search)).setText("gb");
        // One second of virtual time lets the search filter the list before the first item is
        // taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        item((ViewGroup) picker.getContentView().findViewById(R.id.wa_recv_country_number), 0).performClick();
        type(d, R.id.wa_edt_login_mobile, "7700900123");
        click(d, R.id.wa_btn_send_code_mobile_login);
        // The picked country's code 44 is prefixed to the typed number, so the code is stored
        // under the joined number.
        waitFor(() -> UserEndpoints.lastCode("447700900123") != null);
        type(d, R.id.wa_edt_code_mobile_login, UserEndpoints.lastCode("447700900123"));
        click(d, R.id.wa_btn_login_mobile);
        waitFor(() -> url().startsWith(GAME));
        assertEquals("WINGA", UserData.getInstance().sdkPlatform);
    }

    @Test
    public void logoutCancelKeepsSessionConfirmClearsItAndCache() {
        guestLogin();
        call("toLoginOut");
        // Declining the confirmation keeps the session and toasts the cancel text.
        answer(false);
        assertEquals(app.getString(com.quaririo.loap.R.string.app_loginout_cancle), toast());
        assertTrue(WASdkProperties.getInstance().isLogin());
        logout();
        assertEquals(OUT, url());
        assertFalse(WASdkProperties.getInstance().isLogin());
        // Logout also clears the last login platform stored by WALoginSession, leaving an empty
        // string.
        assertEquals("", new WALoginSession(app).getLastLoginPlatform());
        assertTrue(showing(com.wa.sdk.wa.user.email.LoginDialog.class));
    }

    @Test
    public void refreshAfterLoginReloadsGamePage() {
        guestLogin();
        String game = url();
        // Blanking the page first shows that toRefush actually reloads the game URL.
        web().loadUrl("about:blank");
        call("toRefush");
        assertEquals(game, url());
    }

    @Test
    public void wrongSmsCodeShowsItsMessage() {
        Dialog d = more();
        type(d, R.id.wa_edt_login_mobile, "5550100");
        type(d, R.id.wa_edt_code_mobile_login, "123456");
        click(d, R.id.wa_btn_login_mobile);
        waitFor(() -> app.getString(R.string.wa_sdk_incorrect_verification_code).equals(toast()));
        // A wrong code leaves the WebView on the logged-out page.
        assertEquals(OUT, url());
    }

    @Test
    public void bannedAccountGets4080Message() {
        emailLogin(emailTab(), "banned@example.com", "Passw0rd!");
        waitFor(() -> toast() != null && toast().contains("(4080)") && toast().contains("banned"));
        assertFalse(WASdkProperties.getInstance().isLogin());
    }

    @Test
    public void emailLoginFreezesAfterFiveWrongPasswords() {
        Dialog d = emailTab();
        // Five wrong passwords; toasts are reset before each try, so the wait ends only on that
        // try's own toast.
        for (int i = 0; i < 5; i++) {
            ShadowToast.reset();
            emailLogin(d, "player@example.com", "Wrong123");
            waitFor(() -> toast() != null);
        }
        emailLogin(d, "player@example.com", "Passw0rd!");
        // The sixth try uses the right password and is read with no wait: it gets the frozen
        // message and no login.
        assertEquals(app.getString(R.string.wa_sdk_login_email_frozen), toast());
        assertEquals(OUT, url());
    }

    // ---- steps ----

    /** "More" → the WINGA account dialog (mobile tab). */
    private Dialog more() {
        click(loginDialog(), R.id.wa_btn_more_entrance);
        return shown(com.wa.sdk.wa.user.login.ui.LoginDialog.class);
    }

    private Dialog emailTab() {
        Dialog d = more();
        click(d, R.id.wa_sdk_tab_login_email);
        return d;
    }

    private static void emailLogin(Dialog d, String email, String password) {
        // Fills both fields, then clicks login; callers wait for the outcome themselves.
        type(d, R.id.wa_edt_login_email, email);
        type(d, R.id.wa_edt_password_email_login, password);
        click(d, R.id.wa_btn_login_email);
    }

    private static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }
}
