/*
 * Connects the game to the real pay channels and the WA order server. queryInventory fetches the
 * product list, groups product ids by channel and pushes each group to the matching PAY component.
 * pay routes to the first available channel component, and createOrder and reportPurchaseResult
 * are the server calls made during a purchase. Reports live in a concurrent map keyed by order ids
 * and are mirrored as a JSON array in their own prefs file after every change, which happens only
 * once initializePayReporter has run. Results reach both the registered observers and the per-call
 * callback.
 */
package com.wa.sdk.wa.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuDetails;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.pay.observer.WAPayReportObserver;
import com.wa.sdk.wa.WASdkLogTag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The WINGA pay component (platform "WINGA", module "PAY"): the WA side of every purchase. It
 * loads the WA product list and hands each channel its product ids, checks the login and passes
 * the purchase to a channel, creates the WA orders and reports the purchase results. Reports not
 * yet confirmed by the server stay in the memory cache, which is also kept in prefs so they can be
 * resent after a restart.
 */
public class WASdkPay extends WAIPay {

    /**
     * This component's own platform name; the routing loops skip components with it, so this
     * component never passes work to itself.
     */
    private static final String PLATFORM = "WINGA";
    private static final String SP_NAME_PAY_REPORT = "wa_sdk_pay_report";
    /**
     * Key under which the whole cache is stored as a single JSON array string.
     */
    private static final String SP_KEY_REPORT_CACHE = "wa_sdk_pay_report_cache";
    /**
     * Extra carried on a report bean. toJSON leaves extras out, so this one is added to the posted
     * and saved JSON by hand and restored on load.
     */
    private static final String EXTRA_VERIFY_INFO = "extVerifyInfo";

    /**
     * Copy-on-write, so notifyReportObservers can iterate while observers register or unregister
     * on another thread.
     */
    private final List<WAPayReportObserver> mReportObservers = new CopyOnWriteArrayList<>();
    /** Reports waiting for the server's confirmation, keyed by WA order id and platform order id. */
    private final Map<String, WAPayReportBean> mReportCache = new ConcurrentHashMap<>();
    /**
     * Null until initializePayReporter runs; while it is null, reports are cached in memory only.
     */
    private WASharedPrefHelper mReportSPHelper;

    public WASdkPay() {
    }

    @Override
    public void initialize(Context context, WACallback<WAResult> callback) {
        // Loads the saved reports before answering; the callback gets a null result.
        initializePayReporter(context);
        if (callback != null) {
            callback.onSuccess(200, "WINGA pay initialized", null);
        }
    }

    @Override
    public boolean isPayServiceAvailable(Context context) {
        return true;
    }

