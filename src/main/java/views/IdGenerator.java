package views;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Styles the scroll bars of views built in code. */
public final class IdGenerator {

    private IdGenerator() {
    }

    /** Uses {@code thumb} as the view's vertical scroll bar thumb; nothing for a missing view or drawable. */
    public static void setScrollbarThumb(View view, Drawable thumb) {
        if (view == null || thumb == null) {
            return;
        }
        view.setVerticalScrollbarThumbDrawable(thumb);
    }

    /** Same as {@link #setScrollbarThumb(View, Drawable)}. */
    public static void setScrollBarThumb(View view, Drawable thumb) {
        setScrollbarThumb(view, thumb);
    }
}
