package com.alrivik.chat_native.contentview.markdown.card.ui;

import android.view.View;

import java.util.List;

/**
 * Forwards the click to onTopRightImageClick with the lists and position captured at construction.
 */
public final class QuadImageItemClickListener implements View.OnClickListener {
    public final MDMultiQuadImageView containerView;
    public final List imageModels;
    public final List imageUrls;
    public final int position;
    public final List allModels;

    /**
     * Same argument order as the view-more listener: two lists, the container view, the position,
     * then all models.
     */
    public QuadImageItemClickListener(List list, List list2, MDMultiQuadImageView mDMultiQuadImageView, int i, List list3) {
        this.imageModels = list;
        this.imageUrls = list2;
        this.containerView = mDMultiQuadImageView;
        this.position = i;
        this.allModels = list3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MDMultiQuadImageView.onTopRightImageClick(this.imageModels, this.imageUrls, this.containerView, this.position, this.allModels, view);
    }
}
