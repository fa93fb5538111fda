package com.talvovex.xlist;

import android.content.Context;
import android.view.View;

import app.list.BaseListAdapter;

/**
 * The inner adapter of a list widget: views, binding, view types and ids all come from the
 * widget's own overridable methods.
 */
class WidgetListAdapter<V extends View, M> extends BaseListAdapter<V, M> {

    private final XAbsListWidgetBase<V, M> widget;

    WidgetListAdapter(XAbsListWidgetBase<V, M> widget, Context context) {
        super(context, null);
        this.widget = widget;
    }

    @Override
    public V createItemView(int viewType) {
        return widget.onCreateItemView(viewType);
    }

    @Override
    public void bindItem(int position, V view) {
        widget.onBindItemView(position, view);
    }

    @Override
    public int getItemViewType(int position) {
        return widget.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return widget.getItemId(position);
    }
}
