/* Stand-in for the Google Play Billing Library (no registry here serves it): only what BillingManager calls. */
package com.android.billingclient.api;

public class ProductDetails {

    private final String productId;
    private final String productType;
    private final String title;
    private final String description;
    private final String price;

    ProductDetails(String productId, String productType, String title, String description, String price) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** Only in-app products have a one-time offer; subscriptions answer null. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails(price) : null;
    }

    /**
     * Not part of the library's ProductDetails; here it only feeds SkuDetails.getPrice.
     */
    String getPrice() {
        return price;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