    /**
     * Loads the WA products; each other PAY component gets the product ids of its own channel.
     */
    @Override
    public void queryInventory(final WACallback<WASkuResult> callback) {
        new HttpTask(WAConfig.URL_PAY_PRODUCTS, HttpTask.getRequestParams(null), new WACallback<WAResult<JSONObject>>() {
            @Override
            public void onSuccess(int code, String message, WAResult<JSONObject> result) {
                WASkuResult skuResult = new WASkuResult(code, message);
                Map<String, List<WASdkPayChannel>> channels = new HashMap<>();
                JSONArray products = result.getData().optJSONArray("products");
                // A missing "products" array gives an empty sku list and no channel pushes, and is
                // still reported as success.
                for (int i = 0; products != null && i < products.length(); i++) {
                    JSONObject product = products.optJSONObject(i);
                    WASkuDetails details = new WASkuDetails();
                    details.setSku(product.optString("productId"));
                    details.setTitle(product.optString("title"));
                    details.setDescription(product.optString("description"));
                    details.setVirtualCoinAmount(product.optLong("virtualCoinAmount"));
                    skuResult.add(details);
                    JSONArray productChannels = product.optJSONArray("channels");
                    for (int j = 0; productChannels != null && j < productChannels.length(); j++) {
                        JSONObject productChannel = productChannels.optJSONObject(j);
                        WASdkPayChannel payChannel = new WASdkPayChannel();
                        payChannel.setChannel(productChannel.optString("channel"));
                        payChannel.setWaProductId(details.getSku());
                        payChannel.setChannelProductId(productChannel.optString("channelProductId"));
                        // Groups by channel name: if products "a" and "b" both list channel "X", X
                        // gets two entries, each holding the WA id and X's own product id.
                        channels.computeIfAbsent(payChannel.getChannel(), k -> new ArrayList<>()).add(payChannel);
                    }
                }
                for (WAComponent comp : WASdkProperties.getInstance().getComponentsByModule("PAY").values()) {
                    // Skips this component and any channel that no product lists.
                    if (PLATFORM.equals(comp.getPlaf()) || !channels.containsKey(comp.getPlaf())) {
                        continue;
                    }
                    WAIPay pay = WAComponentFactory.createComponent(comp.getPlaf(), comp.getModule());
                    if (pay != null) {
                        pay.fetchProductInformationForIds(channels.get(comp.getPlaf()));
                    }
                }
                LogUtil.d(WASdkLogTag.TAG, "WA products: " + skuResult.getSkuList());
                if (callback != null) {
                    // Always reports 200 here, whatever code the HTTP answer had.
                    callback.onSuccess(200, "Query inventory success: " + skuResult.getSkuList(), skuResult);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(int code, String message, WAResult<JSONObject> result, Throwable throwable) {
                LogUtil.e(WASdkLogTag.TAG, "Query inventory failed: " + code + " - " + message);
                if (callback != null) {
                    // The failure result carries the same code and message but no skus.
                    callback.onError(code, message, new WASkuResult(code, message), throwable);
                }
            }
        }).execute();
    }

    /**
     * Needs a logged-in user (-202 otherwise); the purchase goes to the first other PAY component
     * whose service is available.
     */
    @Override
    public void pay(Activity activity, String skuId, String ext, WACallback<WAPurchaseResult> callback) {
        // -202 means no logged-in user; nothing is routed.
        if (!WASdkProperties.getInstance().isLogin()) {
            if (callback != null) {
                callback.onError(-202, "Not login yet", null, null);
            }
            return;
        }
        // The first non-WINGA component whose service is available gets the purchase, so the
        // iteration order of the module map decides between several channels.
        for (WAComponent comp : WASdkProperties.getInstance().getComponentsByModule("PAY").values()) {
            if (PLATFORM.equals(comp.getPlaf())) {
                continue;
            }
            WAIPay pay = WAComponentFactory.createComponent(comp.getPlaf(), comp.getModule());
            if (pay != null && pay.isPayServiceAvailable(activity)) {
                pay.pay(activity, skuId, ext, callback);
                return;
            }
        }
        if (callback != null) {
            // -102 means no other PAY component exists or none is available.
            callback.onError(-102, "Pay api not supported: no pay channel available", null, null);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Creates the WA order for a channel product; the answer carries the order id, the default
     * amount and currency and the virtual coins of the product.
     */
    @Override
    public void createOrder(String channel, String pid, long priceMicros, String currencyCode, String ext, String sdkExt,
                            final WACallback<WAPayOrderResult> callback) {
        WASdkProperties properties = WASdkProperties.getInstance();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userId", properties.getUserId());
        params.put("serverId", properties.getServerId());
        params.put("gameUserId", properties.getGameUserId());
        params.put("level", properties.getLevel());
        params.put("channel", channel);
        params.put("productId", pid);
        params.put("priceAmountMicros", priceMicros);
        params.put("priceCurrencyCode", currencyCode);
        // The sdkExt value is what the server receives, under extInfo.
        params.put("extInfo", sdkExt);
        new HttpTask(WAConfig.URL_CREATE_ORDER, HttpTask.getRequestParams(params), new WACallback<WAResult<JSONObject>>() {
            @Override
            public void onSuccess(int code, String message, WAResult<JSONObject> result) {
                // Missing fields become empty strings or 0 through the opt getters.
                JSONObject data = result.getData();
                WAPayOrderResult order = new WAPayOrderResult(code, message);
                order.setOrderId(data.optString("orderId"));
                order.setDefaultAmountMicro(data.optLong("defaultAmountMicro"));
                order.setDefaultCurrency(data.optString("defaultCurrency"));
                order.setVirtualCoinAmount(data.optLong("virtualCoinAmount"));
                order.setVirtualCurrency(data.optString("virtualCurrency"));
                order.setProductName(data.optString("productName"));
                if (callback != null) {
                    callback.onSuccess(code, message, order);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(int code, String message, WAResult<JSONObject> result, Throwable throwable) {
                if (callback != null) {
                    // The error result carries only the code and message, with no order id.
                    callback.onError(code, message, new WAPayOrderResult(code, message), throwable);
                }
            }
        }).execute();
    }

    /**
     * Loads the reports kept in prefs, once; later calls do nothing.
     */
    @Override
    public synchronized void initializePayReporter(Context context) {
        // A second call keeps the cache already loaded and ignores the new context.
        if (mReportSPHelper != null) {
            return;
        }
        mReportSPHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), SP_NAME_PAY_REPORT);
        try {
            // Nothing saved reads as an empty array.
            JSONArray cached = new JSONArray(mReportSPHelper.getString(SP_KEY_REPORT_CACHE, "[]"));
            for (int i = 0; i < cached.length(); i++) {
                JSONObject json = cached.getJSONObject(i);
                WAPayReportBean bean = WAPayReportBean.fromJSON(json.toString());
                // optString with a null fallback leaves extVerifyInfo null when a saved entry had
                // none.
                bean.putExtra(EXTRA_VERIFY_INFO, json.optString(EXTRA_VERIFY_INFO, null));
                // Keyed the same way reportPurchaseResult keys reports, so a resend replaces the
                // loaded entry instead of adding one.
                mReportCache.put(cacheKey(bean), bean);
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop there; entries read before it stay in the cache.
            LogUtil.e(WASdkLogTag.TAG, "Read cached pay reports error: " + LogUtil.getStackTrace(e));
        }
    }

    @Override
    public void registerReportPurchaseObserver(WAPayReportObserver observer) {
        // Registering the same observer twice has no effect.
        if (observer != null && !mReportObservers.contains(observer)) {
            mReportObservers.add(observer);
        }
    }

    @Override
    public void unregisterReportPurchaseObserver(WAPayReportObserver observer) {
        mReportObservers.remove(observer);
    }

    /**
     * Keeps the report in the cache until the server confirms it, posts it (the bean's fields and
     * its extVerifyInfo), then tells the observers and the callback the answer.
     */
    @Override
    public void reportPurchaseResult(final WAPayReportBean bean, boolean checkingIfAbnormal,
                                     final WACallback<WAPayReportResult> localCallback) {
        final String key = cacheKey(bean);
        // Cached and written to prefs before the request, so the report is still held if the
        // request never answers or the process ends first.
        mReportCache.put(key, bean);
        saveReportCache();

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        try {
            // On a JSON error, the params copied so far are still posted.
            JSONObject json = reportJson(bean);
            Iterator<String> names = json.keys();
            while (names.hasNext()) {
                String name = names.next();
                params.put(name, json.get(name));
            }
        } catch (JSONException e) {
            LogUtil.e(WASdkLogTag.TAG, "Pay report params error: " + LogUtil.getStackTrace(e));
        }
        LogUtil.d(WASdkLogTag.TAG, "Report purchase: " + bean);
        new HttpTask(WAConfig.URL_PAY_REPORT, HttpTask.getRequestParams(params), new WACallback<WAResult<JSONObject>>() {
            @Override
            public void onSuccess(int code, String message, WAResult<JSONObject> result) {
                // Only a success answer drops the report; error and cancel leave it cached for a
                // later resend.
                mReportCache.remove(key);
                saveReportCache();
                WAPayReportResult reportResult = reportResult(code, message);
                // The server's orderStatus wins; without one, the bean's own status is reported.
                reportResult.setOrderStatus(result.getData().optInt("orderStatus", bean.getOrderStatus()));
                // 0 when the answer has no noPostEvent.
                reportResult.setNoPostEvent(result.getData().optInt("noPostEvent"));
                notifyReportObservers(code, message, bean, reportResult);
                if (localCallback != null) {
                    localCallback.onSuccess(code, message, reportResult);
                }
            }

            @Override
            public void onCancel() {
                // Cancel reaches only the callback, not the observers.
                if (localCallback != null) {
                    localCallback.onCancel();
                }
            }

            @Override
            public void onError(int code, String message, WAResult<JSONObject> result, Throwable throwable) {
                LogUtil.w(WASdkLogTag.TAG, "Report purchase failed, kept for resend: " + code + " - " + message);
                WAPayReportResult reportResult = reportResult(code, message);
                // On error, the status reported is the bean's own.
                reportResult.setOrderStatus(bean.getOrderStatus());
                notifyReportObservers(code, message, bean, reportResult);
                if (localCallback != null) {
                    localCallback.onError(code, message, reportResult, throwable);
                }
            }
        }).execute();
    }

    /**
     * The reports not yet confirmed by the server; never null.
     */
    @Override
    public Map<String, WAPayReportBean> getPayReporterMemoryCache() {
        // Returns the live map, not a copy, so removals after a successful report show through it.
        return mReportCache;
    }

    private void notifyReportObservers(int code, String message, WAPayReportBean bean, WAPayReportResult result) {
        for (WAPayReportObserver observer : mReportObservers) {
            // Observers are told before the per-call callback, in registration order.
            observer.onReportResult(code, message, bean, result);
        }
    }

    private static WAPayReportResult reportResult(int code, String message) {
        WAPayReportResult result = new WAPayReportResult();
        result.setCode(code);
        result.setMessage(message);
        return result;
    }

    private static String cacheKey(WAPayReportBean bean) {
        // Example: order "A1" with platform order "P9" gives "A1/P9"; a null id becomes the text
        // "null" in the key.
        return bean.getOrderId() + "/" + bean.getPlatformOrderId();
    }

    /**
     * The bean's fields (toJSON, which leaves the extras out) plus its extVerifyInfo: what is
     * posted and what is kept in prefs.
     */
    private static JSONObject reportJson(WAPayReportBean bean) throws JSONException {
        // putOpt adds nothing when the extra is null, so a bean without one saves and posts only
        // its own fields.
        return new JSONObject(bean.toJSON()).putOpt(EXTRA_VERIFY_INFO, bean.getExtra(EXTRA_VERIFY_INFO));
    }

    /**
     * Synchronized, so two answers arriving at once write their full snapshots one after the
     * other; the whole array is rebuilt from the map each time.
     */
    private synchronized void saveReportCache() {
        if (mReportSPHelper == null) {
            return;
        }
        JSONArray cached = new JSONArray();
        for (WAPayReportBean bean : mReportCache.values()) {
            try {
                cached.put(reportJson(bean));
            } catch (JSONException e) {
                // A bean that cannot be serialised is left out of prefs but stays in the memory
                // cache.
                LogUtil.e(WASdkLogTag.TAG, "Save pay report error: " + LogUtil.getStackTrace(e));
            }
        }
        mReportSPHelper.saveString(SP_KEY_REPORT_CACHE, cached.toString());
    }
}
