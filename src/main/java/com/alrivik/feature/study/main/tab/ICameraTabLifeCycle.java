/*
 * Tab lifecycle contract: callers record what changed the tab state, then activate or deactivate
 * it.
 */
package com.alrivik.feature.study.main.tab;

import app.study.camera2.StudyCameraLifecycleListener;

public interface ICameraTabLifeCycle extends StudyCameraLifecycleListener {

    enum TriggerFactor {
        WINDOW_STATE,
        TAB_CHANGE
    }

    void setTabStateTriggerFactor(TriggerFactor factor);

    void onActive();

    void onInactive();
}
