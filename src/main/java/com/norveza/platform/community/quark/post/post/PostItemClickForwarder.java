/*
 * Passes a click on a child view on to the whole item by calling its performClick.
 */
package com.norveza.platform.community.quark.post.post;

import android.view.View;

final class PostItemClickForwarder implements View.OnClickListener {
    PostItemClickForwarder(PostItemView postItemView) {
        this.postItemView = postItemView;
    }

    @Override
    public final void onClick(View v) {
        postItemView.performClick();
    }

    final PostItemView postItemView;
}
