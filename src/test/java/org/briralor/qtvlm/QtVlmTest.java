/*
 * Starts the QtVlm activity under Robolectric against the in-memory PlayBillingService and checks
 * the inventory code it holds after startup or after each purchase flow. Each test first fills the
 * store with products, purchases and answers, then starts a fresh activity. The stub BillingClient
 * answers on the calling thread, so getInventory already holds the reported code when setup or
 * launchPurchase returns.
 */
package org.briralor.qtvlm;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.ERROR;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.OK;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.USER_CANCELED;
import static com.android.billingclient.api.BillingClient.ProductType.INAPP;
import static com.android.billingclient.api.BillingClient.ProductType.SUBS;
import static com.android.billingclient.api.Purchase.PurchaseState.PENDING;
import static com.android.billingclient.api.Purchase.PurchaseState.PURCHASED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QtVlmTest {

    @Before
    public void unpaidStore() {
        // The store is static for the whole process, so without this a test would see the
        // products, purchases and answers left by the test before.
        PlayBillingService.clear();
    }

    private static QtVlm start() {
        // setup() takes the activity through onCreate to onResume, so the BillingManager exists
        // and startup codes are reported before get() returns.
        return Robolectric.buildActivity(QtVlm.class).setup().get();
    }

    private static boolean logged(String tag, String message) {
        // Only whole messages match, so spacing such as "id =" must agree exactly.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void startConnectsAndReportsUnpaid() {
        QtVlm activity = start();
        assertEquals(0, activity.getInventory());
        assertTrue(logged("QtVlm", "Inventory result 0"));
    }

    @Test
    public void inventoryLogsProductAndAcknowledgesOwnedModule() {
        PlayBillingService.addProduct("extra_modules_1", SUBS, "Extra modules", "All modules", "4.99");
        PlayBillingService.addPurchase("extra_module_2", INAPP, PURCHASED, false, false, "t1");
        assertEquals(126434987, start().getInventory());
        assertTrue(logged("BillingManager", "Product id =extra_modules_1"));
        assertTrue(PlayBillingService.findPurchase("extra_module_2").isAcknowledged());
        assertTrue(logged("BillingManager", "Purchase acknowledged"));
    }

    private static int inventoryWith(boolean module, boolean autoRenewing) {
        // Clears again because one test calls this four times, each time with a new activity over
        // a new store.
        PlayBillingService.clear();
        if (module) {
            PlayBillingService.addPurchase("extra_module_2", INAPP, PURCHASED, true, false, "t1");
        }
        PlayBillingService.addPurchase("extra_modules_1", SUBS, PURCHASED, true, autoRenewing, "t2");
        return start().getInventory();
    }

    @Test
    public void inventoryCodesForSubscription() {
        assertEquals(543789123, inventoryWith(false, true));
        assertEquals(1286342, inventoryWith(false, false));
        // With the module owned as well, each expected code is one above its subscription-only
        // value.
        assertEquals(543789124, inventoryWith(true, true));
        assertEquals(1286343, inventoryWith(true, false));
    }

    @Test
    public void setupFailureReportsMinusFour() {
        PlayBillingService.setSetupResponse(ERROR);
        assertEquals(-4, start().getInventory());
    }

    private static QtVlm startWithModuleOnSale() {
        PlayBillingService.addProduct("extra_module_2", INAPP, "Extra module", "One module", "9.99");
        return start();
    }

    private static int buy(QtVlm activity, int responseCode, int purchaseState) {
        // endFlow resets the flow answer to USER_CANCELED after each use, so every buy sets its
        // own.
        PlayBillingService.setNextFlow(responseCode, purchaseState);
        activity.launchPurchase();
        return activity.getInventory();
    }

    @Test
    public void purchaseBuysAndAcknowledgesModule() {
        QtVlm activity = startWithModuleOnSale();
        assertEquals(126434987, buy(activity, OK, PURCHASED));
        assertTrue(PlayBillingService.findPurchase("extra_module_2").isAcknowledged());
        assertTrue(logged("BillingManager", "Purchase acknowledged"));
    }

    @Test
    public void pendingPurchaseThenPurchased() {
        QtVlm activity = startWithModuleOnSale();
        // A purchase that follows a pending one is expected to give one more than a direct
        // purchase.
        assertEquals(-2, buy(activity, OK, PENDING));
        assertEquals(126434988, buy(activity, OK, PURCHASED));
    }

    @Test
    public void cancelForgetsPendingPurchase() {
        QtVlm activity = startWithModuleOnSale();
        assertEquals(-2, buy(activity, OK, PENDING));
        // Neither the cancel nor the error changes the reported -2, yet the later purchase gives
        // the direct-purchase code, not the one seen after a pending purchase.
        assertEquals(-2, buy(activity, USER_CANCELED, 0));
        assertEquals(-2, buy(activity, ERROR, 0));
        assertEquals(126434987, buy(activity, OK, PURCHASED));
    }

    @Test
    public void failuresWhileOwnedPurchaseIsPending() {
        // The pending purchase is in the store before startup, and startup is still expected to
        // report 0, as for an empty store.
        PlayBillingService.addPurchase("extra_module_2", INAPP, PENDING, false, false, "t1");
        QtVlm activity = startWithModuleOnSale();
        assertEquals(0, activity.getInventory());
        assertEquals(-1, buy(activity, ITEM_ALREADY_OWNED, 0));
        // The same ERROR answer that leaves -2 after a cancelled pending purchase is expected to
        // give -3 here.
        assertEquals(-3, buy(activity, ERROR, 0));
    }
}
