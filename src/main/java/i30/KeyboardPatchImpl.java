/*
 * Keeps a watched content view padded clear of the system bars and the soft keyboard. attach
 * registers a layout listener that calls measure on every layout pass. measure reports the bar
 * heights to the callback and calls applyPadding only when the keyboard height changes; the
 * padding setters call applyPadding too. With no content attached, measure and applyPadding return
 * at once, so the setters just store their values.
 */
package i30;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Measures the visible frame of the window on each layout pass: its top is the status bar, the
 * gap below it is the navigation bar, or the soft keyboard when the gap exceeds a quarter of the
 * screen. The content is padded by the bar paddings, the bottom one raised to the keyboard height
 * while it shows.
 */
public class KeyboardPatchImpl implements KeyboardPatch {

    private SystemBarCallback callback;
    private View content;
    private int keyboardHeight;
    private int statusBarPadding;
    private int navBarPadding;
    private final Rect visibleFrame = new Rect();

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            measure();
        }
    };

    @Override
    public void setCallback(SystemBarCallback callback) {
        this.callback = callback;
    }

    @Override
    public void attach(View content) {
        // Attaching the same view again returns early, so the listener is never registered twice
        // on it.
        if (this.content == content) {
            return;
        }
        if (this.content != null) {
            this.content.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        this.content = content;
        // The old view's keyboard height must not carry over; the first measure of the new view
        // compares against zero.
        keyboardHeight = 0;
        if (content != null) {
            content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            measure();
        }
    }

    @Override
    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    @Override
    public void setStatusBarPadding(int padding) {
        setBarPaddings(padding, navBarPadding);
    }

    @Override
    public void setNavBarPadding(int padding) {
        setBarPaddings(statusBarPadding, padding);
    }

    @Override
    public void setBarPaddings(int statusBarPadding, int navBarPadding) {
        this.statusBarPadding = statusBarPadding;
        this.navBarPadding = navBarPadding;
        applyPadding();
    }

    private void measure() {
        View view = content;
        if (view == null) {
            return;
        }
        view.getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = view.getRootView().getHeight();
        // Until the root is laid out its height is 0 and no gap can be judged.
        if (screenHeight <= 0) {
            return;
        }
        int bottomGap = Math.max(0, screenHeight - visibleFrame.bottom);
        // Example: screen 2400 with frame bottom 2280 gives a gap of 120, under 600, so the nav
        // bar is 120 and the keyboard 0; frame bottom 1400 gives a gap of 1000, which counts as
        // the keyboard.
        int newKeyboardHeight = bottomGap > screenHeight / 4 ? bottomGap : 0;
        if (callback != null) {
            callback.setStatusBarHeight(Math.max(0, visibleFrame.top));
            // While the keyboard shows, the gap is the keyboard, so the nav bar height reported
            // last is kept.
            if (newKeyboardHeight == 0) {
                callback.setNavBarHeight(bottomGap);
            }
        }
        if (newKeyboardHeight != keyboardHeight) {
            keyboardHeight = newKeyboardHeight;
            applyPadding();
        }
    }

    private void applyPadding() {
        View view = content;
        if (view == null) {
            return;
        }
        // Example: nav padding 120 with keyboard 1000 gives bottom padding 1000; once the keyboard
        // hides it drops back to 120.
        int bottom = Math.max(navBarPadding, keyboardHeight);
        // Padding is set only when top or bottom differs, and left and right stay as they were.
        if (view.getPaddingTop() != statusBarPadding || view.getPaddingBottom() != bottom) {
            view.setPadding(view.getPaddingLeft(), statusBarPadding, view.getPaddingRight(), bottom);
        }
    }
}
