/*
 * Integrates gyroscope rotation rates over time into two offsets, each clamped to [-0.8, 0.8] and
 * expressed as a fraction of the view size. On each event after the first, it scales the offsets
 * to pixels, writes them and the view size into the owning detector's SensorValues, and notifies
 * the detector's ValuesListener. onStart registers for the fastest sensor rate and zeroes the
 * timestamp and offsets, and onStop unregisters. The detector is reached through the adapter
 * callback that SensorDetector installs.
 */
package com.alrivik.feature.bradavan.view.v1.ui.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

public class GyroscopeSensor extends AbstractSensor implements SensorEventListener {

    private SensorManager sensorManager;

    private Sensor sensor;

    /**
     * Event time in nanoseconds of the previous event; 0 means no event has arrived yet, so the
     * first event only records its time.
     */
    private long lastTimestamp;

    /**
     * Fraction of the view width in [-0.8, 0.8], built from the rotation rate about the device y
     * axis.
     */
    private float offsetX;

    /**
     * Fraction of the view height in [-0.8, 0.8], built from the rotation rate about the device x
     * axis.
     */
    private float offsetY;

    public GyroscopeSensor(View view) {
        super(view);
    }

    @Override
    protected void onStart(View view) {
        this.sensorManager = (SensorManager) view.getContext().getSystemService(Context.SENSOR_SERVICE);
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // Zeroed so the first event after a restart does not integrate over the time the sensor
        // was off.
        lastTimestamp = 0;
        this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_FASTEST);
        offsetX = 0;
        offsetY = 0;
    }

    @Override
    protected void onStop(View view) {
        // The screen-off receiver may already have stopped the sensor.
        if (this.sensorManager == null) {
            return;
        }
        // Clearing the manager below lets the null check above turn a second stop into a no-op.
        this.sensorManager.unregisterListener(this, this.sensor);
        this.sensor = null;
        this.sensorManager = null;
    }

    @Override
    public void resetOffsets(boolean x, boolean y, boolean z) {
        if (x) {
            offsetX = 0;
        }
        if (y) {
            offsetY = 0;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp != 0) {
            // Event timestamps are in nanoseconds, so scaling by 1e-9 gives seconds; events
            // 5,000,000 ns apart give dT = 0.005.
            float dT = (event.timestamp - lastTimestamp) * 0.000000001f;

            float omegaMagnitude = event.values[2];

            // Half the y-axis rate, negated: rotating at 2 rad/s for 0.005 s moves offsetX by
            // -0.005, and the clamp keeps it within 80% of the view width.
            float ax = -event.values[1] / 2;
            offsetX += ax * dT;
            if (offsetX > 0.8f) {
                offsetX = 0.8f;
            } else if (offsetX < -0.8f) {
                offsetX = -0.8f;
            }
            // The x-axis rate drives the vertical offset, with the same halving, sign and clamp.
            float az = -event.values[0] / 2;
            offsetY += az * dT;
            if (offsetY > 0.8f) {
                offsetY = 0.8f;
            } else if (offsetY < -0.8f) {
                offsetY = -0.8f;
            }

            SensorCallback callback = getCallback();
            View view = getView();
            // Requires the callback set by SensorDetector; a callback of any other type fails this
            // cast.
            SensorDetector.SensorCallbackAdapter adapter = (SensorDetector.SensorCallbackAdapter) callback;
            if (view != null) {
                SensorDetector detector = adapter.getDetector();
                if (SensorDetector.getSensor(detector) != null && SensorDetector.getValuesGenerator(detector) != null) {
                    SensorValues values = SensorDetector.getValuesGenerator(detector).getValues();
                    if (values != null) {
                        // The listener receives the view size measured at this event, not at
                        // construction.
                        values.setViewWidth(view.getWidth());
                        values.setViewHeight(view.getHeight());
                        // Converts the fraction to pixels before toViewX: offsetX 0.5 in a 400 px
                        // wide view gives 200.
                        values.setOffsetX(SensorDetector.getValuesGenerator(detector)
                                .toViewX((int) (((GyroscopeSensor) SensorDetector.getSensor(detector)).offsetX * view.getWidth())));
                        values.setOffsetY(SensorDetector.getValuesGenerator(detector)
                                .toViewY((int) (((GyroscopeSensor) SensorDetector.getSensor(detector)).offsetY * view.getHeight())));
                        if (SensorDetector.getValuesListener(detector) != null) {
                            SensorDetector.getValuesListener(detector).onValues(view, values);
                        }
                    }
                }
            }
        }
        // Stored after the update so the next event measures its interval from this one.
        lastTimestamp = event.timestamp;
    }

}
