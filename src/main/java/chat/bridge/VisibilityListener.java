/*
 * Callback told, with a boolean, when visibility changes.
 */
package chat.bridge;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
