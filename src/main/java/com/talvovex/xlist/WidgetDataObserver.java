package com.talvovex.xlist;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the loading footer hidden (alpha 0) while the list has no items and shown once it has
 * some, whenever the wrapped adapter's data changes; the same rule setFooterState applies.
 */
class WidgetDataObserver extends RecyclerView.AdapterDataObserver {

    private final XAbsListWidgetBase widget;

    WidgetDataObserver(XAbsListWidgetBase widget) {
        this.widget = widget;
    }

    private void update() {
        XLoadingFooter footer = widget.getFooterView();
        if (footer != null) {
            footer.setAlpha(widget.getItemCount() <= 0 ? 0 : 1);
        }
    }

    @Override
    public void onChanged() {
        update();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        update();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        update();
    }
}
