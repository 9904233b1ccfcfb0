/*
 * Stand-in for the Google Play billing service behind the billing library: one in-memory store for the
 * process, empty at start, so that the app is answered unpaid. Only a test's own calls fill it or empty it.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class PlayBillingService {

    static final List<ProductDetails> products = new ArrayList<>();
    static final List<Purchase> purchases = new ArrayList<>();
    static int setupResponse;
    static int nextFlowResponse;
    static int nextFlowState;
    private static int tokens;

    static {
        clear();
    }

    private PlayBillingService() {
    }

    public static void addProduct(String productId, String productType, String title, String description, String price) {
        products.add(new ProductDetails(productId, productType, title, description, price));
    }

    public static void addPurchase(String product, String type, int purchaseState, boolean acknowledged, boolean autoRenewing, String purchaseToken) {
        purchases.add(new Purchase(product, type, purchaseState, acknowledged, autoRenewing, purchaseToken));
    }

    /** The answer to the next connection's setup. */
    public static void setSetupResponse(int responseCode) {
        setupResponse = responseCode;
    }

    /** How the next billing flow ends: OK with a PURCHASED or PENDING purchase, or another code and no purchase. */
    public static void setNextFlow(int responseCode, int purchaseState) {
        nextFlowResponse = responseCode;
        nextFlowState = purchaseState;
    }

    /** The store's purchase of that product, or null. */
    public static Purchase findPurchase(String product) {
        for (Purchase purchase : purchases) {
            if (purchase.getSkus().get(0).equals(product)) {
                return purchase;
            }
        }
        return null;
    }

    public static void clear() {
        products.clear();
        purchases.clear();
        setupResponse = BillingClient.BillingResponseCode.OK;
        setNextFlow(BillingClient.BillingResponseCode.USER_CANCELED, 0);
    }

    /** Ends a billing flow for that product as set, the next one unpaid again; the purchase made, or null. */
    static Purchase endFlow(SkuDetails sku) {
        int state = nextFlowState;
        boolean ok = nextFlowResponse == BillingClient.BillingResponseCode.OK;
        setNextFlow(BillingClient.BillingResponseCode.USER_CANCELED, 0);
        if (!ok) {
            return null;
        }
        purchases.remove(findPurchase(sku.getSku()));
        Purchase purchase = new Purchase(sku.getSku(), sku.getType(), state, false,
                BillingClient.ProductType.SUBS.equals(sku.getType()), "token-" + (++tokens));
        purchases.add(purchase);
        return purchase;
    }
}
