/*
 * Reports ownership of one in-app product ("extra_module_2") and one subscription
 * ("extra_modules_1") from Google Play Billing to the QtVlm activity as a single integer passed to
 * inventoryResult. The constructor builds the client with this object as purchase listener and
 * connects; only a successful setup leads to launchInventory, which chains an INAPP query into a
 * SUBS query and folds both into one code. launchPurchase opens the buy flow, whose outcome
 * arrives in onPurchasesUpdated and is reported with its own codes. The purchasePending flag is
 * shared by the inventory and update paths and decides which code an update reports. Purchased but
 * unacknowledged items are acknowledged on both paths.
 */
package org.briralor.qtvlm.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.briralor.qtvlm.QtVlm;

/**
 * Registered as the client's PurchasesUpdatedListener in the constructor, so every result of a
 * flow started by launchPurchase comes back through onPurchasesUpdated.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private QtVlm mActivity;
    private BillingClient billingClient;
    /**
     * Set when a pending "extra_module_2" or "extra_modules_1" purchase is seen, and cleared by
     * launchInventory, a completed purchase or a user cancel; onPurchasesUpdated reads it to tell
     * a purchase that was pending from a direct one.
     */
    private boolean purchasePending = false;
    /**
     * Carries the INAPP result from the outer query callback to the inner SUBS callback, which
     * needs both lists at once.
     */
    private List<Purchase> listInApp;
    private static final String TAG = "BillingManager";

    /**
     * The connection is asynchronous, so the first inventory report reaches the activity only
     * after onBillingSetupFinished runs.
     */
    public BillingManager(QtVlm activity) {
        mActivity = activity;
        // Establish connection to Google Play.
        billingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // The outcome of setup drives the first report: an inventory code on success, -4 on
        // failure.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    launchInventory();
                } else {
                    Log.i(TAG, "Billing setup failed" + billingResult.getResponseCode());
                    mActivity.inventoryResult(-4);
                }
            }
            // A dropped connection is not acted on here; isReady in launchInventory is the only
            // later check of the connection.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    };
    public void launchInventory() {
        // Only logs the subscription's product details; the inventory result does not depend on
        // it.
        getSkuListV6();
        purchasePending = false;
        // With no ready client it returns without calling inventoryResult, so the activity gets no
        // answer for this call.
        if (!billingClient.isReady()) {
            return;
        }
        // The SUBS query is started from inside the INAPP callback, so the two results are
        // combined only once both have arrived.
        billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        listInApp = list;
                        billingClient.queryPurchasesAsync(BillingClient.ProductType.SUBS,
                                new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                                        boolean inapp = false;
                                        boolean subscription = false;
                                        boolean autorenew = false;
                                        int inventory = 0;

                                        for (Purchase purchase : listInApp) {
                                            // Only the first product id of each purchase is
                                            // compared, and purchases with no ids are skipped.
                                            if (purchase.getSkus().size() > 0) {
                                                // The loop stops at the first purchased
                                                // "extra_module_2"; a pending one seen before it
                                                // still sets purchasePending.
                                                if (purchase.getSkus().get(0).equals("extra_module_2") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                    inapp = true;
                                                    if (!purchase.isAcknowledged()) {
                                                        acknowledgePurchase(purchase);
                                                    }
                                                    break;
                                                } else if (purchase.getSkus().get(0).equals("extra_module_2") && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                                    purchasePending = true;
                                                    Log.i(TAG, "There is an INAPP purchase pending");
                                                }
                                            }
                                        }
                                        // Same scan for the subscription, also recording whether
                                        // it auto-renews, since that changes the reported code.
                                        for (Purchase purchase : list) {
                                            if (purchase.getSkus().size() > 0) {
                                                if (purchase.getSkus().get(0).equals("extra_modules_1") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                    subscription = true;
                                                    autorenew = purchase.isAutoRenewing();
                                                    if (!purchase.isAcknowledged()) {
                                                        acknowledgePurchase(purchase);
                                                    }
                                                    break;
                                                } else if (purchase.getSkus().get(0).equals("extra_modules_1") && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                                    purchasePending = true;
                                                }
                                            }
                                        }
                                        Log.i(TAG, "Owned INAPP " + listInApp.size() + ", Owned SUBS " + list.size());
                                        // Maps the three flags to one code. For example, in-app
                                        // owned and a subscription owned but not auto-renewing
                                        // gives inapp=true, subscription=true, autorenew=false,
                                        // which takes the third branch and reports 1286343. With
                                        // nothing owned no branch matches and 0 is reported.
                                        if (!inapp && subscription) {
                                            inventory = autorenew ? 543789123 : 1286342;
                                        } else if (inapp && subscription && autorenew) {
                                            inventory = 543789124;
                                        } else if (inapp && subscription && !autorenew) {
                                            inventory = 1286343;
                                        } else if (inapp && !subscription) {
                                            inventory = 126434987;
                                        }
                                        // Exactly one report per completed SUBS query, after any
                                        // acknowledgements have been started but before they
                                        // finish.
                                        mActivity.inventoryResult(inventory);
                                        // Empties the stored INAPP list once the code has been
                                        // reported.
                                        listInApp.clear();
                                    }
                                });
                    }
                });
    }

    /**
     * Looks up the current details for "extra_module_2" first, because launchBillingFlow here is
     * given a SkuDetails object rather than a product id.
     */
    public void launchPurchase() {
        List<String> skuList = new ArrayList<> ();
        skuList.add("extra_module_2");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                        // On any non-OK response nothing is launched and nothing is reported to
                        // the activity.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for(SkuDetails skuDetails: skuDetailsList){
                                if (skuDetails.getSku().equals("extra_module_2")) {
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .build();
                                    // The buy flow's result is delivered later to
                                    // onPurchasesUpdated, not to this callback.
                                    billingClient.launchBillingFlow(mActivity, flowParams);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Reports codes to the activity only for the in-app product; the codes used here are 126434987
     * or 126434988 for a completed purchase, -2 for a new pending one, -1 for already owned and -3
     * for other errors, the last two only while purchasePending is set.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        // A null list with an OK response falls through to the else branches, where OK matches
        // none of the named codes, so -3 is reported if a purchase was pending.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
            && list != null) {
            for (Purchase purchase : list) {
                if (purchase.getSkus().size() > 0) {
                    if (purchase.getSkus().get(0).equals("extra_module_2") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // 126434988 marks a purchase that had been seen pending before it
                        // completed; 126434987 is the same value launchInventory reports for
                        // in-app only ownership.
                        if (purchasePending)
                            mActivity.inventoryResult(126434988);
                        else
                            mActivity.inventoryResult(126434987);

                        if (!purchase.isAcknowledged()) {
                            acknowledgePurchase(purchase);
                        }
                        // Cleared after completion so a later ITEM_ALREADY_OWNED or error result
                        // does not report -1 or -3.
                        purchasePending = false;
                    } else if (purchase.getSkus().get(0).equals("extra_module_2") && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        purchasePending = true;
                        mActivity.inventoryResult(-2);
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            purchasePending = false;
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Handle an item that is already owned.
            if (purchasePending)
                mActivity.inventoryResult(-1);
        } else {
            // Any other response code reports -3, but only when a pending purchase was being
            // tracked; otherwise it is ignored.
            if (purchasePending)
                mActivity.inventoryResult(-3);
        }
    }

    /**
     * Asynchronous; the result is only logged, so a failed acknowledgement is retried only when a
     * later inventory or update sees the purchase still unacknowledged.
     */
    private void acknowledgePurchase(Purchase purchase) {

        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.i(TAG, "Purchase acknowledged");
                        } else {
                            Log.i(TAG, "Purchase NOT acknowledged" + billingResult.getResponseCode());
                        }
                    }
                };

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        // The purchase token is the only field needed to identify the purchase being acknowledged.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }
    /**
     * Queries the subscription through the product details API and logs its id, description, title
     * and type.
     */
    private void getSkuListV6() {

		ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
				QueryProductDetailsParams.Product.newBuilder()
					.setProductId("extra_modules_1")
					.setProductType(BillingClient.ProductType.SUBS)
					.build());

	QueryProductDetailsParams queryProductDetailsParams =
			QueryProductDetailsParams.newBuilder()
				.setProductList(productList)
				.build();

	ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
	@Override
				public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						for(ProductDetails productDetails: list){
							Log.i(TAG, "Product id =" + productDetails.getProductId());
							Log.i(TAG, "Product description=" + productDetails.getDescription());
							Log.i(TAG, "Product title=" + productDetails.getTitle());
							Log.i(TAG, "Product type=" + productDetails.getProductType());
							// Subscription products have no one-time offer details
							ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
							// Only products with one-time offer details have a single formatted
							// price to log; for the subscription queried here it is null and the
							// price line is skipped.
							if (offerDetails != null)
								Log.i(TAG, "Product price=" + offerDetails.getFormattedPrice());
							Log.i(TAG, "--------");
						}
					}
				}
			};

	billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }

    /**
     * Logs details for both products with the older SKU details API, using one query for the
     * subscription and one for the in-app product.
     */
    private void getSkuList() {
        List<String> skuList = new ArrayList<> ();
        skuList.add("extra_modules_1");

        SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for(SkuDetails skuDetails: list){
                            Log.i(TAG, "SKU =" + skuDetails.getSku());
                            Log.i(TAG, "SKU description=" + skuDetails.getDescription());
                            Log.i(TAG, "SKU title=" + skuDetails.getTitle());
                            Log.i(TAG, "SKU price=" + skuDetails.getPrice());
                            Log.i(TAG, "SKU type=" + skuDetails.getType());
                            Log.i(TAG, "--------");
                        }
                    } else
                        Log.i(TAG, "Failed to retrieve SKU details for SUBS " + billingResult.getResponseCode());
                }
        };

        // The same builder and list objects are reused for the second query, with their contents
        // changed after the first query has been sent.
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);

        skuList.clear();
        skuList.add("extra_module_2");
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        skuDetailsResponseListener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "We got the list of SKU details for INAPP");

                    for(SkuDetails skuDetails: list){
                        Log.i(TAG, "SKU =" + skuDetails.getSku());
                        Log.i(TAG, "SKU description=" + skuDetails.getDescription());
                        Log.i(TAG, "SKU title=" + skuDetails.getTitle());
                        Log.i(TAG, "SKU price=" + skuDetails.getPrice());
                        Log.i(TAG, "SKU type=" + skuDetails.getType());
                        Log.i(TAG, "--------");
                    }
                } else
                    Log.i(TAG, "Failed to retrieve SKU details for INAPP" + billingResult.getResponseCode());
            }
        };
        // The two queries run independently, so their log output can appear in either order.
        billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
    }
}
