/*
 * Handles billing through InAppBillingStore. startSetup marks the helper ready and reports success
 * at once, on the calling thread. isOwned and launchPurchaseFlow throw IllegalStateException until
 * setup has run. A purchase calls the listener synchronously, with a Purchase on the OK response
 * and null otherwise.
 */
package com.ixmelia.raldafen.neo.util;

import android.app.Activity;

import com.android.vending.billing.InAppBillingStore;

/**
 * Asks the store whether an item is owned and runs the purchase flow.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = InAppBillingStore.BILLING_RESPONSE_RESULT_OK;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Only startSetup sets this, and nothing clears it again.
     */
    private boolean setupDone;

    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public boolean isOwned(String sku) {
        checkSetupDone();
        return InAppBillingStore.isOwned(sku);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone();
        int response = InAppBillingStore.buy(sku);
        if (response == BILLING_RESPONSE_RESULT_OK) {
            // The extraData becomes the developer payload of the returned Purchase.
            listener.onIabPurchaseFinished(new IabResult(response, "Success"), new Purchase(sku, extraData));
        } else {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed"), null);
        }
    }

    /**
     * Guards every store call against use before startSetup.
     */
    private void checkSetupDone() {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
    }
}
