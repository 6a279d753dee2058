/*
 * Feeds fake accelerometer and magnetic-field events through Robolectric's sensor manager into a
 * CompassManager and checks the heading it reports to within one degree. Both sensors are added
 * before the manager is created, so they exist when it is constructed. After onDisconnect, further
 * events must leave the heading unchanged.
 */
package com.ixmelia.raldafen.neo.common.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassManagerTest {

    @Test
    public void headingFollowsTheMagneticField() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadow.addSensor(accelerometer);
        shadow.addSensor(magnetic);

        CompassManager compass = new CompassManager(context);
        // Gravity of 9.81 along z alone means the device lies flat with its screen up.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
        // A field with a positive y part and no x part points north along the device's top edge,
        // giving heading 0.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic).setValues(new float[]{0, 30, -40}).build());
        assertEquals("facing north", 0, compass.getCurrentDegree(), 1);

        // With the field along +x, north lies to the right of the top edge, so the top faces west:
        // 270.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic).setValues(new float[]{30, 0, -40}).build());
        assertEquals("north to the right: facing west", 270, compass.getCurrentDegree(), 1);

        compass.onDisconnect();
        // This event would give 0 again if the manager still listened, so the heading staying at
        // 270 shows its listeners were removed.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic).setValues(new float[]{0, 30, -40}).build());
        assertEquals("disconnected, it no longer follows", 270, compass.getCurrentDegree(), 1);
    }
}
