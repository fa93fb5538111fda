/*
 * When the image-text view asks to browse, it opens the post's image browser at index 0, the first
 * image.
 */
package com.norveza.platform.community.quark.post.post;

import com.norveza.platform.community.quark.post.widget.BrowserImageTextView;

final class ImageTextBrowseListener implements BrowserImageTextView.OnBrowseImageListener {
    ImageTextBrowseListener(PostItemView postItemView) {
        this.postItemView = postItemView;
    }

    @Override
    public final void onBrowseClick() {
        postItemView.browseImage(0);
    }

    final PostItemView postItemView;
}
