/*
 * Opens and closes the soft keyboard for a view through the input method service; opening first
 * makes the view focusable and focused so the keyboard has a view to serve.
 */
package com.veltatix.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the soft keyboard. */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    /**
     * Focuses the view and opens the keyboard for it; flags are those of
     * InputMethodManager.showSoftInput (1 = SHOW_IMPLICIT).
     */
    public static void showSoftInput(View view, int flags) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // When the input method refuses at once, for example because focus has not reached the
        // window yet, one retry is posted to the view's queue and its result is not checked.
        if (!imm.showSoftInput(view, flags)) {
            view.post(() -> imm.showSoftInput(view, flags));
        }
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Closing works through the window token, so any view in the same window can close it.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
