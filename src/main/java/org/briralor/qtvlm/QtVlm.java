package org.briralor.qtvlm;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import org.briralor.qtvlm.util.BillingManager;

/** The app's launcher activity: the link between the native (Qt) side and Google Play billing. */
public class QtVlm extends Activity {

    private static final String TAG = "QtVlm";
    private BillingManager billingManager;
    private int inventory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingManager = new BillingManager(this);
    }

    /** Called by BillingManager with each inventory or purchase code; the native side reads the latest. */
    public void inventoryResult(int code) {
        inventory = code;
        Log.i(TAG, "Inventory result " + code);
    }

    public int getInventory() {
        return inventory;
    }

    /** Called by the native side to buy the extra module. */
    public void launchPurchase() {
        billingManager.launchPurchase();
    }
}
