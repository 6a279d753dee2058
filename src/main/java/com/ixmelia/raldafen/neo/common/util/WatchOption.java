/*
 * Six constants, CLOCK through STEPS, that tell watch options apart by identity.
 */
package com.ixmelia.raldafen.neo.common.util;

public enum WatchOption {
    CLOCK, STOPWATCH,FORECAST,PLAYER,COMPASS,STEPS
}
