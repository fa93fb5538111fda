package com.alrivik.feature.study.edit.view.filter;

/**
 * Told about the filter list: an item picked, an item brought into focus, and a tip to show for
 * an item. A click on a disabled item asks for its tip, and an item scrolled to the front gets
 * the focus, unless a listener handles those itself.
 */
public interface FilterItemListener {

    void onItemSelected(FilterItem item);

    void onItemFocused(FilterItem item);

    void onTipsRequested(FilterItem item, String filterText);

    /** A disabled item was clicked; toast is the text it shows for that. */
    default void onDisabledItemClick(FilterItem item, String toast) {
        onTipsRequested(item, toast);
    }

    /** The list was scrolled so that this item is the first fully shown. */
    default void onItemScrolled(FilterItem item) {
        onItemFocused(item);
    }
}
