// Stand-in for Google Play Billing (com.android.billingclient:billing), not the real library:
// only the members the app calls, answering as an unpaid device would (see BillingClient).
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * A purchase made by a flow a test armed (BillingClient.nextFlowResult). Its JSON and signature are
 * built from its own fields; the signature is a SHA-256 digest of the JSON, not a Play signature.
 */
public class Purchase {

    private final String packageName;
    private final String productId;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;
    private final int purchaseState;
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;

    /**
     * Unlike the library, whose public Purchase(String jsonPurchaseInfo, String signature) parses
     * the JSON that Play sends, this stub takes its fields directly and holds no JSON or signature
     * of its own.
     */
    Purchase(String packageName, String productId, String orderId, String purchaseToken, long purchaseTime,
             int purchaseState, String obfuscatedAccountId, String obfuscatedProfileId) {
        this.packageName = packageName;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        products.add(productId);
        return products;
    }

    public List<String> getSkus() {
        return getProducts();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        if (obfuscatedAccountId == null && obfuscatedProfileId == null) {
            return null;
        }
        return new AccountIdentifiers(obfuscatedAccountId, obfuscatedProfileId);
    }

    /**
     * Rebuilt from the fields on each call; the JSON that Play sends carries more keys, such as
     * acknowledged, which this one lacks.
     */
    public String getOriginalJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderId);
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", purchaseTime);
            json.put("purchaseState", purchaseState);
            json.put("purchaseToken", purchaseToken);
            json.putOpt("obfuscatedAccountId", obfuscatedAccountId);
            json.putOpt("obfuscatedProfileId", obfuscatedProfileId);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSignature() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + getOriginalJson();
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
