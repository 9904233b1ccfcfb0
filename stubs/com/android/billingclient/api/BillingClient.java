/* Stand-in for the Google Play Billing Library (no registry here serves it): only what BillingManager calls.
 * It answers from PlayBillingService, the stand-in for the Play service, at once and on the caller's thread. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface SkuType {
        String INAPP = ProductType.INAPP;
        String SUBS = ProductType.SUBS;
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here; the library's client binds to the Play service through it.
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        int code = PlayBillingService.setupResponse;
        ready = code == BillingResponseCode.OK;
        Log.i("BillingClient", "Billing service connection: setup answer " + code);
        stateListener.onBillingSetupFinished(new BillingResult(code));
    }

    public boolean isReady() {
        return ready;
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : PlayBillingService.purchases) {
            if (purchase.type.equals(productType)) {
                list.add(purchase);
            }
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> list = new ArrayList<>();
        for (ProductDetails product : PlayBillingService.products) {
            if (params.skus.contains(product.getProductId()) && product.getProductType().equals(params.type)) {
                list.add(new SkuDetails(product));
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> list = new ArrayList<>();
        for (ProductDetails product : PlayBillingService.products) {
            for (QueryProductDetailsParams.Product wanted : params.products) {
                if (product.getProductId().equals(wanted.productId) && product.getProductType().equals(wanted.productType)) {
                    list.add(product);
                }
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), list);
    }

    /** The flow ends as the store was told: the listener gets a purchase with OK, or another code and no list. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code = PlayBillingService.nextFlowResponse;
        Purchase purchase = PlayBillingService.endFlow(params.skuDetails);
        // The activity is unused and no Play purchase screen appears; the outcome goes straight to
        // the listener.
        listener.onPurchasesUpdated(new BillingResult(code), purchase == null ? null : Collections.singletonList(purchase));
        // Always OK here, even after a failed setup, while the library returns an error code when
        // the client is not ready.
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : PlayBillingService.purchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
