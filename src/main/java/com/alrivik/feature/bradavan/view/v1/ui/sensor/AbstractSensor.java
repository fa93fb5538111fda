/*
 * Base for view-bound motion sensors: it keeps the View given at construction and a settable
 * callback, and start() and stop() pass that view to the subclass hooks onStart and onStop.
 */
package com.alrivik.feature.bradavan.view.v1.ui.sensor;

import android.view.View;

public abstract class AbstractSensor {

    private View view;

    private SensorCallback callback;

    public AbstractSensor(View view) {
        this.view = view;
    }

    protected SensorCallback getCallback() {
        return callback;
    }

    protected View getView() {
        return view;
    }

    public void setCallback(SensorCallback callback) {
        this.callback = callback;
    }

    protected abstract void onStart(View view);

    protected abstract void onStop(View view);

    public abstract void resetOffsets(boolean x, boolean y, boolean z);

    public void start() {
        onStart(view);
    }

    public void stop() {
        onStop(view);
    }

    /**
     * Declares no methods; GyroscopeSensor casts its callback to
     * SensorDetector.SensorCallbackAdapter to reach the owning detector.
     */
    public interface SensorCallback {

    }

}
