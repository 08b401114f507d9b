// Stand-in for Google Play Billing (com.android.billingclient:billing), not the real library:
// only the members the app calls, answering as an unpaid device would (see BillingClient).
package com.android.billingclient.api;

import java.util.Locale;

public final class ProductDetails {

    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    /**
     * A one-time product whose USD price is worked out from its id (0.99 to 49.99), the same on
     * every call.
     */
    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        long cents = (productId.hashCode() & 0x7fffffff) % 50 * 100 + 99;
        this.oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(
                String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100), cents * 10000L, "USD");
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return productId;
    }

    public String getDescription() {
        return "In-app product " + productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
