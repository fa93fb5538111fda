/*
 * Builds a sensor and a values generator from the given type choices, then starts and stops the
 * sensor together with a receiver for screen-on and screen-off broadcasts. While the screen is
 * off, the receiver stops only the sensor and restarts it when the screen comes back on. The
 * sensor reports through a SensorCallbackAdapter bound to this detector, and the static accessors
 * let it read the detector's generator and listener. The started flag keeps start() and stop()
 * paired so the receiver is registered once and unregistered once.
 */
package com.alrivik.feature.bradavan.view.v1.ui.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

public class SensorDetector {

    private AbstractSensor sensor;

    private ValuesGenerator valuesGenerator;

    private Context context;

    private ScreenBroadcastReceiver screenReceiver;

    /**
     * True from start() until stop(); a screen-off broadcast stops only the sensor, so this stays
     * true while the screen is off.
     */
    private boolean started;

    /**
     * May be null; the sensor still updates the values but notifies nobody.
     */
    private ValuesListener callback;

    public SensorDetector(View view, EVALUATORS evaluatorsType, VALUESGENERATORS valuesGeneratorsType) {
        this.context = view.getContext();
        if (this.sensor == null) {
            // Only GYROSCOPE is handled; any other type throws IllegalArgumentException.
            switch (evaluatorsType) {
                case GYROSCOPE: {
                    this.sensor = new GyroscopeSensor(view);
                    // The adapter links the sensor back to this detector, which GyroscopeSensor
                    // needs to find the generator and listener.
                    this.sensor.setCallback(new SensorCallbackAdapter());
                    break;
                }
                default:
                    throw new IllegalArgumentException();
            }
        }
        // With no context, valuesGenerator stays null and GyroscopeSensor publishes nothing.
        if (this.valuesGenerator == null && context != null) {
            SensorValues sensorValues = new SensorValues();
            // Screen size is read once, from the display metrics at construction.
            sensorValues.setScreenHeight(this.context.getResources().getDisplayMetrics().heightPixels);
            sensorValues.setScreenWidth(this.context.getResources().getDisplayMetrics().widthPixels);
            switch (valuesGeneratorsType) {
                case BASE: {
                    this.valuesGenerator = new ValuesGenerator(sensorValues);
                    break;
                }
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * These static accessors let the sensor classes in this package read the detector's private
     * fields.
     */
    static AbstractSensor getSensor(SensorDetector detector) {
        return detector.sensor;
    }

    static ValuesListener getValuesListener(SensorDetector detector) {
        return detector.callback;
    }

    static ValuesGenerator getValuesGenerator(SensorDetector detector) {
        return detector.valuesGenerator;
    }

    public void resetOffsets(boolean x, boolean y, boolean z) {
        // Ignored when not started; the next start zeroes the offsets anyway.
        if (this.sensor != null && this.started) {
            this.sensor.resetOffsets(x, y, z);
        }
    }


    public void setCallback(ValuesListener callback) {
        this.callback = callback;
    }

    public void start() {
        // The started guard keeps repeated calls from registering the receiver or the sensor
        // listener a second time.
        if (this.sensor != null && this.started == false) {
            this.started = true;
            if(screenReceiver==null){
                IntentFilter intentFilter  = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                screenReceiver = new ScreenBroadcastReceiver();
                // Registered on the view's context; stop() unregisters it from that same context.
                context.registerReceiver(screenReceiver,intentFilter);
            }
            this.sensor.start();
        }
    }

    public void stop() {
        if (this.sensor != null && this.started) {
            this.sensor.stop();
            if(screenReceiver!=null){
                context.unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
            // Cleared last, so a later start() registers a new receiver.
            this.started = false;
        }
    }

    class SensorCallbackAdapter implements AbstractSensor.SensorCallback {

        // Lets the sensor reach the detector that owns this callback.
        SensorDetector getDetector() {
            return SensorDetector.this;
        }

    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts when no sensor exists.
            if(getSensor(SensorDetector.this)==null) {
                return;
            }
            String action = intent.getAction();

            // Screen-on restarts the sensor, which resets its offsets and timestamp; screen-off
            // leaves started unchanged, so stop() still unregisters the receiver.
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                getSensor(SensorDetector.this).start();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
               getSensor(SensorDetector.this).stop();
            }

        }

    }

    public interface ValuesListener {

        void onValues(View view, SensorValues values);

    }
}
