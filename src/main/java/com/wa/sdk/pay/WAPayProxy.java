/*
 * Static entry point that routes payment calls to the pay components configured under the "PAY"
 * module, obtained from WAComponentFactory as WAIPay instances. Availability, inventory and
 * purchases go through the "WINGA" component. Initialization, entry setup and teardown go to every
 * configured component. Balance and channel-product queries go to the component named by the
 * caller's channel. The proxy keeps no component reference of its own; its only state is the
 * pending initialize callback.
 */
package com.wa.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAChannelBalance;
import com.wa.sdk.pay.model.WAChannelProduct;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;

import java.util.Map;
import java.util.SortedMap;

/**
 * The proxy class for entry all Payments api.
 */
public final class WAPayProxy {
    
    /**
     * Pending caller callback for initialize. It is static so the anonymous per-component
     * callbacks can reach it, and each forwarding branch sets it to null, so only the first
     * forwarded result reaches the caller.
     */
    private static WACallback<WAResult> mInitCallback;
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    public static final long ORDER_EFFECTIVE_TIME = 7 * 24 * 60 * 60 * 1000L;

    /**
     * Check and return the payments service is available or not in this device.
     * @param context Context
     * @return Return is available when the WINGA payments service and at least one other channel payments service are available.
     */
    public static boolean isPayServiceAvailable(Context context) {
        SortedMap<String, WAComponent> payComps = WASdkProperties.getInstance().getComponentsByModule("PAY");
        // With no configured pay component there is nothing to check, so the service is reported
        // unavailable.
        if (payComps.isEmpty()) {
            return false;
        }

        // Load WinGo api first
        if (!payComps.containsKey("WINGA")) {
            return false;
        }

        {   // Judge WinGo payment supported or not
            // The WINGA component is mandatory. If it cannot be created or reports itself
            // unavailable, no other channel can make the result true.
            WAIPay winGoPay = WAComponentFactory.createComponent("WINGA", "PAY");
            if (winGoPay == null || !winGoPay.isPayServiceAvailable(context)) {
                return false;
            }
        }

        // Iterate other api components for support payments.
        payComps.remove("WINGA");

        // WINGA was removed from the map just above, so this loop needs at least one other
        // available component. For example, {WINGA, A, B} with A unavailable and B available
        // returns true at B, while WINGA alone falls through to false.
        for (WAComponent comp : payComps.values()) {
            WAIPay pay = WAComponentFactory.createComponent(comp.getPlaf(), comp.getModule());
            if (pay != null && pay.isPayServiceAvailable(context)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Initialize the payments api.
     * @param context Context
     * @param callback Initialize result callback.
     */
    public static void initialize(Context context, WACallback<WAResult> callback) {
        // Stored before any component starts, so every component wrapper forwards to the same
        // caller. A second initialize call replaces a callback that is still waiting.
        mInitCallback = callback;

        SortedMap<String, WAComponent> payComps = WASdkProperties.getInstance().getComponentsByModule("PAY");
        if (payComps.isEmpty()) {
            if (mInitCallback != null) {
                // With no configured components the caller gets -102 at once, and the pending
                // callback is cleared.
                mInitCallback.onError(-102, "Payment api not supported!", null, null);
                mInitCallback = null;
            }
            return;
        }

        // Every configured component, WINGA included, is initialized with its own wrapper.
        // Whichever component reports first decides the caller's result, whether success, cancel
        // or error. If no component can be created, the caller's callback is never invoked.
        for (WAComponent compObj : payComps.values()) {
            WAIPay pay = WAComponentFactory.createComponent(compObj.getPlaf(), compObj.getModule());
            if (pay != null) {
                pay.initialize(context, new WACallback<WAResult>() {
                    @Override
                    public void onSuccess(int code, String msg, WAResult extra) {
                        if (mInitCallback != null) {
                            mInitCallback.onSuccess(code, msg, extra);
                            mInitCallback = null;
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (mInitCallback != null) {
                            mInitCallback.onCancel();
                            mInitCallback = null;
                        }
                    }

                    @Override
                    public void onError(int code, String msg, WAResult extra, Throwable throwable) {
                        if (mInitCallback != null) {
                            mInitCallback.onError(code, msg, extra, throwable);
                            mInitCallback = null;
                        }
                    }
                });
            }
        }

    }

    /**
     * Query product information for sku list.
     * @param callback Query product result callback.
     */
    public static void queryInventory(WACallback<WASkuResult> callback) {
        // Inventory always comes from the WINGA component. Failure to create it reports 400, not
        // the -102 that pay uses.
        WAIPay winGoPay = WAComponentFactory.createComponent("WINGA", "PAY");
        if (winGoPay == null) {
            if (callback != null) {
                callback.onError(400,
                        "Pay api not supported forWINGA platform : load api failed", null, null);
            }
            return;
        }
        winGoPay.queryInventory(callback);
    }

    /**
     * Process purchase.
     * @param activity Activity
     * @param skuId pay for skuId.
     * @param ext extended info.
     * @param payCallback pay result callback
     */
    public static void pay(Activity activity, String skuId, String ext, WACallback<WAPurchaseResult> payCallback) {
        // Purchases go only through WINGA, which receives the caller's callback directly, so the
        // proxy does not see the result.
        final WAIPay winGoPay = WAComponentFactory.createComponent("WINGA", "PAY");
        if (winGoPay == null) {
            if (payCallback != null) {
                payCallback.onError(-102,
                        "Pay api not supported: load api failed", null, null);
            }
            return;
        }

        winGoPay.pay(activity, skuId, ext, payCallback);
    }

    /**
     * Pay UI Show.
     * @param activity activity
     * @param skuId product list
     * @param ext ext
     * @param payCallback payCallback
     */
    public static void payUI(Activity activity, String skuId, String ext, WACallback<WAPurchaseResult> payCallback) {
        final WAIPay winGoPay = WAComponentFactory.createComponent("WINGA", "PAY");
        if (winGoPay == null) {
            if (payCallback != null) {
                payCallback.onError(-102,
                        "Pay api not supported ui pay : load api failed", null, null);
            }
            return;
        }
        // Calls the same WAIPay.pay as pay() rather than WAIPay.payUI, so the two entry points
        // differ only in their error message.
        winGoPay.pay(activity, skuId, ext, payCallback);
    }

    public static void entryPayInit(Activity activity, Intent intent) {
        // Passes the activity and intent to every configured component. A component that does not
        // override entryPayInit runs WAIPay's empty body.
        SortedMap<String, WAComponent> payComps = WASdkProperties.getInstance().getComponentsByModule("PAY");
        for (WAComponent compObj : payComps.values()) {
            WAIPay pay = WAComponentFactory.createComponent(compObj.getPlaf(), compObj.getModule());
            if (pay != null) {
                pay.entryPayInit(activity, intent);
            }
        }
    }

    /**
     * Query channel balance
     */
    public static void queryChannelBalance(String channel, WACallback<WAChannelBalance> callback) {
        // The caller's channel string is the platform key for the factory. A component without its
        // own queryChannelBalance runs WAIPay's empty default, which never calls the callback.
        WAIPay channelPay = WAComponentFactory.createComponent(channel, "PAY");
        if (channelPay == null) {
            if (callback != null) {
                callback.onError(-102, String.format("Pay api not supported by channel %s", channel), null, null);
            }
            return;
        }
        channelPay.queryChannelBalance(callback);
    }

    /**
     * onDestroy
     */
    public static void onDestroy() {
        // Sends teardown to every configured component. It does not clear mInitCallback.
        SortedMap<String, WAComponent> payComps = WASdkProperties.getInstance().getComponentsByModule("PAY");
        for (WAComponent compObj : payComps.values()) {
            WAIPay pay = WAComponentFactory.createComponent(compObj.getPlaf(), compObj.getModule());
            if (pay != null) {
                pay.onDestroy();
            }
        }
    }

    /**
     * Query channel product.
     *
     * @param channel  channel
     * @param callback Query result callback
     */
    public static void queryChannelProduct(String channel, WACallback<Map<String, WAChannelProduct>> callback) {
        // Same routing as queryChannelBalance, but a missing component reports 404 instead of
        // -102. WAIPay's default queryChannelProduct likewise never calls back.
        WAIPay channelPay = WAComponentFactory.createComponent(channel, "PAY");
        if (channelPay == null) {
            if (callback != null) {
                callback.onError(404, String.format("Pay api not supported by channel %s", channel), null, null);
            }
            return;
        }

        channelPay.queryChannelProduct(callback);
    }
}
