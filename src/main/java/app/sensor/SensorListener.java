/*
 * Forwards every sensor reading to the SensorHub singleton for throttling and recording, and
 * ignores accuracy changes.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class SensorListener implements SensorEventListener {

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorHub.getInstance().dispatchEvent(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
