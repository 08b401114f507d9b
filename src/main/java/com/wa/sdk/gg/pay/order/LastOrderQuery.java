/*
 * Asks the SDK server for the last order recorded for a Google Play purchase and returns the reply
 * as an AbnormalOrderInfo. queryLastOrder takes SDK, client and user fields from WASdkProperties
 * and may replace the user id with one derived from the purchase's account identifiers. It signs
 * the request with an MD5 digest, posts it to the get_last_order endpoint and copies the JSON
 * reply onto the result. Errors during the request become a result with code 400 instead of an
 * exception.
 */
package com.wa.sdk.gg.pay.order;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.gg.GgConstants;
import com.wa.sdk.gg.GgSdkInfo;
import com.wa.sdk.google.pay.AccountIdHelper;
import com.wa.sdk.gg.pay.order.model.AbnormalOrderInfo;

import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class LastOrderQuery {

    /**
     * Runs the request on the calling thread. Once the request stage is reached, the method always
     * returns a result, and the order fields are set only when the server's JSON code is 200.
     */
    public AbnormalOrderInfo queryLastOrder(Purchase purchase) {
        AbnormalOrderInfo abnormalOrderInfo = new AbnormalOrderInfo();
        SortedMap<String, String> sortedMap = new TreeMap<String, String>();
        String sdkVer = GgSdkInfo.SDK_VERSION;
        String os = WASdkProperties.getInstance().getOS();
        String clientId = WASdkProperties.getInstance().getClientId();
        String appId = WASdkProperties.getInstance().getSdkAppId();
        String userId = WASdkProperties.getInstance().getUserId();

        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers != null && !StringUtil.isEmpty(accountIdentifiers.getObfuscatedAccountId())) {
            String base64EncodedPublic = "YOUR_ACCOUNT_ID_SALT";
            userId = AccountIdHelper.decodeUserId(base64EncodedPublic, accountIdentifiers.getObfuscatedAccountId());
        }
        String channelCode = "GOOGLE";

        // Only the first product id is used. An empty list throws here, outside the try blocks, so
        // that exception reaches the caller.
        String productId = purchase.getSkus().get(0);
        String platform = "android";
        StringBuilder signSource = new StringBuilder();
        // The values are joined with no separators in this fixed order, so reordering them changes
        // osign. The app key is hashed but never sent as a parameter. platform appears three
        // times, in the same places as sdkType, runPlatform and gamePlatform.
        signSource.append(appId).append(WASdkProperties.getInstance().getSdkAppKey())
                .append(clientId).append(sdkVer).append(platform).append(os)
                .append(platform).append(platform).append(userId)
                .append(productId).append(channelCode);

        // If MD5 is unavailable, the error is logged and the request still goes out with an empty
        // osign.
        String sign = "";
        try {
            sign = WAUtil.getMD5Hex(signSource.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(GgConstants.TAG, "WAGoogleIab-- query last order request sign error:" + LogUtil.getStackTrace(e));
        }

        sortedMap.put("sdkVer", sdkVer);
        sortedMap.put("sdkType", platform);
        sortedMap.put("os", os);
        sortedMap.put("runPlatform", "android");
        sortedMap.put("gamePlatform", "android");
        sortedMap.put("clientId", clientId);
        sortedMap.put("appId", appId);
        sortedMap.put("userId", userId);
        sortedMap.put("channelProductId", productId);
        sortedMap.put("channel", channelCode);
        sortedMap.put("osign", sign);

        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(GgConstants.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/pay/get_last_order.do", sortedMap);
            if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(httpResult.getResponseData());
                // optInt yields 0 when "code" is missing, so such a reply keeps code 0 and no
                // order fields.
                int code = jsonObject.optInt("code");
                abnormalOrderInfo.setCode(code);
                abnormalOrderInfo.setMessage(jsonObject.optString("msg"));
                if (code == 200) {
                    abnormalOrderInfo.setProductName(jsonObject.optString("productName"));
                    abnormalOrderInfo.setDefaultCurrency(jsonObject.optString("defaultCurrency"));
                    abnormalOrderInfo.setDefaultAmountMicro(jsonObject.optLong("defaultAmountMicro"));
                    abnormalOrderInfo.setVirtualCoinAmount(jsonObject.optLong("virtualCoinAmount"));
                    abnormalOrderInfo.setVirtualCurrency(jsonObject.optString("virtualCurrency"));
                    abnormalOrderInfo.setServerId(jsonObject.optString("serverId"));
                    abnormalOrderInfo.setGameUserId(jsonObject.optString("gameUserId"));
                    abnormalOrderInfo.setOrderId(jsonObject.optString("orderId"));
                }
            } else {
                // Any HTTP status other than 200 becomes code 400. For example, a 503 reply gives
                // "Http request error: 503--" followed by the response message.
                abnormalOrderInfo.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                abnormalOrderInfo.setMessage("Http request error: " + httpResult.getResponseCode() + "--" + httpResult.getResponseMessage());
            }
        } catch (Exception e) {
            // Network errors and unparsable JSON both end here with code 400 and the exception's
            // message.
            abnormalOrderInfo.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
            abnormalOrderInfo.setMessage(e.getMessage());
        }
        return abnormalOrderInfo;
    }

}
