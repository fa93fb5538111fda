/*
 * When clicked, opens the edit screen for the PostDetailAdapter's current post and records an
 * edit-button click on "page_post".
 */
package com.norveza.platform.community.quark.post.detail.adapter;

import android.view.View;

import app.community.style.PostTrackUtils;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.ClickUtils;

final class PostActionClickListener implements View.OnClickListener {
    final PostDetailAdapter adapter;

    PostActionClickListener(PostDetailAdapter postDetailAdapter) {
        this.adapter = postDetailAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The post is read at click time; a null post, or a false isFastClick(), means no edit and
        // no tracking.
        PostInfo post = adapter.getPost();
        if (ClickUtils.isFastClick() && post != null) {
            CommunityUtils.openEditPost(post);
            PostTrackUtils.trackEditButtonClick("page_post", post);
        }
    }
}
