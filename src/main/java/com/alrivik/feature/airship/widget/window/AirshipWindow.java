package com.alrivik.feature.airship.widget.window;

/**
 * Marks a window that can stand in the airship's window stack (a page opened from the airship
 * entry, such as a Flutter page).
 */
public interface AirshipWindow {
}
