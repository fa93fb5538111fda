package com.bravadex.android.templates.qk.ui.view.barrageview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The horizontal layout manager of a barrage row: items lie in one line that the card scrolls
 * sideways; the row never scrolls vertically.
 */
public class BarrageLinearLayoutManager extends LinearLayoutManager {

    public BarrageLinearLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
