package com.alrivik.feature.airship.widget.window;

/**
 * Marks a window that can stand in the airship's window stack (a page opened from the airship
 * entry, such as a Flutter page). The stack hands the window a {@link ContainerEvent} through
 * which the window asks to leave it.
 */
public interface AirshipWindow {

    /**
     * Given by the container that holds the window.
     */
    interface ContainerEvent {
        void exitWindow(boolean withAnimation);
    }

    void setWindowContainerEvent(ContainerEvent event);

    /** The container hands its own lifecycle on to the window it holds. */
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
