package com.wa.sdk.google.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.gg.GgConstants;
import com.wa.sdk.gg.pay.order.LastOrderQuery;
import com.wa.sdk.gg.pay.order.model.AbnormalOrderInfo;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAChannelProduct;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google billing helper
 */
public class GoogleBillingManager {

    private final GoogleBillingHandler handler = new GoogleBillingHandler(this);

    private static GoogleBillingManager instance;

    private final int defaultStatus = -1;
    private final int successStatus = 1;

    private boolean purchaseBusy = false;

    private PurchaseUpdateListener purchaseUpdateListener;
    private BillingClient billingClient;
    boolean productsLoaded = false;

    private WASharedPrefHelper prefHelper;

    private final List<WASdkPayChannel> channels = new ArrayList<>();
    private final SortedMap<String, ProductInfo> productCache = new TreeMap<>();
    private final SortedMap<String, ProductDetails> productDetailsCache = new TreeMap<>();

    /**
     * Store product relationships (WA product id to Google product id)
     */
    private Map<String, String> skuMapping = new HashMap<>();
    WAIPay payComponent;

    int pollCount = 0;

    private boolean isProductDetailsSupported() {
        if (billingClient == null) {
            return false;
        }
        BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
        int code = result.getResponseCode();
        String msg = "ProductDetail API Support：" + code + " [ok is " + BillingClient.BillingResponseCode.OK + "]   " + result.getDebugMessage();
        boolean isOk = (code == BillingClient.BillingResponseCode.OK);
        if (isOk) {
            Log.v(GgConstants.TAG, msg);
        } else {
            Log.w(GgConstants.TAG, msg);
        }
        return isOk;
    }

    private void startOrderDelay() {
        purchaseBusy = true;
        if (handler.hasMessages(256)) {
            return;
        }

        int delay = prefHelper.getInt("wa_sdk_pay_order_delay", WAConfig.PAY_REORDER_DELAY_DEFAULT);
        handler.sendEmptyMessageDelayed(256, delay * 1000);
    }

    final void resetPurchaseBusy() {
        purchaseBusy = false;
    }

