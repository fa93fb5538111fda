/*
 * Contract for list rows: each row reports its ViewType and tag, and handles its own clicks and
 * long clicks.
 */
package ui.abstractlist;

import com.alrivik.ui.abstractlistview.config.ViewType;

public interface ListItem<T extends ListItem> {
    ViewType viewType();

    void onItemClick(T item, int position, ItemViewHolder holder);

    void onItemLongClick(int position, T item, ItemViewHolder holder);

    public String getTag();
}
