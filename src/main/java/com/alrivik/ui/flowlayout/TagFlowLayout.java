/*
 * Rebuilds its child views from the attached adapter whenever the data changes: setAdapter
 * detaches the old adapter, attaches the new one and rebuilds, and the adapter's notifyDataChanged
 * calls onDataChanged.
 */
package com.alrivik.ui.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A flow layout whose views come from a {@link FlowLayoutAdapter}. */
public class TagFlowLayout extends FlowLayout {

    private FlowLayoutAdapter mAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FlowLayoutAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.attach(null);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        onDataChanged();
    }

    public FlowLayoutAdapter getAdapter() {
        return mAdapter;
    }

    void onDataChanged() {
        // The children are saved before removeAllViews so the view at each position can be offered
        // back as convertView; with 3 old views and 5 items, items 3 and 4 get null.
        int old = getChildCount();
        View[] previous = new View[old];
        for (int i = 0; i < old; i++) {
            previous[i] = getChildAt(i);
        }
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View convert = i < previous.length ? previous[i] : null;
            View v = mAdapter.getView(this, i, mAdapter.getItem(i), convert);
            if (v != null) {
                addView(v);
            }
        }
    }
}
