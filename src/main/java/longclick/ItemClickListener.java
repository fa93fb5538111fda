package longclick;

import ui.longclick.LongClickMenuItem;

/** Hears a tap on a long-click menu row (null when the row carries no item). */
public interface ItemClickListener {
    void onItemClick(LongClickMenuItem item);
}
