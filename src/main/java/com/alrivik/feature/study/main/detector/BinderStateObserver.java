/*
 * Maps an integer LiveData state to the binder's enabled flag: 1 and 3 enable it, any other
 * non-null value disables it, and null changes nothing.
 */
package com.alrivik.feature.study.main.detector;

import androidx.lifecycle.Observer;

public final class BinderStateObserver implements Observer {
    public final DetectorLifecycleBinder2 binder;

    public BinderStateObserver(DetectorLifecycleBinder2 binder) {
        this.binder = binder;
    }

    @Override
    public final void onChanged(Object state) {
        Integer stateValue = (Integer)state;
        if (stateValue != null) {
            boolean enabled;
            enabled = stateValue == 1 || stateValue == 3;

            this.binder.setEnabled(enabled);
        }
    }
}
