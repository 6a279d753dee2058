/*
 * Pairs a billing response code with a message. Success means the code equals the OK code, and
 * every other code counts as a failure.
 */
package com.ixmelia.raldafen.neo.util;

/**
 * The store's answer to a billing request.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
