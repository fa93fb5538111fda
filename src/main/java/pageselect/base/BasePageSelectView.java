package pageselect.base;

import android.content.Context;
import android.view.View;

import com.bravadex.android.readsdk.select.LongPressSelectHelper;

import java.util.List;

import app.select.PageSelectView;

/**
 * A long-press selection view with a menu: the concrete view gives the menu's item views and
 * handles their clicks.
 */
public abstract class BasePageSelectView extends PageSelectView {

    public BasePageSelectView(Context context) {
        super(context);
    }

    /** Told when the selection menu opens for the helper's selection. */
    public abstract void onMenuShow(LongPressSelectHelper helper);

    /** The item views of the selection menu, in display order. */
    public abstract List<View> createMenuItems();

    /** Told which item view of the menu was clicked. */
    public abstract void onMenuItemClick(View item);
}
