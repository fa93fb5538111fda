/*
 * Callback interface for keyboard visibility changes, a float offset with a vertical-scene flag,
 * and resets.
 */
package com.alrivik.chat_native.input;

public interface EditorLayoutListener {
    void onKeyboardVisibilityChanged(boolean visible);

    void onOffsetChanged(float offset, boolean isVerticalScene);

    void onReset();
}
