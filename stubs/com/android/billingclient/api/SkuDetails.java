/* Stand-in for the Google Play Billing Library (no registry here serves it): only what BillingManager calls. */
package com.android.billingclient.api;

/** The older view of a product on sale, read from the same store as ProductDetails. */
public class SkuDetails {

    private final ProductDetails product;

    SkuDetails(ProductDetails product) {
        this.product = product;
    }

    public String getSku() {
        return product.getProductId();
    }

    public String getType() {
        return product.getProductType();
    }

    public String getTitle() {
        return product.getTitle();
    }

    public String getDescription() {
        return product.getDescription();
    }

    public String getPrice() {
        return product.getPrice();
    }
}
