/*
 * A LinearLayoutManager that reports it cannot scroll in either direction, so a RecyclerView using
 * it lays items out in a line but ignores scroll gestures and flings.
 */
package com.uc.application.novel.readerbusiness.recommend;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

class NonScrollLinearLayoutManager extends LinearLayoutManager {
    @Override // androidx.recyclerview.widget.LinearLayoutManager
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override // androidx.recyclerview.widget.LinearLayoutManager, androidx.recyclerview.widget.RecyclerView.LayoutManager
    public boolean canScrollVertically() {
        return false;
    }

    public NonScrollLinearLayoutManager(Context context) {
        super(context);
    }
}
