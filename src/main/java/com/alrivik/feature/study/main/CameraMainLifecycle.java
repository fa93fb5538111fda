package com.alrivik.feature.study.main;

/**
 * The lifecycle of the camera window as its view models and services hear it: created, started,
 * resumed, paused, stopped and destroyed with the window; active and inactive as their tab is
 * selected and left; entered and left as their page is shown and hidden; detached when their view
 * goes; and asked to drop the bitmaps they hold when memory is needed. Each method does nothing
 * unless the implementation needs it.
 */
public interface CameraMainLifecycle {

    default void onCreate() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onActive() {
    }

    default void onInactive() {
    }

    default void onEnter() {
    }

    default void onLeave() {
    }

    default void onDetach() {
    }

    default void clearBitmap() {
    }
}
