/*
 * Forwards the clicked position in the multi-image grid to the item view's browseImage, so the
 * browser opens on that image.
 */
package com.norveza.platform.community.quark.post.post;

import com.norveza.platform.community.quark.post.post.widget.MultiImageView;

final class MultiImageClickListener implements MultiImageView.BrowseImageCallback {
    MultiImageClickListener(PostItemView postItemView) {
        this.postItemView = postItemView;
    }

    @Override
    public final void onImageClick(int position) {
        postItemView.browseImage(position);
    }

    final PostItemView postItemView;
}
