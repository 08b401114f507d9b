/*
 * Adapts Google Play billing to the pay component interface. It holds no state of its own: each
 * method delegates to the shared GoogleBillingManager, so all instances work through the same
 * manager.
 */
package com.wa.sdk.gg.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.google.pay.GoogleBillingManager;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAChannelProduct;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuResult;

import java.util.List;
import java.util.Map;

/**
 * Google Play binding of the pay interface (platform "GOOGLE", module "PAY"). Every call is
 * forwarded to the GoogleBillingManager singleton; the product list comes from the WINGA pay
 * component, which hands this one the Google product ids.
 */
public class WAGGPay extends WAIPay {

    @Override
    public void initialize(Context context, WACallback<WAResult> callback) {
        GoogleBillingManager.getInstance().init(context, callback);
    }

    /**
     * The WA products are queried through the WINGA pay component only.
     */
    @Override
    public void queryInventory(WACallback<WASkuResult> callback) {
        if (callback != null) {
            // Fails at once with code -102 and a null result; when the callback is null, nothing
            // is reported.
            callback.onError(-102, "Query inventory not supported by GOOGLE, use WINGA", null, null);
        }
    }

    @Override
    public void pay(Activity activity, String skuId, String ext, WACallback<WAPurchaseResult> callback) {
        GoogleBillingManager.getInstance().purchase(activity, skuId, ext, callback);
    }

    @Override
    public boolean isPayServiceAvailable(Context context) {
        return GoogleBillingManager.getInstance().isGooglePlayAvailable(context);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns the manager's answer for this request code, so the caller can tell whether the
        // result was handled.
        return GoogleBillingManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void queryChannelProduct(WACallback<Map<String, WAChannelProduct>> callback) {
        GoogleBillingManager.getInstance().getProducts(callback);
    }

    @Override
    public boolean fetchProductInformationForIds(List<WASdkPayChannel> products) {
        // The return value is whatever the manager answers for the given channel list.
        return GoogleBillingManager.getInstance().setChannels(products);
    }

    @Override
    public void onDestroy() {
        // The manager is shared, so this call affects every WAGGPay instance.
        GoogleBillingManager.getInstance().release();
    }
}
