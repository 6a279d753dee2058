/*
 * Checks when JobTrigger reports weather and battery requests as due. A first query is due and the
 * same query straight after is not; init() followed by the set-now calls makes neither due; and
 * after init() a weather interval of -1 still gives one due request.
 */
package com.ixmelia.raldafen.neo.util;

import com.ixmelia.raldafen.neo.common.ConfigData;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JobTriggerTest {

    @Test
    public void requestsAreDueOncePerInterval() {
        JobTrigger trigger = new JobTrigger();
        ConfigData config = new ConfigData();
        config.weatherUpdateTime = 60;

        assertTrue("nothing received yet", trigger.shouldTriggerWeatherRequest(config));
        assertFalse("just asked", trigger.shouldTriggerWeatherRequest(config));
        assertTrue(trigger.shouldTriggerBatteryRequest());
        assertFalse(trigger.shouldTriggerBatteryRequest());

        trigger.init();
        trigger.setLastWeatherUpdateTimeNow();
        trigger.setLastBatteryUpdateTimeNow();
        assertFalse("fresh data", trigger.shouldTriggerWeatherRequest(config));
        assertFalse(trigger.shouldTriggerBatteryRequest());

        config.weatherUpdateTime = -1;
        trigger.init();
        assertTrue("an unset interval still asks once", trigger.shouldTriggerWeatherRequest(config));
        assertFalse(trigger.shouldTriggerWeatherRequest(config));
    }
}
