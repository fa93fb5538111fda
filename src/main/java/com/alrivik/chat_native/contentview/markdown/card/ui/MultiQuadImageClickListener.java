/*
 * Captures an image list, their URLs, the quad image view, a tapped position and an extra list
 * when built. On click it forwards all of them, with the clicked view, to
 * MDMultiQuadImageView.handleImageClick.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui;

import android.view.View;

import java.util.List;

public final class MultiQuadImageClickListener implements android.view.View.OnClickListener {
    /**
     * The lists are raw types, so their element types are fixed by handleImageClick and not
     * checked here.
     */
    public final List imageList;
    public final List imageUrls;
    public final MDMultiQuadImageView quadImageView;
    /**
     * Index of the tapped image, fixed when the listener is created.
     */
    public final int position;
    public final List extraList;

    public MultiQuadImageClickListener(List imageList, List imageUrls, MDMultiQuadImageView quadImageView, int position, List extraList) {
        this.imageList = imageList;
        this.imageUrls = imageUrls;
        this.quadImageView = quadImageView;
        this.position = position;
        this.extraList = extraList;
    }

    @Override
    public final void onClick(View view) {
        MDMultiQuadImageView.handleImageClick(this.imageList, this.imageUrls, this.quadImageView, this.position, this.extraList, view);
    }
}
