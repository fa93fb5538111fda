/*
 * Maps each camera-state value to the controller's enabled flag: 1 or 3 enables it, any other
 * number disables it, and a null value is ignored, leaving the last setting in place.
 */
package com.alrivik.feature.study.main.detector;

import androidx.lifecycle.Observer;

public final class DetectorStateObserver
        implements Observer {
    public final DetectorLifecycleBinder2 controller;

    public DetectorStateObserver(DetectorLifecycleBinder2 lifecycleBinder2) {
        this.controller = lifecycleBinder2;
    }

    @Override
    public final void onChanged(Object obj) {
        Integer state = (Integer) obj;
        if (state != null) {
            boolean isSnap = (state == 1 || state == 3);
            controller.setEnabled(isSnap);
        }
    }
}
