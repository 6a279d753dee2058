/*
 * Callback that receives a step count, as a float, for storage.
 */
package com.ixmelia.raldafen.neo.common;

public interface CountStepListener {
    void storeStepCounts(float stepCount);
}
