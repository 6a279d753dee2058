/*
 * Receives whether sending a message succeeded, as one boolean.
 */
package com.raldafen.watch.common.manager;

public interface SendMessageCallback {
    void sendingResult(boolean sendResult);
}
