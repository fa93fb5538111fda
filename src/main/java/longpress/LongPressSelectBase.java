package longpress;

import android.content.Context;

import app.select.PageSelectView;

import com.bravadex.android.readsdk.controller.b_2;
import com.bravadex.android.readsdk.select.LongPressSelectHelper;

/**
 * The reader's long-press text selection as a feature supplies it: the view that shows the
 * selection on a page, and whether the selection menu may open for a page.
 */
public abstract class LongPressSelectBase {

    /** The view that shows the selection; null when none can be made. */
    public abstract PageSelectView createSelectView(Context context, LongPressSelectHelper selectHelper);

    /** Whether the selection menu may open on the page {@code readController} shows. */
    public abstract boolean canShowSelectMenu(b_2 readController);
}
