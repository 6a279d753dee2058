/*
 * Stand-in for the app store's in-app billing service (a host service that is not served here).
 * It always answers unpaid: nothing is owned and a purchase does not complete.
 */
package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

public final class InAppBillingStore {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private static final Set<String> owned = new HashSet<>();

    private InAppBillingStore() {
    }

    public static boolean isOwned(String sku) {
        return owned.contains(sku);
    }

    /**
     * Answers OK only for an item the store already counts as paid.
     */
    public static int buy(String sku) {
        return isOwned(sku) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ERROR;
    }
}
