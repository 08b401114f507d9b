package com.wa.sdk.wa.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.GoogleApiAvailability;
import com.quaririo.loap.MainActivity;
import com.quaririo.loap.R;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.google.pay.GoogleBillingManager;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.WAPayProxy;
import com.wa.sdk.pay.model.WAChannelProduct;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.user.email.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import standin.server.PayEndpoints;
import standin.server.SdkServer;

/** Issue 8: pay through MainActivity and the page bridge, with the billing and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    private static final String GEMS = "loap_gems_60";
    private ActivityController<MainActivity> controller;
    private MainActivity app;
    private Object page;

    @BeforeClass
    public static void server() {
        SdkServer.start();
    }

    @Before
    public void start() {
        WAUserProxy.logout();
        WAUserProxy.clearLoginCache();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        app = controller.get();
        page = shadowOf((WebView) app.findViewById(R.id.webview)).getJavascriptInterface("Android");
        waitFor(() -> log().contains("商品信息查询完毕"));
    }

    @After
    public void end() {
        BillingClient.nextFlowResult(0);
        GoogleApiAvailability.setServiceMissing(false);
        PayEndpoints.refuseReports(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // lifts the purchase lock
    }

    @Test
    public void startInitializesPayAndLogsCatalogue() {
        assertTrue(log().contains("WAPayProxy.initialize success"));
        assertTrue(log().contains("loap_gems_60") && log().contains("loap_gems_980"));
    }

    @Test
    public void payLoggedOutOpensLoginWithToast() throws Exception {
        assertNull(ShadowDialog.getLatestDialog());
        pay(GEMS);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertEquals(failed("Not login yet"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidFlowIsCancelledAndReportedCanceled() throws Exception {
        login();
        pay(GEMS);
        waitFor(() -> log().contains("支付取消"));
        assertEquals("3", lastReport().get("orderStatus"));
        assertEquals("3", PayEndpoints.order(lastReport().get("orderId")).get("status"));
        pay("loap_gems_1");
        idle();
        assertEquals(failed("sku dose not exists"), ShadowToast.getTextOfLatestToast());
        pay("loap_starter_pack"); // on the server, not in Play's catalogue
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(failed("Query Sku failed")));
    }

    @Test
    public void paidFlowCreatesOrderReportsAndConsumes() throws Exception {
        login();
        BillingClient.nextFlowResult(Purchase.PurchaseState.PURCHASED);
        pay(GEMS);
        waitFor(() -> log().contains("支付成功"));
        Map<String, String> order = PayEndpoints.order(lastReport().get("orderId"));
        assertEquals(Arrays.asList("1", WASdkProperties.getInstance().getUserId(), "com.quaririo.loap.gems60", "60"),
                Arrays.asList(order.get("status"), order.get("userId"), order.get("channelProductId"),
                        lastReport().get("virtualCoinAmount")));
        assertTrue(owned().isEmpty());
    }

    @Test
    public void unconfirmedReportFailsAndIsResentAfterNextLogin() throws Exception {
        login();
        PayEndpoints.refuseReports(true);
        BillingClient.nextFlowResult(Purchase.PurchaseState.PURCHASED);
        pay(GEMS);
        waitFor(() -> failed("Report service unavailable").equals(ShadowToast.getTextOfLatestToast()));
        WAIPay winga = WAComponentFactory.createComponent("WINGA", "PAY");
        WAPayReportBean kept = winga.getPayReporterMemoryCache().values().iterator().next();
        assertEquals(Arrays.asList(1, "0"), Arrays.asList(owned().size(), PayEndpoints.order(kept.getOrderId()).get("status")));
        PayEndpoints.refuseReports(false);
        loginAgain();
        waitFor(() -> "1".equals(PayEndpoints.order(kept.getOrderId()).get("status")));
        waitFor(() -> winga.getPayReporterMemoryCache().isEmpty() && owned().isEmpty());
    }

    @Test
    public void payServiceUnavailableToastsAndInitializesPayAgain() throws Exception {
        BillingClient before = GoogleBillingManager.getInstance().getBillingClient();
        GoogleApiAvailability.setServiceMissing(true);
        pay(GEMS);
        idle();
        assertEquals(app.getString(R.string.app_pay_init_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, count("WAPayProxy.initialize success"));
        assertNotSame(before, GoogleBillingManager.getInstance().getBillingClient());
    }

    @Test
    public void channelProductsAreTheGoogleProductsOfTheCatalogue() {
        idle();
        for (int call = 0; call < 2; call++) { // every call answers from the loaded products
            Map<String, WAChannelProduct> products = new HashMap<>();
            WAPayProxy.queryChannelProduct("GOOGLE", new WACallback<Map<String, WAChannelProduct>>() {
                @Override
                public void onSuccess(int code, String message, Map<String, WAChannelProduct> result) {
                    products.putAll(result);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(int code, String message, Map<String, WAChannelProduct> result, Throwable t) {
                }
            });
            assertEquals(new TreeSet<>(Arrays.asList("loap_gems_300", GEMS, "loap_gems_980")), new TreeSet<>(products.keySet()));
            assertEquals("GOOGLE", products.get(GEMS).getChannel());
        }
    }

    @Test
    public void destroyReleasesBillingClient() {
        login();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BillingClient client = GoogleBillingManager.getInstance().getBillingClient();
        controller.pause().stop().destroy();
        assertEquals(BillingClient.ConnectionState.CLOSED, client.getConnectionState());
        assertNull(GoogleBillingManager.getInstance().getBillingClient());
        // the unconsumed-purchase check queued at login still runs, with no client to ask
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void secondPayWithinOrderDelayIsRefusedUntilLockResets() throws Exception {
        login();
        pay(GEMS);
        pay(GEMS);
        idle();
        assertEquals(failed("Operation too frequent"), ShadowToast.getTextOfLatestToast());
        waitFor(() -> count("支付取消") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pay(GEMS);
        waitFor(() -> count("支付取消") == 2);
    }

    @Test
    public void pendingPurchaseIsNotReportedAndBlocksTheNextWith505() throws Exception {
        login();
        int reports = PayEndpoints.reports().size();
        BillingClient.nextFlowResult(Purchase.PurchaseState.PENDING);
        pay(GEMS);
        waitFor(() -> owned().size() == 1);
        Purchase pending = owned().get(0);
        assertEquals(Arrays.asList(Purchase.PurchaseState.PENDING, reports, null),
                Arrays.asList(pending.getPurchaseState(), PayEndpoints.reports().size(), ShadowToast.getLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pay(GEMS);
        waitFor(() -> failed("You have owned this sku and unconsumed, please try again later")
                .equals(ShadowToast.getTextOfLatestToast()));
        // the owned purchase is reported again with the order the server recorded for it
        waitFor(() -> PayEndpoints.reports().size() > reports);
        assertEquals(pending.getAccountIdentifiers().getObfuscatedProfileId(), lastReport().get("orderId"));
        assertEquals("4", PayEndpoints.order(lastReport().get("orderId")).get("status"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while background HTTP runs, up to 5 s, until done. */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String log() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Loap")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private static int count(String text) {
        return log().split(text, -1).length - 1;
    }

    /** The page's toPay, called by reflection as the WebView's JavaScript bridge does. */
    private void pay(String productId) throws Exception {
        Method toPay = page.getClass().getMethod("toPay", String.class, String.class);
        toPay.setAccessible(true);
        toPay.invoke(page, productId, "{\"role\":\"r1\"}");
    }

    /** The page's toLogin: with the login remembered, the app logs in again without the dialog. */
    private void loginAgain() throws Exception {
        Method toLogin = page.getClass().getMethod("toLogin");
        toLogin.setAccessible(true);
        toLogin.invoke(page);
    }

    /** The toast of a failed pay. */
    private static String failed(String message) {
        return "Payment failed: " + message;
    }

    /** The purchases the device owns, as the billing client answers them. */
    private static List<Purchase> owned() {
        List<Purchase> owned = new ArrayList<>();
        boolean[] done = {false};
        GoogleBillingManager.getInstance().getBillingClient().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> {
                    owned.addAll(purchases);
                    done[0] = true;
                });
        waitFor(() -> done[0]);
        return owned;
    }

    private static Map<String, String> lastReport() {
        List<Map<String, String>> reports = PayEndpoints.reports();
        return reports.get(reports.size() - 1);
    }

    /** Logs in as the app does: the login dialog it opens 3 s after start, past the policy, as a guest. */
    private static void login() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog.findViewById(R.id.wa_page_agree_policy).isShown()) {
            dialog.findViewById(R.id.wa_sdk_tv_privacy_agree).performClick();
        }
        ViewGroup grid = dialog.findViewById(R.id.wa_recv_third_login);
        waitFor(() -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
            grid.layout(0, 0, 1000, grid.getMeasuredHeight());
            return grid.getChildCount() > 0;
        });
        grid.getChildAt(0).performClick();
        waitFor(() -> WASdkProperties.getInstance().isLogin());
    }
}
