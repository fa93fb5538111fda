/*
 * When clicked, opens the edit screen for the MainPostAdapter's current post and records an
 * edit-button click on "page_post".
 */
package com.norveza.platform.community.quark.post.detail;

import android.view.View;

import app.community.style.PostTrackUtils;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.ClickUtils;

final class PostActionClickListener implements View.OnClickListener {
    final MainPostAdapter adapter;

    PostActionClickListener(MainPostAdapter mainPostAdapter) {
        this.adapter = mainPostAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The post is read at click time; if it is null, or isFastClick() is false, neither the
        // edit nor the tracking call happens.
        PostInfo info = adapter.getPostInfo();
        if (ClickUtils.isFastClick() && info != null) {
            CommunityUtils.openEditPost(info);
            PostTrackUtils.trackEditButtonClick("page_post", info);
        }
    }
}
