/*
 * Bridges Google Play Billing purchases to the SDK's pay reporter. It finds purchases that were
 * never consumed and either re-reports or recovers them, consumes purchases one at a time, and
 * sends payment tracking events. After init registers the report and login observers, a successful
 * login runs syncHandConsume on a new thread and queryUnconsumedPurchases later. The first asks
 * the server which product IDs to consume and feeds matching purchases into enqueueConsume. The
 * second either resends a cached report bean or hands off to checkUnusualOrder, which looks up
 * price details, queries the last server order on WAExecutor, then posts a report back to the main
 * looper.
 */
package com.wa.sdk.google.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.gg.GgConstants;
import com.wa.sdk.gg.GgSdkInfo;
import com.wa.sdk.gg.pay.order.LastOrderQuery;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.observer.WAPayReportObserver;
import com.wa.sdk.track.WATrackProxy;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.observer.WAUserObserver;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayManager {

    /**
     * Purchases waiting for consumeAsync, in arrival order: enqueueConsume appends to the back and
     * consumeNext takes from the front.
     */
    private final Deque<Purchase> pendingPurchases = new ArrayDeque<>();
    /**
     * Report info keyed by Google order ID. For each purchase it handles, reportPurchaseEvent
     * reads the entry and then removes it.
     */
    final Map<String, WAPayReportBean> reportBeans = new HashMap<>();
    /**
     * Held weakly so the singleton does not keep a Context alive. Readers such as
     * reportPurchaseEvent and trackSelfHandTransaction skip tracking once it has been cleared.
     */
    private WeakReference<Context> contextRef;
    /**
     * True while a consumeAsync call started by consumeNext is outstanding; consumeNext starts
     * nothing while it is set.
     */
    boolean consuming = false;
    private static GooglePayManager instance;

    /**
     * Set by the first init call. reportPurchase throws while it is false, and the login observer
     * only schedules the unconsumed query when it is true.
     */
    public boolean initialized = false;
    private final WAUserObserver userObserver = new UserLoginObserver(this);
    private WAIPay payComponent;
    private WASharedPrefHelper prefHelper;

    private GooglePayManager() {
    }

    private WAPayReportObserver payReportObserver = new PurchaseReportObserver(this);

    /**
     * Lazily creates the single instance under a lock on the class object, so the worker thread
     * and the main thread both get the same manager.
     */
    public static GooglePayManager getInstance() {
        synchronized (GooglePayManager.class) {
            if (instance == null)
                instance = new GooglePayManager();
        }
        return instance;
    }

    /**
     * 查询未消耗的商品
     */
    public void queryUnconsumedPurchases() {
        LogUtil.d(GgConstants.TAG, "开始查询未消耗 queryPurchases ...");
        // Returns silently when billing is not connected; nothing in this method retries.
        if (!GoogleBillingManager.getInstance().isBillingConnected()) {
            return;
        }
        // Only one-time (INAPP) purchases are queried. The result arrives asynchronously in the
        // billing callback and is handled by onUnconsumedQueried.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        GoogleBillingManager.getInstance().getBillingClient().queryPurchasesAsync(params, (billingResult, list) -> {
            onUnconsumedQueried(billingResult, list);
        });
    }

    /**
     * 查询指定商品，进行手动消耗
     */
    void syncHandConsume() {
        LogUtil.d(GgConstants.TAG, "Google支付上报，开始手动消耗查询...");
        // TreeMap keeps the form parameters sorted by name.
        SortedMap<String, String> params = new TreeMap<>();
        String sdkVersion = GgSdkInfo.SDK_VERSION;
        String os = WASdkProperties.getInstance().getOS();
        String clientId = WASdkProperties.getInstance().getClientId();
        String appId = WASdkProperties.getInstance().getSdkAppId();
        String userId = WASdkProperties.getInstance().getUserId();

        // The MD5 input concatenates app ID, app key, client ID, SDK version, the literal platform
        // strings, OS, user ID and "GOOGLE" in this fixed order. Any change to the order or to a
        // literal changes the osign value sent below.
        String key = appId + WASdkProperties.getInstance().getSdkAppKey()
                + clientId + sdkVersion + "android" + os + "android" + "android" + userId + "GOOGLE";

        String sign;
        try {
            sign = WAUtil.getMD5Hex(key);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(GgConstants.TAG, "Google支付上报，手动消耗sign异常：" + LogUtil.getStackTrace(e));
            // If MD5 is unavailable, the request is still sent, with an empty osign.
            sign = "";
        }
        params.put("sdkVer", sdkVersion);
        params.put("sdkType", "android");
        params.put("os", os);
        params.put("runPlatform", "android");
        params.put("gamePlatform", "android");
        params.put("clientId", clientId);
        params.put("appId", appId);
        params.put("userId", userId);
        params.put("platform", "GOOGLE");
        params.put("osign", sign);
        LogUtil.d(GgConstants.TAG, "Google支付上报，手动消耗请求参数:" + params);
        try {
            // This is a synchronous HTTP POST, so it must not run on the Android main thread;
            // UserLoginObserver calls this method from a new Thread.
            HttpResult<String> result = HttpRequest.httpPostRequest(GgConstants.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/pay/get_finish_products.do", params);
            if (HttpURLConnection.HTTP_OK == result.getResponseCode()) {
                String response = result.getResponseData();
                JSONObject responseJson = new JSONObject(response);
                int code = responseJson.optInt("code");
                if (code == 200) {
                    long lastTime = 0;
                    if (responseJson.has("time")) {
                        lastTime = responseJson.optLong("time");
                    }
                    // A missing or zero time means there is nothing to consume.
                    if (lastTime != 0) {
                        String keyOfLastTime = "last_consume_time_" + userId;
                        WASharedPrefHelper consumePreference = WASharedPrefHelper.newInstance(contextRef.get().getApplicationContext(), "hand_consume_config");
                        long lastLocalTime = consumePreference.getLong(keyOfLastTime, 0);
                        // The server time works as a per-user version stamp, and the new time is
                        // saved before consuming, so a list is handled at most once even if
                        // consumption fails. Example: stored 1700 and server 1700 returns here;
                        // server 1800 saves 1800 and continues.
                        if (lastLocalTime != lastTime) {
                            consumePreference.saveLong(keyOfLastTime, lastTime);
                        } else {
                            return;
                        }
                        JSONArray jsonArray = responseJson.optJSONArray("productIds");
                        // A missing productIds array ends the method, but the new time has already
                        // been saved.
                        if (jsonArray == null)
                            return;
                        List<String> productIds = new ArrayList<>();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                productIds.add(jsonArray.getString(i));
                            }
                            LogUtil.d(GgConstants.TAG, "开始手动消耗商品：" + productIds);
                            // Consumption happens later and asynchronously, through a fresh
                            // purchase query in consumeListedSkus.
                            consumeListedSkus(productIds);
                        }
                    }
                } else {
                    LogUtil.e(GgConstants.TAG, "Google支付上报，手动消耗请求错误:" + code);
                }
            } else {
                LogUtil.e(GgConstants.TAG, "Google支付上报，手动消耗请求错误：" + result.getResponseCode());
            }
        } catch (Exception e) {
            LogUtil.e(GgConstants.TAG, "Google支付上报，手动消耗过程发生异常：" + LogUtil.getStackTrace(e));
        }
    }

    public void init(Context context) {
        // The prefs helper is created whenever it is still missing, regardless of the initialized
        // flag.
        if (prefHelper == null) {
            prefHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
        }
        // Only the first call wires up the pay component and the user observer. Later calls just
        // replace a cleared context reference.
        if (!initialized) {
            contextRef = new WeakReference<>(context);
            payComponent = WAComponentFactory.createComponent("WINGA", "PAY");
            // If no WINGA pay component exists, initialized still becomes true, and
            // reportPurchaseResult then answers any callback with 400.
            if (payComponent != null) {
                payComponent.initializePayReporter(context);
                payComponent.registerReportPurchaseObserver(payReportObserver);
            }
            initialized = true;
            // The user observer is what starts syncHandConsume and queryUnconsumedPurchases after
            // a login.
            WAIUser iUser = WAComponentFactory.createComponent("WINGA", "USR");
            if (iUser != null) {
                iUser.registerUserObserver(userObserver);
            }
        } else {
            if (contextRef == null || contextRef.get() == null) {
                contextRef = new WeakReference<>(context);
            }
        }
    }

    /**
     * 上报支付成功事件
     */
    final void reportPurchaseEvent(Purchase purchase) {
        WAPayReportBean reportInfo = reportBeans.get(purchase.getOrderId());
        // Without a stored bean for this order, nothing is tracked.
        if (reportInfo == null) {
            reportBeans.remove(purchase.getOrderId());
            return;
        }

        try {
            // NoPostEvent 1 suppresses all tracking; the finally block still removes the bean.
            if (reportInfo.getNoPostEvent() == 1) {
                LogUtil.w(GgConstants.TAG, "NoPostEvent为 1 不上报 ghw_payment");
                return;
            }
            String userId = reportInfo.getUserId();
            String serverId = reportInfo.getServerId();
            String orderId = reportInfo.getOrderId();
            String defaultCurrency = reportInfo.getDefaultCurrency();
            float dollarPrice = WAUtil.microsToDollar(reportInfo.getDefaultAmountMicros());
            long virtualCoinAmount = reportInfo.getVirtualCoinAmount();
            String virtualCurrency = reportInfo.getVirtualCurrency();
            // Only the first SKU is reported, and iapAmount below is fixed at 1.
            String iapId = purchase.getSkus().get(0);//Google 商品ID
            String iapName = reportInfo.getProductName();

            /**
             * 用户ID
             */
            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("userId", userId);
            /**
             * 服务器ID
             */
            eventValues.put("serverId", serverId);
            /**
             * 交易ID
             */
            eventValues.put("transactionId", orderId);
            /**
             * 支付类型
             */
            eventValues.put("paymentType", "GOOGLE");
            /**
             * 货币种类(基准货币)
             */
            eventValues.put("currencyType", defaultCurrency);
            /**
             * 货币金额(基准货币)
             */
            eventValues.put("currencyAmount", dollarPrice);
            /**
             * 虚拟币数量
             */
            eventValues.put("virtualCoinAmount", virtualCoinAmount);
            /**
             * 虚拟币种类
             */
            eventValues.put("virtualCurrency", virtualCurrency);
            /**
             * 商品ID
             */
            eventValues.put("iapId", iapId);
            /**
             * 商品名称
             */
            eventValues.put("iapName", iapName);
            /**
             * 商品数量
             */
            eventValues.put("iapAmount", 1);
            /**
             * 角色等级
             */
            eventValues.put("level", WASdkProperties.getInstance().getLevel());

            Context context = contextRef.get();
            if (context != null) {
                // The ghw_payment event uses the converted amount as its value and excludes the
                // WINGA channel through disableChannel.
                WATrackProxy.trackEvent(context, new WAEvent.Builder().setDefaultEventName("ghw_payment")
                        .setDefaultValue(dollarPrice).setDefaultEventValues(eventValues)
                        .disableChannel("WINGA").build());
            }
            /**
             * Chartboost上报
             */
            WAComponent cbTracker = WASdkProperties.getInstance().getComponent("CHARTBOOST", "TRA");
            // A missing tracker component ends the method early; the finally block still clears
            // the bean.
            if (cbTracker == null) {
                LogUtil.v(GgConstants.TAG, "Chartboost未集成，该渠道不上报支付事件");
                return;
            }
            try {
                // The tracker class is loaded by name, instantiated through its no-arg constructor
                // and called by reflection with seven strings. A failure is logged and does not
                // stop the bean from being removed.
                Class<?> cbTrackerImpl = Class.forName(cbTracker.getValue());
                try {
                    Method trackInAppPurchaseEvent = cbTrackerImpl.getMethod("trackInAppGooglePlayPurchaseEvent", String.class, String.class, String.class, String.class, String.class, String.class, String.class);
                    trackInAppPurchaseEvent.setAccessible(true);
                    Object instance = cbTrackerImpl.newInstance();
                    trackInAppPurchaseEvent.invoke(instance,
                            iapName,//名称
                            iapName,//描述
                            defaultCurrency + " " + dollarPrice,//价格：货币 + 空格 + 金额
                            defaultCurrency,//货币
                            purchase.getSkus().get(0),//sku
                            purchase.getOriginalJson(),//数据
                            purchase.getSignature()//签名
                    );
                } catch (Exception e) {
                    LogUtil.e(GgConstants.TAG, "WAGGPay--Chartboost track not supported");
                    LogUtil.e(GgConstants.TAG, "WAGGPay--exception:" + LogUtil.getStackTrace(e));
                }
            } catch (Exception e) {
                LogUtil.e(GgConstants.TAG, "WAGGPay--Chartboost track not supported");
                LogUtil.e(GgConstants.TAG, "WAGGPay--exception:" + LogUtil.getStackTrace(e));
            }
        } catch (Exception e) {
            LogUtil.e(GgConstants.TAG, "Google支付上报，事件采集异常：" + LogUtil.getStackTrace(e));
        } finally {
            // Because removal is in finally, each order's bean drives at most one tracking
            // attempt, whichever path returns.
            reportBeans.remove(purchase.getOrderId());
        }
    }


    void reportPurchase(String userId, String serverId, String orderId, Purchase purchase, WAPurchaseResult result, boolean resend, WACallback<WAPayReportResult> callback) {
        // init must have run before this is called.
        if (!initialized) {
            throw new IllegalStateException("Reporter uninitialized!");
        }
        // Maps the purchase result code to a report order status.
        int reportOrderStatus = WAPayReportResult.fromPayStatus(result.getCode());
        WAPayReportBean payReportBean = new WAPayReportBean("GOOGLE", userId, serverId, orderId,
                result.getDefaultAmountMicro(), result.getPriceAmountMicros(), result.getVirtualCoinAmount(), result.getVirtualCurrency(), reportOrderStatus);
        payReportBean.setPlatformOrderId(result.getPlatformOrderId());
        // The token and signed purchase JSON are attached only when a Purchase exists. A null
        // purchase is still stored under extra_google_purchase.
        if (purchase != null) {
            payReportBean.setPlatformPayToken(purchase.getPurchaseToken());
            JSONObject extInfo = new JSONObject();
            try {
                extInfo.putOpt("purchaseData", purchase.getOriginalJson());
                extInfo.putOpt("dataSignature", purchase.getSignature());
                payReportBean.putExtra("extVerifyInfo", extInfo.toString());
            } catch (JSONException e) {
                LogUtil.e(GgConstants.TAG, "Google report purchase error: create extVerifyInfo error!\n" + LogUtil.getStackTrace(e));
            }
        }
        payReportBean.setDefaultCurrency(result.getDefaultCurrency());
        payReportBean.setGameUserId(WASdkProperties.getInstance().getGameUserId());
        payReportBean.putExtra("extra_google_purchase", purchase);
        reportPurchaseResult(payReportBean, resend, callback);
    }

    private void onUnconsumedQueried(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            LogUtil.d(GgConstants.TAG, "未消耗查询成功");
            if (!purchases.isEmpty()) {
                /**
                 * Purchase 的 orderId 是 google 侧的订单 id
                 */
                Map<String, WAPayReportBean> localReportHistory = new HashMap<>();
                // Indexes the reporter's memory cache by platform order ID, which is the Google
                // order ID. Only GOOGLE beans with status 1 and a non-empty ID are included.
                Map<String, WAPayReportBean> queryHistory = payComponent.getPayReporterMemoryCache();
                for (WAPayReportBean value : queryHistory.values()) {
                    String key = value.getPlatformOrderId();
                    int state = value.getOrderStatus();
                    String channel = value.getPlatform();
                    if ("GOOGLE".equals(channel) && state == 1 && !TextUtils.isEmpty(key))
                        localReportHistory.put(key, value);
                }
                for (Purchase purchase : purchases) {
                    WAPayReportBean resendCacheBean = localReportHistory.get(purchase.getOrderId());
                    // A cached bean that has a game order ID is resent as it is; any other
                    // purchase goes to the unusual-order check.
                    if (resendCacheBean != null && !TextUtils.isEmpty(resendCacheBean.getOrderId())) {
                        getInstance().reportPurchaseResult(resendCacheBean, true, null);
                    } else {
                        String userId;
                        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                        userId = WASdkProperties.getInstance().getUserId();
                        if (accountIdentifiers != null && !StringUtil.isEmpty(accountIdentifiers.getObfuscatedAccountId())) {
                            userId = AccountIdHelper.decrypt("ACCOUNT_ID_KEY_PLACEHOLDER", accountIdentifiers.getObfuscatedAccountId());
                        }
                        // A missing or "-1" user ID skips only this purchase; the loop moves on to
                        // the next one.
                        if (TextUtils.isEmpty(userId) || "-1".equals(userId)) {
                            LogUtil.w(GgConstants.TAG, "缺少userId，跳过获取最近订单后续过程");
                            continue;
                        }
                        // The userId computed here is not passed on; reportUnusualOrder derives it
                        // again.
                        checkUnusualOrder(purchase, GoogleBillingManager.getInstance().getBillingClient());
                    }
                }
            }
        } else {
            LogUtil.e(GgConstants.TAG, "未消耗查询失败: " + result.getDebugMessage());
        }
    }

    /**
     * Tracks a WINGA-channel event for a purchase consumed because the server listed it. It
     * carries the current user, server and first SKU, and is skipped if the context is gone.
     */
    private void trackSelfHandTransaction(Purchase purchase) {
        String userId = WASdkProperties.getInstance().getUserId();
        String serverId = WASdkProperties.getInstance().getServerId();
        String iapId = purchase.getSkus().get(0);

        /**
         * 用户ID
         */
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("userId", userId);
        /**
         * 服务器ID
         */
        eventValues.put("serverId", serverId);
        /**
         * 商品ID
         */
        eventValues.put("iapId", iapId);

        Context context = contextRef.get();
        if (context != null) {
            WATrackProxy.trackEvent(context, new WAEvent.Builder()
                    .setChannelEventName("WINGA","iap_self_hand_transaction_event ")
                    .setDefaultEventValues(eventValues).build());
        }
    }

    public void checkUnusualOrder(Purchase purchase, BillingClient billingClient) {
        // Only values 1 and 3 enable this check; the default 0 and any other value do nothing.
        int reportConfig = prefHelper.getInt("sp_key_unusual_order_report", 0);
        if (reportConfig == 1 || reportConfig == 3) {
            ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            // Details are fetched for the first product of the purchase only.
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(purchase.getProducts().get(0))
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());

            billingClient.queryProductDetailsAsync(
                    QueryProductDetailsParams.newBuilder().setProductList(productList).build(),
                    (billingResult, productDetailsList) -> {
                        onUnusualProductDetails(purchase, billingResult, productDetailsList);
                    });
        }
    }

    private static void onUnusualProductDetails(Purchase purchase, BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // A failed query or an empty list drops the order without logging.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                || productDetailsList == null || productDetailsList.isEmpty()) {
            return;
        }
        ProductDetails productDetails = productDetailsList.get(0);

        ProductDetails.OneTimePurchaseOfferDetails oneTimeOffer = productDetails.getOneTimePurchaseOfferDetails();

        // Without a one-time offer, the price stays 0 and the report still goes ahead.
        long priceMicros = 0;
        if (oneTimeOffer != null) {
            priceMicros = oneTimeOffer.getPriceAmountMicros();
        } else {
            LogUtil.e(GgConstants.TAG, "OneTimePurchaseOfferDetails 为空，商品：" + productDetails.getProductId());
        }
        final long finalPriceMicros = priceMicros;

        // queryLastOrder returns its result synchronously, so it runs on WAExecutor rather than on
        // the billing callback thread.
        WAExecutor.getInstance().addExecTask(() -> {
            reportUnusualOrder(purchase, finalPriceMicros);
        });
    }

    private static void reportUnusualOrder(Purchase purchase, long priceMicros) {
        LastOrderQuery lastOrderQuery = new LastOrderQuery();
        com.wa.sdk.gg.pay.order.model.AbnormalOrderInfo abnormalOrderInfo = lastOrderQuery.queryLastOrder(purchase);
        // Code 200: server ID, game order ID, amounts and product come from the last server order,
        // and the price comes from the product details. The bean carries status 1 and
        // googleAbnormal set to "1".
        if (abnormalOrderInfo.getCode() == 200) {
            String userId = WASdkProperties.getInstance().getUserId();
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            if (accountIdentifiers != null && !StringUtil.isEmpty(accountIdentifiers.getObfuscatedAccountId())) {
                userId = AccountIdHelper.decrypt("ACCOUNT_ID_KEY_PLACEHOLDER", accountIdentifiers.getObfuscatedAccountId());
            }
            WAPayReportBean reportInfo = new WAPayReportBean("GOOGLE", userId, abnormalOrderInfo.getServerId(), abnormalOrderInfo.getOrderId(), abnormalOrderInfo.getDefaultAmountMicros(), priceMicros, abnormalOrderInfo.getVirtualCoinAmount(), abnormalOrderInfo.getVirtualCurrency(), 1);
            reportInfo.setPlatformOrderId(purchase.getOrderId());
            reportInfo.setPlatformPayToken(purchase.getPurchaseToken());
            reportInfo.setGameUserId(abnormalOrderInfo.getGameUserId());
            reportInfo.putExtra("extra_google_purchase", purchase);
            reportInfo.setProductName(abnormalOrderInfo.getProductName());
            reportInfo.setDefaultCurrency(abnormalOrderInfo.getDefaultCurrency());
            JSONObject extInfo = new JSONObject();
            try {
                extInfo.putOpt("purchaseData", purchase.getOriginalJson());
                extInfo.putOpt("dataSignature", purchase.getSignature());
                extInfo.putOpt("googleAbnormal", "1");
                reportInfo.putExtra("extVerifyInfo", extInfo.toString());
            } catch (JSONException e) {
                LogUtil.e(GgConstants.TAG, "Google report purchase error: create extVerifyInfo error!\n" + LogUtil.getStackTrace(e));
            }
            // Reporting is posted back to the main looper, so reportPurchaseResult runs on the
            // main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                reportPaidOrder(reportInfo);
            });
        } else if (abnormalOrderInfo.getCode() == 4074) {
            String serverId = WASdkProperties.getInstance().getServerId();
            String userId = WASdkProperties.getInstance().getUserId();
            String productId = purchase.getSkus().get(0);
            WAPayReportBean reportInfo = new WAPayReportBean("GOOGLE", userId, serverId, "", 0, priceMicros, 0, "", 1);
            reportInfo.setPlatformOrderId(purchase.getOrderId());
            reportInfo.setPlatformPayToken(purchase.getPurchaseToken());
            reportInfo.setGameUserId(WASdkProperties.getInstance().getGameUserId());
            reportInfo.putExtra("extra_google_purchase", purchase);
            reportInfo.setProductName(abnormalOrderInfo.getProductName());
            reportInfo.setDefaultCurrency(abnormalOrderInfo.getDefaultCurrency());
            reportInfo.setChannelProductId(productId);
            JSONObject extInfo = new JSONObject();
            try {
                extInfo.putOpt("purchaseData", purchase.getOriginalJson());
                extInfo.putOpt("dataSignature", purchase.getSignature());
                reportInfo.putExtra("extVerifyInfo", extInfo.toString());
            } catch (JSONException e) {
                LogUtil.e(GgConstants.TAG, "Google report purchase error: create extVerifyInfo error!\n" + LogUtil.getStackTrace(e));
            }
            LogUtil.d(GgConstants.TAG, "查询不到最近一笔订单，开始兑换码流程:" + reportInfo);
            new Handler(Looper.getMainLooper()).post(() -> {
                reportExchangeCodeOrder(reportInfo);
            });
        } else {
            // Any other code is only logged; the purchase stays unconsumed for a later query.
            LogUtil.e(GgConstants.TAG, "Google支付上报，获取最后一笔订单异常：" + abnormalOrderInfo.getMessage());
        }
    }

    private static void reportPaidOrder(WAPayReportBean reportInfo) {
        // Forces status 1 and resends without a callback, exactly like reportExchangeCodeOrder
        // below.
        reportInfo.setOrderStatus(1);
        getInstance().reportPurchaseResult(reportInfo, true, null);
    }

    private static void reportExchangeCodeOrder(WAPayReportBean reportInfo) {
        reportInfo.setOrderStatus(1);
        getInstance().reportPurchaseResult(reportInfo, true, null);
    }

    /**
     * 将 Purchase 对象放入消耗队列中
     */
    protected void enqueueConsume(Purchase purchase) {
        // A null purchase is ignored.
        if (purchase == null)
            return;
        pendingPurchases.offerLast(purchase);
        // Tries to start at once; if a consumption is already running, the purchase waits in the
        // queue.
        consumeNext();

    }

    final void consumeNext() {
        if (consuming) return;
        if (pendingPurchases.isEmpty()) return;
        Purchase item = pendingPurchases.pollFirst();
        if (item == null) return;

        // 检测连接状态
        if (!GoogleBillingManager.getInstance().isBillingConnected()) {
            return;
        }

        // The flag is set before the async call, so any consumeNext call made meanwhile returns
        // without starting a second consumption.
        consuming = true;
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(item.getPurchaseToken()).build();
        // The listener receives this manager, the purchase and the params it was built from.
        GoogleBillingManager.getInstance().getBillingClient().consumeAsync(params, new ConsumeResultListener(this, item, params));
    }

    // 上报支付结果
    public void reportPurchaseResult(WAPayReportBean reportInfo, boolean resend, WACallback<WAPayReportResult> callback) {
        // Reads the field once into a local, so the null check and the call use the same
        // component.
        WAIPay payComponent = this.payComponent;
        if (payComponent == null) {
            if (callback != null) {
                // Without a pay component nothing is reported; a null callback just means a silent
                // return.
                callback.onError(400, "Dependence of WA Sdk,you need integrate WA Sdk first", null, null);
            }
            return;
        }
        payComponent.reportPurchaseResult(reportInfo, resend, callback);
    }


    private void consumeListedSkus(List<String> consumeProducts) {
        // A null or empty list does nothing.
        if (consumeProducts == null || consumeProducts.size() == 0) return;
        // A fresh query means only purchases the account still holds get consumed.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        GoogleBillingManager.getInstance().getBillingClient().queryPurchasesAsync(params, (billingResult, list) -> {
            onSkuListQueried(consumeProducts, billingResult, list);
        });
    }

    private void onSkuListQueried(List<String> consumeProducts, BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (!purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    // Matching uses the first SKU only. Each match is queued for consumption and
                    // tracked; non-OK query results are ignored.
                    if (consumeProducts.contains(purchase.getSkus().get(0))) {
                        enqueueConsume(purchase);
                        // 上报自消耗事件
                        trackSelfHandTransaction(purchase);
                    }
                }
            }
        }
    }

}
