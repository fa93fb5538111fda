/*
 * UI-thread hook given a touch action, its x and y, and the pointer count, returning a boolean.
 */
package ui.input;

import androidx.annotation.UiThread;

public interface PointerInterceptor {
    @UiThread
    boolean handleTouchEvent(int action, int x, int y, int pointerCount);
}
