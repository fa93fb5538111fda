/*
 * Captures the same five values as the single-image listener, the image list, URLs, quad view,
 * position and extra list. On click it forwards them with the clicked view to
 * MDMultiQuadImageView.handleMoreClick.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui;

import android.view.View;

import java.util.List;

public final class MultiQuadImageMoreClickListener implements android.view.View.OnClickListener {
    public final List imageList;
    public final List imageUrls;
    public final MDMultiQuadImageView quadImageView;
    /**
     * Position fixed at creation and passed unchanged to handleMoreClick.
     */
    public final int position;
    public final List extraList;

    public MultiQuadImageMoreClickListener(List imageList, List imageUrls, MDMultiQuadImageView quadImageView, int position, List extraList) {
        this.imageList = imageList;
        this.imageUrls = imageUrls;
        this.quadImageView = quadImageView;
        this.position = position;
        this.extraList = extraList;
    }

    @Override
    public final void onClick(View view) {
        MDMultiQuadImageView.handleMoreClick(this.imageList, this.imageUrls, this.quadImageView, this.position, this.extraList, view);
    }
}
