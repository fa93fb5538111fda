/*
 * Opens the PostDetailAdapter image preview at the position held as an Integer tag on the
 * RichImageView this listener was built with.
 */
package com.norveza.platform.community.quark.post.detail.adapter;

import android.view.View;

import com.norveza.platform.community.quark.post.widget.RichImageView;
import com.norveza.platform.framework.util.ClickUtils;

final class ImageTagClickListener implements View.OnClickListener {
    final PostDetailAdapter adapter;
    final RichImageView view;

    ImageTagClickListener(PostDetailAdapter postDetailAdapter, RichImageView richImageView) {
        this.adapter = postDetailAdapter;
        this.view = richImageView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The preview runs only when ClickUtils.isFastClick() returns true.
        if (ClickUtils.isFastClick()) {
            Object tag = this.view.getTag();
            // A null or non-Integer tag becomes index 0, so the first image is shown.
            if (!(tag instanceof Integer)) {
                tag = null;
            }
            Integer num = (Integer) tag;
            adapter.showImagePreview(num != null ? num.intValue() : 0);
        }
    }
}
