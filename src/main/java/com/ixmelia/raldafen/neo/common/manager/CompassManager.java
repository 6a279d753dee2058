/*
 * Tracks the compass heading from the latest accelerometer and magnetic field readings. Both
 * sensors feed onSensorChanged, which stores the newest vector of each. Once both have arrived, it
 * turns them into a rotation matrix and an azimuth, kept in currentDegree for getCurrentDegree to
 * read.
 */
package com.ixmelia.raldafen.neo.common.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The heading in degrees (0 north, clockwise) from the accelerometer and the magnetic field
 * sensor. It listens from its creation until onDisconnect.
 */
public class CompassManager implements SensorEventListener {

    private final SensorManager sensorManager;
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * Until both flags are true, the heading stays at its initial 0.
     */
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    private float currentDegree;

    public CompassManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Registration happens in the constructor, so a new instance starts listening at once.
        onConnect();
    }

    public void onConnect() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    public void onDisconnect() {
        sensorManager.unregisterListener(this);
    }

    public float getCurrentDegree() {
        return currentDegree;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        float[] rotation = new float[9];
        // getRotationMatrix returns false when the readings cannot give an orientation, for
        // example in free fall, and the previous heading is then kept.
        if (hasGravity && hasGeomagnetic && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // The azimuth arrives in radians from -pi to pi; converting it, adding 360 and taking
            // the remainder maps it into 0 to 360, so -90 degrees becomes 270.
            currentDegree = ((float) Math.toDegrees(orientation[0]) + 360f) % 360f;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
