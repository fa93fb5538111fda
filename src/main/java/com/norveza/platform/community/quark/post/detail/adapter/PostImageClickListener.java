/*
 * Forwards a MultiImageView image tap to PostDetailAdapter.showImagePreview with the tapped
 * position unchanged.
 */
package com.norveza.platform.community.quark.post.detail.adapter;

import android.content.Context;

import com.norveza.platform.community.quark.post.post.widget.MultiImageView;

final class PostImageClickListener implements MultiImageView.BrowseImageCallback {
    final PostDetailAdapter adapter;
    final Context context;

    PostImageClickListener(PostDetailAdapter postDetailAdapter, Context context) {
        this.adapter = postDetailAdapter;
        this.context = context;
    }

    @Override // com.norveza.platform.community.quark.post.post.widget.MultiImageView.BrowseImageCallback
    public final void onImageClick(int position) {
        // No isFastClick() check applies on this path.
        adapter.showImagePreview(position);
    }
}
