package com.wa.sdk.wa.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.quaririo.loap.MainActivity;
import com.quaririo.loap.UserData;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.SdkServer;
import standin.server.UserEndpoints;

/** Issue 6: login, logout and refresh through MainActivity and the page bridge, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private static final String GAME = "http://127.0.0.1:18090/game.html?gameToken=";
    private static final String OUT = "http://127.0.0.1:18090/logout.html?version=1.0.0";
    private MainActivity app;
    private Object page;

    @BeforeClass
    public static void server() {
        SdkServer.start();
    }

    @Before
    public void begin() {
        UserEndpoints.reset();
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

    private void start() {
        app = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = shadowOf(web()).getJavascriptInterface("Android");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the delayed login
    }

    @Test
    public void timerButtonAndBridgeOpenLoginGuestLogsInAndRestartUsesCache() {
        click(firstDialog(), R.id.wa_sdk_ibtn_close);
        app.findViewById(com.quaririo.loap.R.id.btn_login).performClick();
        click(firstDialog(), R.id.wa_sdk_ibtn_close);
        call("toLogin");
        guest(firstDialog());
        UserData user = UserData.getInstance();
        assertEquals("GUEST", user.sdkPlatform);
        assertEquals(GAME + user.sdkToken + "&uname=" + user.sdkUserId + "&version=1.0.0&gameChannel=GOOGLE", url());
        String userId = user.sdkUserId;
        user.sdkToken = "";
        user.sdkUserId = "";
        start();
        waitFor(() -> url().startsWith(GAME));
        assertEquals(userId, user.sdkUserId);
        assertFalse(showing(com.wa.sdk.wa.user.email.LoginDialog.class));
    }

    @Test
    public void emailSignUpWithCodeThenPasswordLogin() {
        Dialog d = emailTab(firstDialog());
        click(d, R.id.wa_btn_register_email);
        type(d, R.id.wa_edt_signup_email, "new@example.com");
        click(d, R.id.wa_btn_send_code_email_signup);
        waitFor(() -> UserEndpoints.lastCode("new@example.com") != null);
        type(d, R.id.wa_edt_code_email_signup, UserEndpoints.lastCode("new@example.com"));
        type(d, R.id.wa_edt_password_1, "Secret12");
        type(d, R.id.wa_edt_password_2, "Secret12");
        click(d, R.id.wa_btn_email_signup);
        waitFor(() -> url().startsWith(GAME));
        assertEquals("WINGA", UserData.getInstance().sdkPlatform);
        String userId = UserData.getInstance().sdkUserId;
        logout(true);
        d = emailTab(firstDialog());
        emailLogin(d, "new@example.com", "Wrong123");
        waitFor(() -> (app.getString(R.string.wa_sdk_incorrect_account_or_password) + " (4057)").equals(toast()));
        emailLogin(d, "new@example.com", "Secret12");
        waitFor(() -> url().startsWith(GAME));
        assertEquals(userId, UserData.getInstance().sdkUserId);
    }

    @Test
    public void forgotPasswordResetsItWithCode() {
        Dialog login = emailTab(firstDialog());
        click(login, R.id.wa_btn_forget_password);
        Dialog d = latest(com.wa.sdk.wa.user.forgotpassword.ForgotPasswordDialog.class);
        type(d, R.id.wa_edt_email, "player@example.com");
        click(d, R.id.wa_btn_send_email_code);
        waitFor(() -> UserEndpoints.lastCode("player@example.com") != null);
        type(d, R.id.wa_edt_email_code, UserEndpoints.lastCode("player@example.com"));
        click(d, R.id.wa_btn_find_password);
        waitFor(() -> d.findViewById(R.id.wa_layout_page_set_new_password).isShown());
        type(d, R.id.wa_edt_password_1, "Renewed9");
        type(d, R.id.wa_edt_password_2, "Renewed9");
        click(d, R.id.wa_btn_update_password);
        waitFor(() -> d.findViewById(R.id.wa_btn_go_to_login).isShown());
        click(d, R.id.wa_btn_go_to_login);
        waitFor(login::isShowing);
        emailLogin(login, "player@example.com", "Renewed9");
        waitFor(() -> url().startsWith(GAME));
    }

    @Test
    public void mobileLoginWithSmsCodeAndCountryPicker() {
        Dialog d = more(firstDialog());
        click(d, R.id.wa_btn_dialing_code);
        PopupWindow picker = shadowOf(app.getApplication()).getLatestPopupWindow();
        ((EditText) picker.getContentView().findViewById(R.id.wa_edt_search)).setText("gb");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        firstItem((ViewGroup) picker.getContentView().findViewById(R.id.wa_recv_country_number)).performClick();
        type(d, R.id.wa_edt_login_mobile, "7700900123");
        click(d, R.id.wa_btn_send_code_mobile_login);
        waitFor(() -> UserEndpoints.lastCode("447700900123") != null);
        type(d, R.id.wa_edt_code_mobile_login, UserEndpoints.lastCode("447700900123"));
        click(d, R.id.wa_btn_login_mobile);
        waitFor(() -> url().startsWith(GAME));
        assertEquals("WINGA", UserData.getInstance().sdkPlatform);
    }

    @Test
    public void logoutCancelKeepsSessionConfirmClearsItAndCache() {
        loginAsGuest();
        call("toLoginOut");
        answer(false);
        assertEquals(app.getString(com.quaririo.loap.R.string.app_loginout_cancle), toast());
        assertTrue(WASdkProperties.getInstance().isLogin());
        logout(true);
        assertEquals(OUT, url());
        assertFalse(WASdkProperties.getInstance().isLogin());
        assertEquals("", new WALoginSession(app).getLastLoginPlatform());
        assertTrue(showing(com.wa.sdk.wa.user.email.LoginDialog.class));
    }

    @Test
    public void refreshAfterLoginReloadsGamePage() {
        loginAsGuest();
        String game = url();
        web().loadUrl("about:blank");
        call("toRefush");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(game, url());
    }

    @Test
    public void wrongSmsCodeShowsItsMessage() {
        Dialog d = more(firstDialog());
        type(d, R.id.wa_edt_login_mobile, "5550100");
        type(d, R.id.wa_edt_code_mobile_login, "123456");
        click(d, R.id.wa_btn_login_mobile);
        waitFor(() -> app.getString(R.string.wa_sdk_incorrect_verification_code).equals(toast()));
        assertEquals(OUT, url());
    }

    @Test
    public void bannedAccountGets4080Message() {
        emailLogin(emailTab(firstDialog()), "banned@example.com", "Passw0rd!");
        waitFor(() -> toast() != null && toast().contains("(4080)") && toast().contains("banned"));
        assertFalse(WASdkProperties.getInstance().isLogin());
    }

    @Test
    public void emailLoginFreezesAfterFiveWrongPasswords() {
        Dialog d = emailTab(firstDialog());
        for (int i = 0; i < 5; i++) {
            ShadowToast.reset();
            emailLogin(d, "player@example.com", "Wrong123");
            waitFor(() -> toast() != null);
        }
        emailLogin(d, "player@example.com", "Passw0rd!");
        assertEquals(app.getString(R.string.wa_sdk_login_email_frozen), toast());
        assertEquals(OUT, url());
    }

    // ---- steps ----

    private void loginAsGuest() {
        guest(firstDialog());
    }

    /** The first login dialog, past the policy page. */
    private Dialog firstDialog() {
        waitFor(() -> showing(com.wa.sdk.wa.user.email.LoginDialog.class));
        Dialog d = latest(com.wa.sdk.wa.user.email.LoginDialog.class);
        if (d.findViewById(R.id.wa_page_agree_policy).isShown()) {
            click(d, R.id.wa_sdk_tv_privacy_agree);
        }
        return d;
    }

    private void guest(Dialog first) {
        ViewGroup grid = first.findViewById(R.id.wa_recv_third_login);
        waitFor(() -> firstItem(grid) != null);
        firstItem(grid).performClick();
        waitFor(() -> url().startsWith(GAME));
    }

    /** "More" → the WINGA account dialog (mobile tab). */
    private Dialog more(Dialog first) {
        click(first, R.id.wa_btn_more_entrance);
        waitFor(() -> showing(com.wa.sdk.wa.user.login.ui.LoginDialog.class));
        return latest(com.wa.sdk.wa.user.login.ui.LoginDialog.class);
    }

    private Dialog emailTab(Dialog first) {
        Dialog d = more(first);
        click(d, R.id.wa_sdk_tab_login_email);
        return d;
    }

    private void emailLogin(Dialog d, String email, String password) {
        type(d, R.id.wa_edt_login_email, email);
        type(d, R.id.wa_edt_password_email_login, password);
        click(d, R.id.wa_btn_login_email);
    }

    private void logout(boolean confirm) {
        call("toLoginOut");
        answer(confirm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps OK or Cancel of the logout question. */
    private void answer(boolean confirm) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog question = ShadowDialog.getLatestDialog();
        String text = app.getString(confirm ? com.quaririo.loap.R.string.app_sure : com.quaririo.loap.R.string.app_cancle);
        find(question.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- helpers ----

    private WebView web() {
        return app.findViewById(com.quaririo.loap.R.id.webview);
    }

    /** Calls a bridge method as the page does. */
    private void call(String method) {
        try {
            java.lang.reflect.Method m = page.getClass().getMethod(method);
            m.setAccessible(true);
            m.invoke(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String url() {
        return shadowOf(web()).getLastLoadedUrl();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a view, a second after the last tap (the SDK ignores faster repeats). */
    private static void click(Dialog d, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    private static boolean showing(Class<?> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static Dialog latest(Class<?> type) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                found = d;
            }
        }
        assertNotNull(type.getSimpleName(), found);
        return found;
    }

    /** The first row of a list, laid out as a screen would. */
    private static View firstItem(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.getChildAt(0);
    }

    private static View find(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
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
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("toast: " + toast(), condition.getAsBoolean());
    }
}
