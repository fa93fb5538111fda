package uikit;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

/**
 * Watches an Activity's window for the soft keyboard and reports whether it is shown and how
 * tall it is (in px, 0 while hidden) each time that changes.
 */
public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardChanged(boolean visible, int height);
    }

    private final Rect visibleFrame = new Rect();
    private View decorView;
    private KeyboardListener listener;
    private boolean keyboardVisible;
    private int keyboardHeight;

    /**
     * Starts watching the given Activity's decor view; a null Activity (none found) watches nothing.
     */
    public void setActivity(@Nullable Activity activity) {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            decorView = null;
        }
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyboardListener(@Nullable KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        if (decorView == null) {
            return;
        }
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        int rootHeight = decorView.getRootView().getHeight();
        int covered = rootHeight - visibleFrame.bottom;
        // Less than 15% of the window covered is a navigation bar, not a keyboard.
        boolean visible = covered > rootHeight * 0.15f;
        int height = visible ? covered : 0;
        if (visible == keyboardVisible && height == keyboardHeight) {
            return;
        }
        keyboardVisible = visible;
        keyboardHeight = height;
        if (listener != null) {
            listener.onKeyboardChanged(visible, height);
        }
    }
}
