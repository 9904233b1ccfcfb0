/* Stand-in for the Google Play Billing Library (no registry here serves it): only what BillingManager calls. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
