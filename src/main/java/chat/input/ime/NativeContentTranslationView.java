/*
 * Implements the IME content layout contract with fixed readings and setters that only log. Every
 * height and offset getter returns zero, so callers always see an empty, unscrolled layout. Each
 * setter writes its argument to the logger at INFO level under this class's tag and changes no
 * state. The only stored state is the layout listener passed to setContentLayoutListener.
 */
package chat.input.ime;

import com.alrivik.chat.input.imeani.ContentLayoutListener;
import com.alrivik.chat.input.imeani.ImeContentLayout;

import logging.LogLevel;
import logging.Logger;

import org.jetbrains.annotations.Nullable;

public final class NativeContentTranslationView implements ImeContentLayout {

    @Nullable
    private ContentLayoutListener translationWindow;

    @Override
    public float getViewHeight() {
        return 0;
    }

    @Override
    public float getScrollOffset() {
        return 0;
    }

    @Override
    public void setContentOffset(float offset) {
        Logger.Companion.log(
            LogLevel.INFO,
            "NativeContentTranslationView",
            "notifyInsetsAddComplete: " + offset,
            null,
            4,
            null
        );
    }

    @Override
    public void setContentLayoutListener(@Nullable ContentLayoutListener listener) {
        this.translationWindow = listener;
    }

    @Override
    public void setViewHeight(float height) {
        Logger.Companion.log(
            LogLevel.INFO,
            "NativeContentTranslationView",
            "notifyInsetsAddProgress: " + height,
            null,
            4,
            null
        );
    }

    /**
     * Declared nullable by the interface, but here it always returns a boxed zero, never null.
     */
    @Override
    @Nullable
    public Float getContentHeight() {
        return 0f;
    }

    @Override
    public float getTranslationHeight() {
        return 0;
    }

    @Override
    public void setTranslationHeight(float height) {
        Logger.Companion.log(
            LogLevel.INFO,
            "NativeContentTranslationView",
            "updateTranslationHeight: " + height,
            null,
            4,
            null
        );
    }
}
