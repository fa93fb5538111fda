/*
 * Forwards a MultiImageView image tap to MainPostAdapter.previewImage with the tapped index
 * unchanged.
 */
package com.norveza.platform.community.quark.post.detail;

import android.content.Context;

import com.norveza.platform.community.quark.post.post.widget.MultiImageView;

final class PostImageClickListener implements MultiImageView.BrowseImageCallback {
    final MainPostAdapter adapter;
    final Context context;

    PostImageClickListener(MainPostAdapter mainPostAdapter, Context context) {
        this.adapter = mainPostAdapter;
        this.context = context;
    }

    @Override // com.norveza.platform.community.quark.post.post.widget.MultiImageView.BrowseImageCallback
    public final void onImageClick(int index) {
        // Unlike the view click listeners here, this path has no ClickUtils.isFastClick() check.
        adapter.previewImage(index);
    }
}