    private Map<String, WAChannelProduct> buildChannelProducts() {
        Map<String, WAChannelProduct> products = new HashMap<>();
        if (channels.isEmpty() || productCache.isEmpty()) {
            return products;
        }
        for (WASdkPayChannel channel : channels) {
            String channelProductId = channel.getChannelProductId();
            ProductInfo info = productCache.get(channelProductId);
            if (info == null) {
                continue;
            }
            String waProductId = channel.getWaProductId();
            WAChannelProduct product = new WAChannelProduct();
            product.setSku(waProductId);
            product.setChannel("GOOGLE");
            product.setPrice(info.getFormattedPrice());
            product.setPriceCurrencyCode(info.getPriceCurrencyCode());
            if (info.getPriceAmountMicros() != 0) {
                product.setPriceAmount(info.getPriceAmountMicros() / 1000000d);
            }
            products.put(waProductId, product);
        }
        return products;
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public boolean isBillingConnected() {
        boolean isConnected = billingClient != null && billingClient.getConnectionState() ==
                BillingClient.ConnectionState.CONNECTED;
        LogUtil.v(GgConstants.TAG, "isBillingConnect state:" + (billingClient == null ? "null" : billingClient.getConnectionState()));
        return isConnected;
    }

    private void initBillingClient(Context context) {
        LogUtil.d(GgConstants.TAG, "Billing 开始初始化..." + billingClient + "..." + purchaseUpdateListener);
        if (billingClient != null) {
            billingClient.endConnection();
        }

        purchaseUpdateListener = null;
        billingClient = null;

        purchaseUpdateListener = new PurchaseUpdateListener();
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(purchaseUpdateListener)
                .build();
    }

    public static GoogleBillingManager getInstance() {
        synchronized (GoogleBillingManager.class) {
            synchronized (GoogleBillingManager.class) {
                if (instance == null) {
                    instance = new GoogleBillingManager();
                }
                return instance;
            }
        }
    }

    private GoogleBillingManager() {

    }

    /**
     * setup billing
     */
    public void init(Context context, final WACallback<WAResult> initCallback) {

        payComponent = WAComponentFactory.createComponent("WINGA", "PAY");

        if (prefHelper == null) {
            prefHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
        }

        GooglePayManager.getInstance().init(context);

        initBillingClient(context);
        startConnection(context, new InitCallback(this, initCallback));

    }

    private void startConnection(Context context, WACallback<WAResult> initCallback) {
        LogUtil.d(GgConstants.TAG, "Billing 开始连接..." + billingClient);
        if (billingClient == null) {
            initBillingClient(context);
        }

        billingClient.startConnection(new BillingConnectionListener(initCallback));
    }

    final void launchBillingFlow(Activity activity, String waProductId, ProductInfo productInfo, String extraInfo, WACallback<WAPurchaseResult> purchaseCallback) {
        String developerPayload = buildPurchasePayload(WASdkProperties.getInstance().getUserId(), WASdkProperties.getInstance().getServerId(), productInfo);
        LogUtil.d(GgConstants.TAG, "开始调起谷歌支付，消息荷载Payload: " + developerPayload);

        purchaseUpdateListener.setPendingPurchase(waProductId, productInfo, developerPayload, extraInfo, purchaseCallback);


        BillingFlowParams params;
        ProductDetails productDetails;
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();


        String obfuscatedAccountId = AccountIdHelper.obfuscate("YOUR_ACCOUNT_ID_KEY",
                WASdkProperties.getInstance().getUserId());
        productDetails = productDetailsCache.get(productInfo.getProductId());
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
        params = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(obfuscatedAccountId)
                .setObfuscatedProfileId(productInfo.getOrderId())
                .setProductDetailsParamsList(productDetailsParamsList).build();

        billingClient.launchBillingFlow(activity, params);
    }

    public boolean isGooglePlayAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) ==
                ConnectionResult.SUCCESS;
    }

    /**
     * Start pay flow
     */
    public void purchase(final Activity activity, String waProductId, String extInfo, final WACallback<WAPurchaseResult> purchaseCallback) {
        if (!isBillingConnected()) {
            startConnection(activity,
                    new PurchaseAfterConnectTask(this, activity, waProductId, extInfo, purchaseCallback));
            return;
        }

        if (skuMapping == null || skuMapping.isEmpty()) {
            if (purchaseCallback != null) {
                purchaseCallback.onError(400, "Internal error: Product cache is empty!", null, null);
            }
            PurchaseLogger.log("Purchase", "Internal error: Product cache is empty，it may be query product info failed from wing-sdk server");
            return;
        }

        final String productId = skuMapping.get(waProductId);


        if (StringUtil.isEmpty(productId)) {
            if (purchaseCallback != null) {
                purchaseCallback.onError(400, "sku dose not exists", null, null);
            }
            PurchaseLogger.log("Purchase", "Product dose not exists: product id(" + waProductId + ") not found on WINGSDK web console");
            return;
        }

        ProductInfo productInfo = productCache.get(productId);

        if (productInfo == null) {
            querySingleProduct(productId, new SingleProductCallback(this, purchaseCallback, productId, activity, waProductId, extInfo));
        } else {
            startPurchase(activity, waProductId, productInfo, extInfo, purchaseCallback);
        }
    }

    /**
     * Release resource
     */
    public void release() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = null;
        purchaseUpdateListener = null;

        LogUtil.w(GgConstants.TAG, "Billing 断开连接，重置对象");
    }

    /**
     * Log the response from Google SKU details query.
     *
     * @param result billing result
     * @param list   list of SKU details
     */
    private void logSkuDetailsFailure(BillingResult result, List list) {
        try {
            String logMsg = "Google Billing QuerySkuDetailsAsync Failure!";
            if (result == null) {
                logMsg += " billingResult is Null";
            } else {
                logMsg += " ResponseCode:" + result.getResponseCode() + " DebugMsg:" + result.getDebugMessage();
            }
            if (list == null) {
                logMsg += " detailsList is Null";
            } else {
                logMsg += " Size:" + list.size();
            }
            LogUtil.w(GgConstants.TAG, logMsg);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(GgConstants.TAG, e.getMessage());
        }
    }

    /**
     * Query product list
     *
     * @param productIds product ids
     */
    private void queryProductDetails(List<String> productIds) {

        if (billingClient == null) {
            LogUtil.e(GgConstants.TAG, "Google BillingClient not setup");
            return;
        }
        if (productIds == null || productIds.isEmpty()) {
            LogUtil.e(GgConstants.TAG, "Google product is empty");
            return;
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        for (String productId : productIds) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            productList.add(product);
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> handleProductDetailsResult(billingResult, productDetailsList)
        );
    }

    final void startPurchase(final Activity activity, final String waProductId, ProductInfo productInfo, String extInfo, final WACallback<WAPurchaseResult> purchaseCallback) {

        if (purchaseBusy) {
            if (purchaseCallback != null) {
                purchaseCallback.onError(-509, "Operation too frequent", null, null);
            }
            return;
        }
        startOrderDelay();
        if (payComponent == null) {
            if (purchaseCallback != null) {
                purchaseCallback.onError(400, "Dependence of WA channel,you need integrate WA channel first", null, null);
            }
            return;
        }

        PurchaseQueryTask purchaseQueryTask = new PurchaseQueryTask(productInfo, new PurchaseQueryCallback(
                this, activity, productInfo, waProductId, extInfo, purchaseCallback));
        purchaseQueryTask.run();

    }

    /**
     * Build the developer payload sent with the purchase
     */
    private String buildPurchasePayload(String userId, String serverId, ProductInfo productInfo) {
        //max length : 20
        String tmpName = productInfo.getProductName();
        String pN;
        if (StringUtil.isEmpty(tmpName)) {
            pN = productInfo.getProductId();
        } else {
            pN = tmpName.replaceAll("[^\\u0001-\\u0127]", "").replaceAll("^\\s+", "").replaceAll("\\s", "-");
            if (StringUtil.isEmpty(pN)) {
                pN = productInfo.getProductName();
            } else if (pN.length() > 20) {
                pN = pN.substring(0, 20);
            }
        }
        return "{" +
                "'userId':'" + userId + "'," +
                "'serverId':'" + serverId + "'," +
                "'orderId':'" + productInfo.getOrderId() + "'," +
                "'productId':'" + productInfo.getProductId() + "'," +
                "'pN':" + JSONObject.quote(pN) + "," +
                "'priceAmountMicros':" + productInfo.getDefaultAmountMicro() + "," +
                "'pC':'" + productInfo.getDefaultCurrency() + "'," +
                "'vA':" + productInfo.getVirtualCoinAmount() + "," +
                "'vC':'" + productInfo.getVirtualCurrency() + "'," +
                "'pA':" + productInfo.getPriceAmountMicros() +
                "}";
    }

    /**
     * Send payment results
     */
    private void reportPurchase(String userId, String serverId, String orderId, Purchase purchase, WAPurchaseResult result, WACallback<WAPurchaseResult> purchaseCallback) {
        LogUtil.d(GgConstants.TAG, "WAGoogleIab--Report pay result to wa server/" + purchase);
        result.setPlatform("GOOGLE");
        GooglePayManager.getInstance().reportPurchase(userId, serverId, orderId, purchase, result, true, new PurchaseReportCallback(this, purchaseCallback, result));
    }

    /**
     * Cache item details
     */
    private void cacheProducts(List<ProductInfo> productInfos, List<ProductDetails> productDetailsList) {
        if (productInfos == null || productInfos.isEmpty() ||
                productDetailsList == null || productDetailsList.isEmpty()) {
            return;
        }

        synchronized (productCache) {
            productCache.clear();
            for (ProductInfo info : productInfos) {
                productCache.put(info.getProductId(), info);
            }
        }
        synchronized (productDetailsCache) {
            productDetailsCache.clear();
            for (ProductDetails productDetails : productDetailsList) {
                productDetailsCache.put(productDetails.getProductId(), productDetails);
            }
        }
        productsLoaded = true;
    }

    /**
     * Init channel info
     */
    public boolean setChannels(List<WASdkPayChannel> payChannels) {
        if (payChannels == null || payChannels.isEmpty()) {
            return false;
        }

        channels.clear();
        channels.addAll(payChannels);
        List<String> googleProductIds = new ArrayList<>();
        skuMapping.clear();
        for (WASdkPayChannel c : payChannels) {
            String pId = c.getChannelProductId();
            skuMapping.put(c.getWaProductId(), pId);

            if (!googleProductIds.contains(pId)) {
                googleProductIds.add(pId);
            }
        }
        queryProductDetails(googleProductIds);
        return true;
    }

    /**
     * Query single product details
     */
    private void querySingleProduct(String productId, WACallback<ProductInfo> callback) {
        if (StringUtil.isEmpty(productId)) {
            if (callback != null) {
                callback.onError(400, "Sku is empty", null, null);
            }
            return;
        }
        if (billingClient == null) {
            if (callback != null) {
                callback.onError(400, "Google BillingClient not setup", null, null);
            }
            return;
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        productList.add(product);

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> handleSingleProductResult(callback, billingResult, productDetailsList)
        );
    }

    private void handleSingleProductResult(WACallback<ProductInfo> callback, BillingResult billingResult, List<ProductDetails> productDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null && !productDetailsList.isEmpty()) {
            ProductInfo info = new ProductInfo();
            ProductDetails productDetails = productDetailsList.get(0);
            info.setProductId(productDetails.getProductId());
            info.setProductType(productDetails.getProductType());
            info.setTitle(productDetails.getTitle());
            info.setDescription(productDetails.getDescription());

            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
            if (oneTimePurchaseOfferDetails != null) {
                info.setFormattedPrice(oneTimePurchaseOfferDetails.getFormattedPrice());
                info.setPriceAmountMicros(oneTimePurchaseOfferDetails.getPriceAmountMicros());
                info.setPriceCurrencyCode(oneTimePurchaseOfferDetails.getPriceCurrencyCode());
            } else {
                LogUtil.e(GgConstants.TAG, "OneTimePurchaseOfferDetails 为空，商品：" + productDetails.getProductId());
            }
            synchronized (productCache) {
                productCache.put(info.getProductId(), info);
            }
            synchronized (productDetailsCache) {
                productDetailsCache.put(info.getProductId(), productDetails);
            }
            if (callback != null) {
                callback.onSuccess(200, "Query Sku success", info);
            }
        } else {
            logSkuDetailsFailure(billingResult, productDetailsList);
            if (callback != null) {
                String debugMsg = billingResult.getDebugMessage() + "(" + billingResult.getResponseCode() + ")";

                callback.onError(400,
                        "Query Sku failed：" + (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED ? "Please update your Play Store to the latest version." : debugMsg), null, null);
            }
        }
    }

    private void handleProductDetailsResult(BillingResult billingResult, List productDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {

            List<ProductInfo> productInfoList = new ArrayList<>();
            com.android.billingclient.api.ProductDetails productDetails;
            ProductInfo info;

            for (Object obj : productDetailsList) {
                productDetails = (com.android.billingclient.api.ProductDetails) obj;
                info = new ProductInfo();
                info.setProductId(productDetails.getProductId());
                info.setProductType(productDetails.getProductType());
                info.setTitle(productDetails.getTitle());
                info.setDescription(productDetails.getDescription());

                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
                if (oneTimePurchaseOfferDetails != null) {
                    info.setFormattedPrice(oneTimePurchaseOfferDetails.getFormattedPrice());
                    info.setPriceAmountMicros(oneTimePurchaseOfferDetails.getPriceAmountMicros());
                    info.setPriceCurrencyCode(oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                } else {
                    LogUtil.e(GgConstants.TAG, "OneTimePurchaseOfferDetails 为空，商品：" + productDetails.getProductId());
                }

                productInfoList.add(info);
            }
            cacheProducts(productInfoList, productDetailsList);
        } else {
            logSkuDetailsFailure(billingResult, productDetailsList);
            PurchaseLogger.log("QueryInventory", "Query inventory failed:" + billingResult.getResponseCode() + " - " + billingResult.getDebugMessage());
        }
    }

    /**
     * get products from local cache
     */
    public void getProducts(WACallback<Map<String, WAChannelProduct>> productsCallback) {
        if (productsCallback == null) {
            return;
        }
        Map<String, WAChannelProduct> products = buildChannelProducts();
        if (!productsLoaded || products.isEmpty()) {
            // Poll and get products
            ProductsPollTask task = new ProductsPollTask(this, productsCallback);
            Timer timer = new Timer();
            timer.schedule(new ProductsPollTimerTask(this, task, timer), 500);
            return;
        }
        LogUtil.d(GgConstants.TAG, "get google product success!");
        productsCallback.onSuccess(200, "success", products);
        pollCount = 0;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    /**
     * Listens for purchase updates of the pending purchase
     */
    private final class PurchaseUpdateListener implements PurchasesUpdatedListener {
        private String pendingPurchaseId;
        private ProductInfo pendingPurchaseInfo;
        private String developerPayload, extInfo;
        private WACallback<WAPurchaseResult> purchaseCallback;

        public void setPendingPurchase(String waProductId, ProductInfo productInfo, String developerPayload, String extraInfo, WACallback<WAPurchaseResult> dynamicPurchaseCallback) {
            pendingPurchaseId = waProductId;
            pendingPurchaseInfo = productInfo;
            this.developerPayload = developerPayload;
            this.extInfo = extraInfo;
            this.purchaseCallback = dynamicPurchaseCallback;

        }

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            WAPurchaseResult result = new WAPurchaseResult();
            result.setExtInfo(extInfo);
            boolean isPending = false;
            Purchase purchase = null;

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

                int state = (purchase = purchases.get(0)).getPurchaseState();
                switch (state) {
                    case Purchase.PurchaseState.PENDING:
                        // The purchase is still pending
                        LogUtil.d(GgConstants.TAG, "谷歌支付回调，ok-支付中 PurchaseState.PENDING");
                        isPending = true;
                        break;

                    case Purchase.PurchaseState.PURCHASED:
                        // The user has purchased the item
                        result.setCode(200);
                        result.setMessage("Pay success.");
                        LogUtil.d(GgConstants.TAG, "谷歌支付回调，ok-支付完成:" + purchase);

                        PurchaseLogger.log("Purchase result", "Pay success: " + purchase);
                        break;

                    case Purchase.PurchaseState.UNSPECIFIED_STATE:
                        result.setCode(-510);
                        result.setMessage("Pay failed: PurchaseState.UNSPECIFIED_STATE");
                        LogUtil.d(GgConstants.TAG, "谷歌支付回调，ok-未注册 PurchaseState.UNSPECIFIED_STATE");
                        PurchaseLogger.log("Purchase result", "Pay error:PurchaseState.UNSPECIFIED_STATE");
                        // The user has not yet purchased the item.
                        if (purchaseCallback != null) {
                            purchaseCallback.onError(-506, "item not owned", result, null);
                        }
                        break;
                    default:
                        break;
                }

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases == null) {
                LogUtil.d(GgConstants.TAG, "谷歌支付回调，兑换码");

            } else if (BillingClient.BillingResponseCode.USER_CANCELED == billingResult.getResponseCode()) {

                result.setCode(-100);
                result.setMessage("Pay canceled.");
                LogUtil.d(GgConstants.TAG, "谷歌支付回调，用户取消");
                PurchaseLogger.log("Purchase result", "Pay user canceled!");
            } else if (BillingClient.BillingResponseCode.BILLING_UNAVAILABLE == billingResult.getResponseCode()) {
                result.setCode(-305);
                result.setMessage("Pay error, google billing service unavailable");
                LogUtil.d(GgConstants.TAG, "谷歌支付回调，支付服务不可用");
                PurchaseLogger.log("Purchase result", "Pay error: Google billing service unavailable!");
                if (purchaseCallback != null) {
                    purchaseCallback.onError(-305, "Pay error, google billing service unavailable", result, null);
                }
            } else if (BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED == billingResult.getResponseCode()) {
                result.setCode(400);
                result.setMessage("Pay failed: item already owned");
                LogUtil.d(GgConstants.TAG, "谷歌支付回调，已拥有该商品-未消耗");
                PurchaseLogger.log("Purchase result", "Pay error: You have owned this sku!");
                if (purchaseCallback != null) {
                    purchaseCallback.onError(-505, "item already owned", result, null);
                }
            } else if (BillingClient.BillingResponseCode.ITEM_NOT_OWNED == billingResult.getResponseCode()) {
                result.setCode(-506);
                result.setMessage("Pay failed: item not owned");
                LogUtil.d(GgConstants.TAG, "谷歌支付回调，错误-未拥有该商品");
                PurchaseLogger.log("Purchase result", "Pay error: You have not owned this sku!");
                if (purchaseCallback != null) {
                    purchaseCallback.onError(-506, "item not owned", result, null);
                }
            } else {
                String message = billingResult.getDebugMessage();
                int code = billingResult.getResponseCode();

                result.setCode(400);
                result.setMessage("Pay failed:" + code + " - " + message);
                LogUtil.d(GgConstants.TAG, "谷歌支付回调，其他错误：" + code + " - " + message);
                PurchaseLogger.log("Purchase result", "Pay error: " + message);
                if (purchaseCallback != null) {
                    purchaseCallback.onError(400, "Pay error:" + message, result, null);
                }
            }

            if (isPending) {
                resetPending("isPending is true , 支付中");
                return;
            }

            if (developerPayload == null && result.getCode() == 200) {
                GooglePayManager.getInstance().checkUnusualOrder(purchase, billingClient);
                resetPending("mmDeveloperPayload is null and Result code is success");
                return;
            }


            String wmId = developerPayload;


            if (purchase != null) {
                result.setSku(purchase.getProducts().get(0));
                result.setWAProductId(pendingPurchaseId);
                result.setPlatformOrderId(purchase.getOrderId());
            }

            if (pendingPurchaseInfo != null) {
                result.setPriceAmountMicros(pendingPurchaseInfo.getPriceAmountMicros());
                result.setPriceCurrencyCode(pendingPurchaseInfo.getPriceCurrencyCode());
                result.setDefaultAmountMicro(pendingPurchaseInfo.getDefaultAmountMicro());
                result.setDefaultCurrency(pendingPurchaseInfo.getDefaultCurrency());
            }

            if (wmId == null && purchase == null) {
                LogUtil.d(GgConstants.TAG, "兑换码拦截");
                resetPending("developerPayload and purchase is null , 兑换码拦截");
                return;
            }

            try {
                //     1. Review the message load format
                if (wmId == null) {
                    LogUtil.e(GgConstants.TAG, "GoogleIab Error:: developerPayload is NULL");
                    resetPending("developerPayload is null , 缺少支付信息");
                    return;
                }
                JSONObject json = new JSONObject(wmId);
                String userId = json.optString("userId");
                String serverId = json.optString("serverId");
                String orderId = json.optString("orderId");
                long vA = json.optLong("vA");
                String vC = json.optString("vC");

                result.setVirtualCoinAmount(vA);
                result.setVirtualCurrency(vC);
                result.setOrderId(orderId);

                if (purchase != null && purchase.getAccountIdentifiers() != null) {
                    String ggId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                    if (!TextUtils.isEmpty(ggId) && !ggId.equals(orderId)) {
                        LogUtil.e("WA_INTERFACE_3.20.0", "onPurchasesUpdated: OrderId is not match, will not report. ggId:" + ggId + ", orderId:" + orderId);
                        return;
                    }
                }
                // Report to wa server

                reportPurchase(userId, serverId, orderId, purchase, result, purchaseCallback);

            } catch (JSONException e) {
                LogUtil.e(GgConstants.TAG, "WAGoogleIab---Parse purchase result error:" + LogUtil.getStackTrace(e));
                // Callback
                if (purchaseCallback != null) {
                    purchaseCallback.onError(400, "Parse payload json error: JSONException --" + e.getMessage(), result, e);
                }
            } finally {
                resetPending("finally");
            }
        }

        private void resetPending(String source) {
            LogUtil.d(GgConstants.TAG, "PurchasesUpdatedListener 重置订单对象:" + source);
            this.pendingPurchaseId = null;
            this.pendingPurchaseInfo = null;
            this.developerPayload = null;
            this.extInfo = null;
            this.purchaseCallback = null;
        }
    }

    /**
     * inner class :pay query task
     */
    private class PurchaseQueryTask implements Runnable {

        private WACallback<WAPurchaseResult> callback;
        private ProductInfo product;

        public PurchaseQueryTask(ProductInfo product, WACallback<WAPurchaseResult> purchaseCallback) {
            this.product = product;
            this.callback = purchaseCallback;
        }

        @Override
        public void run() {
            final WAPurchaseResult result = new WAPurchaseResult();
            result.setPlatform("GOOGLE");
            result.setCode(200);
            result.setMessage("Sku status ok!");
            try {
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchases) -> onPurchaseQueried(result, billingResult, purchases));
            } catch (Exception queryEx) {
                result.setCode(400);
                result.setMessage("Query inventory error");
                LogUtil.e(GgConstants.TAG, "WAGoogleIab--Query inventory error: " + LogUtil.getStackTrace(queryEx));
                postResult(result);
            }
        }

        private void onPurchaseQueried(WAPurchaseResult result, BillingResult billingResult, List purchases) {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                postResult(result);
                return;
            }
            List<String> skus = new ArrayList<>();
            Map<String, Purchase> purchaseMap = new HashMap<>();
            for (Purchase p : (List<Purchase>) purchases) {
                skus.add(p.getSkus().get(0));
                purchaseMap.put(p.getSkus().get(0), p);
            }

            if (!skus.contains(product.getProductId())) {
                // Check pass
                postResult(result);
                return;
            }

            // Sku has be owned
            // 1.Check locally
            // 2.Query and report
            result.setCode(-505);
            result.setMessage("You have owned this sku and unconsumed, please try again later");
            PurchaseLogger.log("Purchase", "Product can not buy now: You have owned this sku id(" + product.getProductId() + ")");

            WAPayReportBean lastOrderBean = null;
            // Find the local order if have
            Collection<WAPayReportBean> waPayReportBeanCollection = payComponent.getPayReporterMemoryCache().values();
            for (WAPayReportBean bean : waPayReportBeanCollection) {
                String platformOrderId = bean.getPlatformOrderId();
                int orderStatus = bean.getOrderStatus();
                Purchase purchase = purchaseMap.get(product.getProductId());
                if ("GOOGLE".equals(bean.getPlatform()) && orderStatus == 1 && purchase.getOrderId().equals(platformOrderId)) {
                    lastOrderBean = bean;
                    break;
                }
            }

            int autoFixUnusualOrder = prefHelper.getInt("sp_key_unusual_order_report", 0);
            if (lastOrderBean == null && (
                    autoFixUnusualOrder == 1 || autoFixUnusualOrder == 3)) {

                // Local order is null
                // Query last order for the owned purchase
                LastOrderQuery lastOrderQuery = new LastOrderQuery();
                Purchase purchase = purchaseMap.get(product.getProductId());
                AbnormalOrderInfo lastOrderInfo = lastOrderQuery.queryLastOrder(purchase);
                if (lastOrderInfo.getCode() == 200) {
                    WAPayReportBean payReportBean = new WAPayReportBean(
                            "GOOGLE",
                            WASdkProperties.getInstance().getUserId(),
                            lastOrderInfo.getServerId(),
                            lastOrderInfo.getOrderId(),
                            lastOrderInfo.getDefaultAmountMicros(),
                            product.getPriceAmountMicros(),
                            lastOrderInfo.getVirtualCoinAmount().longValue(),
                            lastOrderInfo.getVirtualCurrency(),
                            1
                    );
                    payReportBean.setPlatformOrderId(purchase.getOrderId());
                    payReportBean.setPlatformPayToken(purchase.getPurchaseToken());
                    payReportBean.setGameUserId(WASdkProperties.getInstance().getGameUserId());
                    payReportBean.putExtra("extra_google_purchase", purchase);
                    payReportBean.setProductName(lastOrderInfo.getProductName());
                    payReportBean.setDefaultCurrency(lastOrderInfo.getDefaultCurrency());
                    try {
                        JSONObject verifyJson = new JSONObject();
                        verifyJson.putOpt("purchaseData", purchase.getOriginalJson());
                        verifyJson.putOpt("dataSignature", purchase.getSignature());
                        verifyJson.putOpt("googleAbnormal", "1");
                        payReportBean.putExtra("extVerifyInfo", verifyJson.toString());
                        lastOrderBean = payReportBean;
                    } catch (JSONException jsonException) {
                        LogUtil.e(GgConstants.TAG, "Google report purchase error: create extVerifyInfo error!\n" + LogUtil.getStackTrace(jsonException));
                    }

                } else if (4074 == lastOrderInfo.getCode()) {
                    // Last order is null

                    String serverId = WASdkProperties.getInstance().getServerId();
                    String sku = purchase.getSkus().get(0);
                    WAPayReportBean bean = new WAPayReportBean(
                            "GOOGLE",
                            WASdkProperties.getInstance().getUserId(),
                            serverId,
                            "",
                            0,
                            product.getPriceAmountMicros(),
                            0,
                            "",
                            1
                    );
                    bean.setPlatformOrderId(purchase.getOrderId());
                    bean.setPlatformPayToken(purchase.getPurchaseToken());
                    bean.setGameUserId(WASdkProperties.getInstance().getGameUserId());
                    bean.putExtra("extra_google_purchase", purchase);
                    bean.setProductName(lastOrderInfo.getProductName());
                    bean.setDefaultCurrency(lastOrderInfo.getDefaultCurrency());
                    bean.setChannelProductId(sku);
                    try {
                        JSONObject verifyJson = new JSONObject();
                        verifyJson.putOpt("purchaseData", purchase.getOriginalJson());
                        verifyJson.putOpt("dataSignature", purchase.getSignature());
                        bean.putExtra("extVerifyInfo", verifyJson.toString());
                        lastOrderBean = bean;
                    } catch (JSONException jsonException) {
                        LogUtil.e(GgConstants.TAG, "Google report purchase error: create extVerifyInfo error!\n" + LogUtil.getStackTrace(jsonException));
                    }
                    LogUtil.i(GgConstants.TAG, "最后一笔订单为空，开始兑换码流程..." + bean);
                } else {
                    LogUtil.e(GgConstants.TAG, "WAGoogleIab--Get Last order error ：" + lastOrderInfo.getMessage());
                }

            }
            if (lastOrderBean == null) {
                LogUtil.e(GgConstants.TAG, "掉单！WAGoogleIab--Get WAPayReportBean fail,waPayReportBean is null");
                postResult(result);
                return;
            }

            // Report the recovered order
            Purchase purchase = purchaseMap.get(product.getProductId());
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                lastOrderBean.setOrderStatus(1);
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // Pending purchases keep their current order status
            }
            GooglePayManager.getInstance().reportPurchaseResult(lastOrderBean, false, null);
            skus.remove(product.getProductId());

            postResult(result);

        }

        private void postResult(final WAPurchaseResult result) {
            new Handler(Looper.getMainLooper()).post(() -> dispatchResult(result));
        }

        private void dispatchResult(WAPurchaseResult result) {
            if (callback == null) {
                return;
            }
            switch (result.getCode()) {
                case 200:
                    callback.onSuccess(result.getCode(), result.getMessage(), result);
                    break;
                case -100:
                    callback.onCancel();
                    break;
                default:
                    callback.onError(result.getCode(), result.getMessage(), result, null);
                    break;
            }

        }
    }

    /**
     * inner class :handle google billing connected
     */
    class BillingConnectionListener implements BillingClientStateListener {
        private long retryDelay = 1000;
        private final Handler retryHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 100) {
                    retryDelay = Math.min(retryDelay * 2, 600000);
                    LogUtil.w(GgConstants.TAG, "Billing 开始重连，下一次尝试间隔：" + retryDelay);
                    if (billingClient != null) {
                        billingClient.startConnection(BillingConnectionListener.this);
                    }
                }
                return false;
            }
        });

        private WACallback<WAResult> callback;

        public BillingConnectionListener(WACallback<WAResult> initCallback) {
            callback = initCallback;
        }

        @Override
        public void onBillingServiceDisconnected() {
            // try to restart
            PurchaseLogger.log("Initialize", "Google billing service disconnected.");
            LogUtil.w(GgConstants.TAG, "Billing 连接断开 state：" + billingClient.getConnectionState() +
                    " [0-断开,1-连接中,2-连接,3-关闭]，延迟重连：" + retryDelay);
            retryHandler.removeMessages(100);
            retryHandler.sendEmptyMessageDelayed(100, retryDelay);
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            LogUtil.d(GgConstants.TAG, "Billing 连接完成：" + billingClient.getConnectionState() + "  [2-已连接]");
            if (billingResult.getResponseCode() ==
                    BillingClient.BillingResponseCode.OK) {
                if (isProductDetailsSupported()) {
                    if (callback != null) {
                        callback.onSuccess(200, "Google billing initialized success", null);
                    }
                    PurchaseLogger.log("Initialize", "Google billing initialized success");
                } else {
                    if (callback != null) {
                        callback.onError(400, "Google Billing not support ProductDetails API,please update Play Store.", null, null);
                    }
                    PurchaseLogger.log("Initialize", "Google Billing not support ProductDetails API");
                }
            } else {
                int code;
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        code = -100;
                        break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        code = -502;
                        break;
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        code = -503;
                        break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        code = -504;
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        code = -505;
                        break;
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                        code = -506;
                        break;
                    default:
                        code = 400;
                        break;
                }

                String error = "Billing 连接失败：" + billingResult.getResponseCode() + "...." +
                        billingResult.getDebugMessage();
                LogUtil.w(GgConstants.TAG, error);
                PurchaseLogger.log("Initialize", "BillingClient initialize failed: "+ billingResult.getDebugMessage());
                if (callback != null) {
                    callback.onError(code, billingResult.getDebugMessage(), null, null);
                }
            }
            callback = null;
        }
    }

}
