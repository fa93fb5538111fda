/*
 * Opens the image browser at index 0 on click, but only when ClickUtils.isValidClick accepts the
 * click for this item view.
 */
package com.norveza.platform.community.quark.post.post;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;

final class PostImageClickListener implements View.OnClickListener {
    PostImageClickListener(PostItemView postItemView) {
        this.postItemView = postItemView;
    }


    @Override
    public final void onClick(View v) {
        PostItemView itemView = postItemView;
        if (ClickUtils.isValidClick(itemView)) {
            itemView.browseImage(0);
        }

    }

    final PostItemView postItemView;
}
