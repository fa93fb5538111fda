/*
 * Holds keyboard and view heights as floats, plus an optional content height and one nullable
 * CoverAnimationEnd listener, on top of PendingState.
 */
package com.alrivik.chat.input.imeani;

import org.jetbrains.annotations.Nullable;

public interface ImeHeightController extends PendingState {
    void setHeightListener(@Nullable CoverAnimationEnd listener);

    float getKeyboardHeight();

    void setKeyboardHeight(float height);

    void setViewHeight(float height);

    @Nullable
    Float getContentHeight();

    float getViewHeight();
}
