package com.wa.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.model.WAChannelBalance;
import com.wa.sdk.pay.model.WAChannelProduct;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.pay.observer.WAPayReportObserver;

import java.util.List;
import java.util.Map;

/**
 * Pay sdk interface.
 */
public abstract class WAIPay {

    /** Initialize the pay component.*/
    public abstract void initialize(Context context, WACallback<WAResult> callback);

    /** Query product information for sku list.*/
    public abstract void queryInventory(WACallback<WASkuResult> callback);

    /** Process purchase.*/
    public abstract void pay(Activity activity, String skuId, String ext, WACallback<WAPurchaseResult> callback);

    /** Check sdk component available or not.*/
    public abstract boolean isPayServiceAvailable(Context context);

    /** Entry pay initialize.*/
    public void entryPayInit(Activity activity, Intent intent) {

    }

    /** Activity result callback.*/
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Query channel balance.
     * @param callback Query result callback
     */
    public void queryChannelBalance(WACallback<WAChannelBalance> callback) {

    }

    /**
     * Pay UI Show.
     * @param activity activity
     * @param sdkpayChannel product list
     * @param payCallback callback
     */
    public void payUI(Activity activity, WASdkPayChannel sdkpayChannel, WACallback<WAPurchaseResult> payCallback) {

    }

    /**
     * pay log
     * @param channelName payChannelName
     * @param eventName payLog eventName
     * @param eventValue payLog value
     */
    public void payLog(String channelName, String eventName, String eventValue) {

    }

    /**
     * Query channel product.
     *
     * @param callback Query result callback
     */
    public void queryChannelProduct(WACallback<Map<String, WAChannelProduct>> callback) {

    }

    /** Activity onDestroy callback.*/
    public abstract void onDestroy();

    /**
     * Does nothing by default, so an observer registered on an implementation that does not
     * override this never receives purchase reports.
     */
    public void registerReportPurchaseObserver(WAPayReportObserver observer) {

    }

    public void unregisterReportPurchaseObserver(WAPayReportObserver observer) {

    }

    /**
     * Does nothing by default: localCallback is never invoked unless a subclass overrides this
     * method.
     */
    public void reportPurchaseResult(WAPayReportBean bean,
                                     boolean checkingIfAbnormal, WACallback<WAPayReportResult> localCallback) {

    }

    public void initializePayReporter(Context context) {

    }

    /**
     * Defaults to false, allowing channels other than the current one unless a subclass overrides
     * this.
     */
    public boolean onlyUseCurrentChannelPay() {
        return false;
    }

    /**
     * Does nothing by default, so the callback is never invoked unless a subclass overrides this
     * method.
     */
    public void createOrder(String channel, String pid, long priceMicros, String currencyCode, String ext, String sdkExt, WACallback<WAPayOrderResult> callback) {

    }

    /**
     * Returns null by default rather than an empty map, so callers must handle null.
     */
    public Map<String, WAPayReportBean> getPayReporterMemoryCache() {
        return null;
    }

    /**
     * Returns false by default, whatever the list holds.
     */
    public boolean fetchProductInformationForIds(List<WASdkPayChannel> products) {
        return false;
    }

}
