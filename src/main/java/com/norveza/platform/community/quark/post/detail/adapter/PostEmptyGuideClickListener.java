/*
 * When the StatefulLayout's state-view action fires, sends the
 * "page_post_empty_comment_guidelink_clk" click event on "page_post" with the current post's id
 * through the EventService from ServiceLocator.
 */
package com.norveza.platform.community.quark.post.detail.adapter;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.widgets.stateful.StatefulLayout;

import app.service.api.EventService;
import locator.ServiceLocator;

import java.util.HashMap;

public final class PostEmptyGuideClickListener implements StatefulLayout.OnStateViewActionListener {
    final PostDetailAdapter adapter;

    PostEmptyGuideClickListener(PostDetailAdapter postDetailAdapter) {
        this.adapter = postDetailAdapter;
    }

    @Override // com.norveza.platform.widgets.stateful.StatefulLayout.OnStateViewActionListener
    public void onStateViewAction() {
        PostInfo post = adapter.getPost();
        // With no post, no event is sent.
        if (post != null) {
            // The event parameters carry only post_id.
            HashMap<String, String> map = new HashMap<>();
            map.put("post_id", post.getPostId());
            EventService eventService = ServiceLocator.get(EventService.class);
            eventService.trackClick("page_post", "page_post", "page_post_empty_comment_guidelink_clk", map);
        }
    }
}
