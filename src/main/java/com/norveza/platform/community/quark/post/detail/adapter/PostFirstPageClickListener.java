/*
 * When ClickUtils.isFastClick() is true, a click opens the PostDetailAdapter image preview at
 * index 0, whatever the view clicked.
 */
package com.norveza.platform.community.quark.post.detail.adapter;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;

final class PostFirstPageClickListener implements View.OnClickListener {
    final PostDetailAdapter adapter;

    PostFirstPageClickListener(PostDetailAdapter postDetailAdapter) {
        this.adapter = postDetailAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (ClickUtils.isFastClick()) {
            adapter.showImagePreview(0);
        }
    }
}
