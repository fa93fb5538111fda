/*
 * Opens the MainPostAdapter image preview at the position stored as an Integer tag on the
 * RichImageView this listener was built with.
 */
package com.norveza.platform.community.quark.post.detail;

import android.view.View;

import com.norveza.platform.community.quark.post.widget.RichImageView;
import com.norveza.platform.framework.util.ClickUtils;

final class ImageTagClickListener implements View.OnClickListener {
    final MainPostAdapter adapter;
    final RichImageView view;

    ImageTagClickListener(MainPostAdapter mainPostAdapter, RichImageView richImageView) {
        this.adapter = mainPostAdapter;
        this.view = richImageView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The preview runs only when ClickUtils.isFastClick() returns true.
        if (ClickUtils.isFastClick()) {
            Object tag = this.view.getTag();
            // A missing or non-Integer tag falls back to index 0; a String tag, for example,
            // previews the first image.
            if (!(tag instanceof Integer)) {
                tag = null;
            }
            Integer num = (Integer) tag;
            adapter.previewImage(num != null ? num.intValue() : 0);
        }
    }
}
