package com.alrivik.chat_native.contentview.markdown.card.ui;

import android.view.View;

import java.util.List;

/**
 * Forwards the click to onTopLeftImageClick with the lists and position captured at construction.
 */
public final class QuadImageViewMoreClickListener implements View.OnClickListener {
    public final MDMultiQuadImageView containerView;
    public final List imageModels;
    public final List imageUrls;
    public final int position;
    public final List allModels;

    /**
     * Argument order differs from field order, since the container view comes third, after both
     * lists.
     */
    public QuadImageViewMoreClickListener(List list, List list2, MDMultiQuadImageView mDMultiQuadImageView, int i, List list3) {
        this.imageModels = list;
        this.imageUrls = list2;
        this.containerView = mDMultiQuadImageView;
        this.position = i;
        this.allModels = list3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MDMultiQuadImageView.onTopLeftImageClick(this.imageModels, this.imageUrls, this.containerView, this.position, this.allModels, view);
    }
}
