package com.alrivik.ui.widget;

/**
 * Follows the lifecycle of the page that shows a view (create, start, resume, pause, stop,
 * destroy) and hears when the page's work is finished.
 */
public interface DayNightListener {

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

    default void onFinished() {
    }
}
