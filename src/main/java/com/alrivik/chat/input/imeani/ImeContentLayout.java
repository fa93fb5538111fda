/*
 * Extends the translation-height view with content layout access: a nullable listener, a nullable
 * content height, the view height, setting the content offset and reading the scroll offset.
 */
package com.alrivik.chat.input.imeani;

import org.jetbrains.annotations.Nullable;

public interface ImeContentLayout extends ImeTranslationView {
    void setContentLayoutListener(@Nullable ContentLayoutListener contentLayoutListener);

    @Nullable
    Float getContentHeight();

    void setViewHeight(float height);

    float getViewHeight();

    void setContentOffset(float offset);

    float getScrollOffset();
}
