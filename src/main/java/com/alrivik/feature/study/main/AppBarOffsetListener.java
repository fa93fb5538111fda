package com.alrivik.feature.study.main;

/**
 * A camera view model that follows the camera window's lifecycle (see CameraMainLifecycle) and can
 * also be reset to its first state, e.g. when the camera comes back to its main page.
 */
public interface AppBarOffsetListener extends CameraMainLifecycle {

    /** Puts the model back in its first state. Does nothing unless the model needs it. */
    default void onReset() {
    }
}
