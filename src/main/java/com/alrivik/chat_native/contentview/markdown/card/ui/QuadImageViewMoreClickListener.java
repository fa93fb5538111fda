/*
 * Click handler that captures two image lists, the container view, a position and the full model
 * list at construction. On click it passes all of them, plus the clicked view, to the static
 * MDMultiQuadImageView.onTopLeftImageClick. The lists are kept by reference, so later changes to
 * them show up at click time.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui;

import android.view.View;

import java.util.List;

public final class QuadImageViewMoreClickListener implements View.OnClickListener {
    public final MDMultiQuadImageView containerView;
    public final List imageModels;
    public final List imageUrls;
    public final int position;
    public final List allModels;

    public QuadImageViewMoreClickListener(List imageModels, List imageUrls, MDMultiQuadImageView mDMultiQuadImageView, int position, List allModels) {
        this.imageModels = imageModels;
        this.imageUrls = imageUrls;
        this.containerView = mDMultiQuadImageView;
        this.position = position;
        this.allModels = allModels;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MDMultiQuadImageView.onTopLeftImageClick(this.imageModels, this.imageUrls, this.containerView, this.position, this.allModels, view);
    }
}
