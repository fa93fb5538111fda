/*
 * Tracks the empty reply state of the post detail page: of the StatefulLayout state callbacks,
 * only onEmpty does any work. onEmpty finds the ReplyListState of the selected tab and, if that
 * tab has no replies and has not yet been reported, marks it exposed and sends the
 * "page_post_empty_comment_status_expose" exposure event with the post id.
 */
package com.norveza.platform.community.quark.post.detail.adapter;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.detail.ReplyListState;
import com.norveza.platform.widgets.stateful.StatefulLayout;

import app.service.api.EventService;
import locator.ServiceLocator;

import java.util.HashMap;

public final class PostEmptyStatusListener implements StatefulLayout.OnStateChangeListener {
    final PostDetailAdapter adapter;

    PostEmptyStatusListener(PostDetailAdapter postDetailAdapter) {
        this.adapter = postDetailAdapter;
    }

    @Override // com.norveza.platform.widgets.stateful.StatefulLayout.OnStateChangeListener
    public void onLoading() {
    }

    @Override // com.norveza.platform.widgets.stateful.StatefulLayout.OnStateChangeListener
    public void onNormal() {
    }

    @Override // com.norveza.platform.widgets.stateful.StatefulLayout.OnStateChangeListener
    public void onError() {
    }

    @Override // com.norveza.platform.widgets.stateful.StatefulLayout.OnStateChangeListener
    public void onEmpty() {
        PostDetailAdapter postDetailAdapter = adapter;
        // The selected tab's index picks its state from getTabs(); a null result skips the report.
        ReplyListState replyListState = (ReplyListState) postDetailAdapter.getTabs().get(postDetailAdapter.getSelectedTab());
        // Report the empty-comment exposure only once per tab state
        if (replyListState != null && replyListState.getReplies().size() == 0 && !replyListState.isExposed()) {
            // The flag is set before the post is checked, so a tab that reaches here with a null
            // post is never reported later either.
            replyListState.setExposed(true);
            PostInfo post = postDetailAdapter.getPost();
            if (post != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("post_id", post.getPostId());
                EventService eventService = ServiceLocator.get(EventService.class);
                eventService.trackExposure("page_post", "page_post", "page_post_empty_comment_status_expose", map);
            }
        }
    }
}
