/*
 * Holds the bought item's id and the payload passed to the purchase flow. toString prints both.
 */
package com.ixmelia.raldafen.neo.util;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase{sku='" + sku + "', payload='" + developerPayload + "'}";
    }
}
