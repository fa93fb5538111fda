/*
 * When ClickUtils.isFastClick() is true, a click opens the MainPostAdapter image preview at index
 * 0, whatever the clicked view or its tag.
 */
package com.norveza.platform.community.quark.post.detail;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;

final class PostRefreshClickListener implements View.OnClickListener {
    final MainPostAdapter adapter;

    PostRefreshClickListener(MainPostAdapter mainPostAdapter) {
        this.adapter = mainPostAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (ClickUtils.isFastClick()) {
            adapter.previewImage(0);
        }
    }
}
