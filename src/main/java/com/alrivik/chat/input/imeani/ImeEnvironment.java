package com.alrivik.chat.input.imeani;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * What the keyboard animation (ImeAnimationCallback) asks of the page it runs in. By default the
 * page leaves the window's soft input mode as it is, and the animation follows the keyboard only
 * while that mode lets the page resize or keep its place (adjustResize or adjustNothing); a page
 * that owns its window may override the methods.
 */
public interface ImeEnvironment {

    /** Whether the window's soft input mode suits the keyboard animation. */
    default boolean verifySoftInputMode(Activity activity) {
        Window window = activity != null ? activity.getWindow() : null;
        if (window == null) {
            return false;
        }
        int adjust = window.getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
        return adjust == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                || adjust == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
    }

    /** Whether this page may change the window's soft input mode (see adjustSoftInputMode). */
    default boolean canAdjustSoftInputMode() {
        return false;
    }

    /** Puts the window into adjustResize, the mode the animation follows. */
    default void adjustSoftInputMode(Activity activity) {
        Window window = activity != null ? activity.getWindow() : null;
        if (window != null) {
            window.setSoftInputMode((window.getAttributes().softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /** Whether the keyboard height is measured above the navigation bar. */
    default boolean shouldFitNavigationBar(Activity activity) {
        return false;
    }

    /** Whether the keyboard's inset is taken as the system reports it, without the page's margin. */
    default boolean useRawImeInsets() {
        return false;
    }
}
