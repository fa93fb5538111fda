package com.bravadex.android.template.core;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Posted by {@link ViewTreeUtils} through the runnable service: clears the recycled views of a
 * RecyclerView found in the view tree, later, instead of during the tree walk.
 */
final class CropQuad implements Runnable {
    private final ViewGroup viewGroup;

    CropQuad(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public void run() {
        ViewTreeUtils.clearRecycledViews((RecyclerView) viewGroup);
    }
}
