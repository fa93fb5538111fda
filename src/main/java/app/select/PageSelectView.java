package app.select;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view that shows the reader's long-press text selection over a page, with its selection
 * menu. A feature makes one for the reader through its long-press select policy; the menu items
 * and their handling come from the concrete view.
 */
public abstract class PageSelectView extends FrameLayout {

    public PageSelectView(Context context) {
        super(context);
    }
}
