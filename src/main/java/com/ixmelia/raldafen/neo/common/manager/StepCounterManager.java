package com.ixmelia.raldafen.neo.common.manager;

/**
 * Held by the face as a field; nothing is asked of it.
 */
public class StepCounterManager {
}
