/*
 * Drives the pay path end to end. pay() invokes the page bridge's toPay, and the billing client
 * answers with whatever BillingClient.nextFlowResult last set. Assertions read three views of the
 * outcome: the Loap log tag, the latest toast, and the orders and reports kept by PayEndpoints.
 * Each test starts only after the product query has logged. end() resets the flow result, service
 * availability and report refusal, then advances the looper five seconds so one test's purchase
 * lock cannot refuse the next test's pay. Login, waiting and invocation steps come from UserSteps.
 */
package com.wa.sdk.wa.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.GoogleApiAvailability;
import com.quaririo.loap.R;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.google.pay.GoogleBillingManager;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.WAPayProxy;
import com.wa.sdk.pay.model.WAChannelProduct;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.wa.user.UserSteps;
import com.wa.sdk.wa.user.email.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import standin.server.PayEndpoints;

/** Pay through MainActivity and the page bridge, with the billing and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest extends UserSteps {
    /**
     * The product most tests pay for. Its server entry maps to channel product
     * com.quaririo.loap.gems60 with 60 virtual coins, as the paid-flow test asserts.
     */
    private static final String GEMS = "loap_gems_60";

    @Before
    public void productsQueried() {
        // Pays made before this log line appears would race the catalogue load instead of testing
        // the rule at hand.
        waitFor(() -> log().contains("商品信息查询完毕"));
    }

    @After
    public void end() {
        // Puts the next flow back to 0, which the unpaid test relies on: with no purchase state
        // set, the flow ends in a cancel.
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
        // Start-up already showed a login dialog. Dismissing it first means the showing check
        // below can pass only on a dialog that the pay opened.
        shown(LoginDialog.class).dismiss(); // the one the start opened
        pay(GEMS);
        waitFor(() -> showing(LoginDialog.class));
        // Lets the toast posted by the refused pay run before it is read.
        idle();
        assertEquals(failed("Not login yet"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidFlowIsCancelledAndReportedCanceled() throws Exception {
        guestLogin();
        pay(GEMS);
        waitFor(() -> log().contains("支付取消"));
        // A cancelled flow is recorded as "3" in both places: the client's report and the server's
        // order.
        assertEquals("3", lastReport().get("orderStatus"));
        assertEquals("3", PayEndpoints.order(lastReport().get("orderId")).get("status"));
        // An id missing from the catalogue is refused locally, so idling is enough. An id the
        // server has but Play's catalogue lacks fails later, at the product query, hence the wait
        // and the prefix match.
        pay("loap_gems_1");
        idle();
        assertEquals(failed("sku dose not exists"), ShadowToast.getTextOfLatestToast());
        pay("loap_starter_pack"); // on the server, not in Play's catalogue
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(failed("Query Sku failed")));
    }

    @Test
    public void paidFlowCreatesOrderReportsAndConsumes() throws Exception {
        guestLogin();
        BillingClient.nextFlowResult(Purchase.PurchaseState.PURCHASED);
        pay(GEMS); // its name on the server has an apostrophe
        waitFor(() -> log().contains("支付成功"));
        Map<String, String> order = PayEndpoints.order(lastReport().get("orderId"));
        // One list comparison checks four values together: server status "1", the logged-in user,
        // the mapped channel product and the reported coin amount. A mismatch therefore shows all
        // four.
        assertEquals(Arrays.asList("1", WASdkProperties.getInstance().getUserId(), "com.quaririo.loap.gems60", "60"),
                Arrays.asList(order.get("status"), order.get("userId"), order.get("channelProductId"),
                        lastReport().get("virtualCoinAmount")));
        // No owned purchases left means the purchase was consumed after its report was confirmed.
        assertTrue(owned().isEmpty());
    }

    @Test
    public void unconfirmedReportFailsAndIsResentAfterNextLogin() throws Exception {
        guestLogin();
        // With reports refused, the purchase stays owned and its report stays in the WINGA pay
        // component's memory cache.
        PayEndpoints.refuseReports(true);
        BillingClient.nextFlowResult(Purchase.PurchaseState.PURCHASED);
        pay(GEMS);
        waitFor(() -> failed("Report service unavailable").equals(ShadowToast.getTextOfLatestToast()));
        WAIPay winga = WAComponentFactory.createComponent("WINGA", "PAY");
        // Takes the first cached report. Only one pay was made, and the owned count of 1 below
        // matches it.
        WAPayReportBean kept = winga.getPayReporterMemoryCache().values().iterator().next();
        // Order status "0" alongside a still-owned purchase shows that nothing was confirmed.
        assertEquals(Arrays.asList(1, "0"), Arrays.asList(owned().size(), PayEndpoints.order(kept.getOrderId()).get("status")));
        PayEndpoints.refuseReports(false);
        invoke("toLogin"); // remembered: logs in again without the dialog
        // The resend happens on login. First the server order moves to "1", then the cache empties
        // and the purchase is consumed.
        waitFor(() -> "1".equals(PayEndpoints.order(kept.getOrderId()).get("status")));
        waitFor(() -> winga.getPayReporterMemoryCache().isEmpty() && owned().isEmpty());
    }

    @Test
    public void payServiceUnavailableToastsAndInitializesPayAgain() throws Exception {
        // Captured first, so the last assertion can tell that the re-initialization built a new
        // client.
        BillingClient before = GoogleBillingManager.getInstance().getBillingClient();
        GoogleApiAvailability.setServiceMissing(true);
        pay(GEMS);
        idle();
        assertEquals(app.getString(R.string.app_pay_init_error), ShadowToast.getTextOfLatestToast());
        // Two success lines: one from start-up and one from the re-initialization that the failed
        // pay triggers.
        assertEquals(2, count("WAPayProxy.initialize success"));
        assertNotSame(before, GoogleBillingManager.getInstance().getBillingClient());
    }

    @Test
    public void channelProductsAreTheGoogleProductsOfTheCatalogue() {
        idle();
        for (int call = 0; call < 2; call++) { // every call answers from the loaded products
            Map<String, WAChannelProduct> products = new HashMap<>();
            // The map is checked right after the call returns, so these assertions hold only if
            // onSuccess ran before queryChannelProduct returned. The expected keys are the three
            // Google products; loap_starter_pack and loap_gems_1 are not among them.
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
        guestLogin();
        // Advances a second past login so the client read next is the one the teardown must close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BillingClient client = GoogleBillingManager.getInstance().getBillingClient();
        // Tearing MainActivity down through its controller must close the client and clear the
        // manager's reference to it.
        controller.pause().stop().destroy();
        assertEquals(BillingClient.ConnectionState.CLOSED, client.getConnectionState());
        assertNull(GoogleBillingManager.getInstance().getBillingClient());
        // the unconsumed-purchase check queued at login still runs, with no client to ask
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void secondPayWithinOrderDelayIsRefusedUntilLockResets() throws Exception {
        guestLogin();
        pay(GEMS);
        // The second pay arrives before the first flow ends, within the order delay, so it is
        // refused.
        pay(GEMS);
        idle();
        assertEquals(failed("Operation too frequent"), ShadowToast.getTextOfLatestToast());
        waitFor(() -> count("支付取消") == 1);
        // Three seconds of virtual time lift the lock. The third pay then runs a second flow,
        // giving a second cancel line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pay(GEMS);
        waitFor(() -> count("支付取消") == 2);
    }

    @Test
    public void pendingPurchaseIsNotReportedAndBlocksTheNextWith505() throws Exception {
        guestLogin();
        int reports = PayEndpoints.reports().size();
        // A pending purchase becomes owned but is neither reported nor toasted: the report count
        // stays as captured and no toast exists.
        BillingClient.nextFlowResult(Purchase.PurchaseState.PENDING);
        pay(GEMS);
        waitFor(() -> owned().size() == 1);
        Purchase pending = owned().get(0);
        assertEquals(Arrays.asList(Purchase.PurchaseState.PENDING, reports, null),
                Arrays.asList(pending.getPurchaseState(), PayEndpoints.reports().size(), ShadowToast.getLatestToast()));
        // Moves past the lock, so the next pay reaches the owned-purchase check rather than the
        // too-frequent one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pay(GEMS);
        waitFor(() -> failed("You have owned this sku and unconsumed, please try again later")
                .equals(ShadowToast.getTextOfLatestToast()));
        // the owned purchase is reported again with the order the server recorded for it
        waitFor(() -> PayEndpoints.reports().size() > reports);
        assertEquals(pending.getAccountIdentifiers().getObfuscatedProfileId(), lastReport().get("orderId"));
        assertEquals("4", PayEndpoints.order(lastReport().get("orderId")).get("status"));
    }

    /**
     * Joins every message logged under the Loap tag, one per line, so contains checks search the
     * whole history of the test.
     */
    private static String log() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Loap")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private static int count(String text) {
        // Counts occurrences by splitting. A limit of -1 keeps trailing empty parts, so a match at
        // the very end still counts: "aXbX" split on "X" gives 3 parts, so the count is 2. The
        // text is treated as a regular expression, so it must contain no metacharacters.
        return log().split(text, -1).length - 1;
    }

    /** The page's toPay, as the WebView's JavaScript bridge calls it. */
    private void pay(String productId) {
        invoke("toPay", productId, "{\"role\":\"r1\"}");
    }

    /** The toast of a failed pay. */
    private static String failed(String message) {
        return "Payment failed: " + message;
    }

    /** The purchases the device owns, as the billing client answers them. */
    private static List<Purchase> owned() {
        List<Purchase> owned = new ArrayList<>();
        // A flag array the async callback can set. The wait below ends once the answer has
        // arrived, so the returned list is complete.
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
        // The most recent report the server recorded; this throws if no report exists yet.
        return reports.get(reports.size() - 1);
    }
}
