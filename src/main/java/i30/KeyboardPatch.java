package i30;

import android.view.View;

/**
 * Watches a content view laid out under the system bars: measures the bars and the soft keyboard,
 * and pads the content so that it stays clear of them.
 */
public interface KeyboardPatch {

    /** Receives the bar heights measured after {@link #attach}. */
    void setCallback(SystemBarCallback callback);

    /** Starts watching {@code content}; a view watched before is let go. */
    void attach(View content);

    /** Height of the soft keyboard now shown over the content, 0 when it is hidden. */
    int getKeyboardHeight();

    void setStatusBarPadding(int padding);

    void setNavBarPadding(int padding);

    void setBarPaddings(int statusBarPadding, int navBarPadding);
}
