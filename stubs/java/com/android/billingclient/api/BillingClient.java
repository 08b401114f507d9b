// Stand-in for Google Play Billing (com.android.billingclient:billing), not the real library:
// only the members the app calls, answering as an unpaid device would.
//
// TEST HOOK (for tests only, never called by the app): BillingClient.nextFlowResult(int purchaseState)
// with Purchase.PurchaseState.PURCHASED or PENDING makes the NEXT launchBillingFlow end in that
// state; any other value disarms it. Without it every flow ends in USER_CANCELED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the connection state and answers every call through its listener on the main looper.
 * Product details come from Play's product catalogue below; ids it does not hold are left out.
 * Nothing is owned until a test-armed flow ends PURCHASED or PENDING; such a purchase stays owned
 * (per application) until it is consumed.
 */
public class BillingClient {

    /** Play's product catalogue: product id, title, description, formatted price, price in micros, currency. */
    private static final String[][] CATALOGUE = {
            {"com.quaririo.loap.gems60", "60 Gems", "A pouch of 60 gems", "$0.99", "990000", "USD"},
            {"com.quaririo.loap.gems300", "300 Gems", "A chest of 300 gems", "$4.99", "4990000", "USD"},
            {"com.quaririo.loap.gems980", "980 Gems", "A vault of 980 gems", "$14.99", "14990000", "USD"},
    };

    /** Purchases owned by each application, in purchase order. */
    private static final Map<Context, List<Purchase>> OWNED = new WeakHashMap<>();
    private static final AtomicLong ORDER_SEQUENCE = new AtomicLong();
    private static volatile int nextFlowState = Purchase.PurchaseState.UNSPECIFIED_STATE;

    private final Context appContext;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Context appContext, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.appContext = appContext;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * For tests only: the next launchBillingFlow ends with a purchase in this state (PURCHASED or
     * PENDING); any other value puts back the default, USER_CANCELED.
     */
    public static void nextFlowResult(int purchaseState) {
        nextFlowState = purchaseState;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Here only PRODUCT_DETAILS gives OK and every other feature gives FEATURE_NOT_SUPPORTED,
     * whereas Play Billing answers each feature by what the device's Play Store supports.
     */
    public BillingResult isFeatureSupported(String feature) {
        if (connectionState != ConnectionState.CONNECTED) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
        }
        if (FeatureType.PRODUCT_DETAILS.equals(feature)) {
            return new BillingResult(BillingResponseCode.OK, "");
        }
        return new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void startConnection(final BillingClientStateListener listener) {
        if (connectionState == ConnectionState.CLOSED) {
            post(() -> listener.onBillingSetupFinished(
                    new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Client is already closed")));
            return;
        }
        if (connectionState != ConnectionState.CONNECTED) {
            connectionState = ConnectionState.CONNECTING;
        }
        post(() -> {
            if (connectionState == ConnectionState.CONNECTING) {
                connectionState = ConnectionState.CONNECTED;
            }
            listener.onBillingSetupFinished(connectionState == ConnectionState.CONNECTED
                    ? new BillingResult(BillingResponseCode.OK, "")
                    : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Client was closed"));
        });
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (connectionState != ConnectionState.CONNECTED) {
            final BillingResult result = disconnected();
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
            return result;
        }
        final int state = nextFlowState;
        nextFlowState = Purchase.PurchaseState.UNSPECIFIED_STATE;
        final String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        post(() -> {
            if (state != Purchase.PurchaseState.PURCHASED && state != Purchase.PurchaseState.PENDING) {
                purchasesUpdatedListener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                return;
            }
            List<Purchase> owned = owned();
            for (Purchase p : owned) {
                if (productId.equals(p.getProducts().get(0))) {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned"), null);
                    return;
                }
            }
            long sequence = ORDER_SEQUENCE.incrementAndGet();
            long time = System.currentTimeMillis();
            String orderId = String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d",
                    time / 100000000L % 10000, time / 10000 % 10000, time % 10000, sequence % 100000);
            // A PENDING purchase stays PENDING here for good, so consumeAsync never removes it. In
            // Play Billing it becomes PURCHASED once payment completes.
            Purchase purchase = new Purchase(appContext.getPackageName(), productId, orderId,
                    UUID.randomUUID().toString(), time, state,
                    params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
            owned.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(final QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        final boolean connected = connectionState == ConnectionState.CONNECTED;
        post(() -> {
            List<ProductDetails> details = new ArrayList<>();
            if (!connected) {
                listener.onProductDetailsResponse(disconnected(), details);
                return;
            }
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                for (String[] item : CATALOGUE) {
                    if (item[0].equals(product.getProductId())) {
                        details.add(new ProductDetails(item[0], product.getProductType(), item[1], item[2],
                                new ProductDetails.OneTimePurchaseOfferDetails(item[3], Long.parseLong(item[4]), item[5])));
                    }
                }
            }
            listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
        });
    }

    /** Answers the owned purchases, including PENDING ones; INAPP is the only type ever owned. */
    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final boolean connected = connectionState == ConnectionState.CONNECTED;
        post(() -> {
            List<Purchase> purchases = new ArrayList<>();
            if (!connected) {
                listener.onQueryPurchasesResponse(disconnected(), purchases);
                return;
            }
            if (ProductType.INAPP.equals(params.getProductType())) {
                purchases.addAll(owned());
            }
            listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
        });
    }

    /** OK, and no longer owned, for the token of an owned PURCHASED purchase; ITEM_NOT_OWNED otherwise. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final boolean connected = connectionState == ConnectionState.CONNECTED;
        post(() -> {
            String token = params.getPurchaseToken();
            if (!connected) {
                listener.onConsumeResponse(disconnected(), token);
                return;
            }
            List<Purchase> owned = owned();
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(token) && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    owned.remove(p);
                    listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), token);
                    return;
                }
            }
            listener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), token);
        });
    }

    /** Only called on the main looper. */
    private List<Purchase> owned() {
        List<Purchase> owned = OWNED.get(appContext);
        if (owned == null) {
            owned = new ArrayList<>();
            OWNED.put(appContext, owned);
        }
        return owned;
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even when no listener was set, unlike Play Billing, whose build throws
         * IllegalArgumentException. Here a null listener only fails later, when a flow posts its
         * answer.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public @interface FeatureType {
        String PRODUCT_DETAILS = "fff";
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }
}
