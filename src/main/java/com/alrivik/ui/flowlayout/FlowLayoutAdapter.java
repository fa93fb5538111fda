package com.alrivik.ui.flowlayout;

import android.view.View;

/** Supplies the items of a {@link TagFlowLayout}; call {@link #notifyDataChanged} after changes. */
public abstract class FlowLayoutAdapter {

    private TagFlowLayout mLayout;

    public abstract int getCount();

    public abstract Object getItem(int position);

    /** The view of item {@code position}; {@code convertView} is the view shown for it before. */
    public abstract View getView(FlowLayout parent, int position, Object item, View convertView);

    void attach(TagFlowLayout layout) {
        mLayout = layout;
    }

    /** The items changed; the layout rebuilds its views. */
    public void notifyDataChanged() {
        if (mLayout != null) {
            mLayout.onDataChanged();
        }
    }
}
