/*
 * A linear layout manager that refuses horizontal scrolling, so a horizontal RecyclerView keeps
 * its items in place and does not scroll.
 */
package com.veltatix.editor.common.view.colorpick;

import android.content.Context;

import com.veltatix.base.manager.LinearLayoutManagerWrapper;

class NonScrollableLinearLayoutManager extends LinearLayoutManagerWrapper {
    public NonScrollableLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
