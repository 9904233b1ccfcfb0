/* Stand-in for the Google Play Billing Library (no registry here serves it): only what BillingManager calls. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String product;
    final String type;
    private final int purchaseState;
    boolean acknowledged;
    private final boolean autoRenewing;
    private final String purchaseToken;

    Purchase(String product, String type, int purchaseState, boolean acknowledged, boolean autoRenewing, String purchaseToken) {
        this.product = product;
        this.type = type;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.autoRenewing = autoRenewing;
        this.purchaseToken = purchaseToken;
    }

    /**
     * Always one product here, while a library purchase can list several.
     */
    public List<String> getSkus() {
        return Collections.singletonList(product);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
