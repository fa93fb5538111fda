/*
 * A delete-dialog callback that, once deletion finishes, reports a click event for the post held
 * by the given PostActionMenu. It reads that menu's page name and post when the call happens, not
 * when the tracker is built.
 */
package com.norveza.platform.community.quark.post.post;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;

import java.util.HashMap;

import locator.ServiceLocator;
import app.service.api.EventService;

class PostDeleteLikeTracker implements PostDeleteDialog.DeleteCallback {

    final PostActionMenu holder;

    PostDeleteLikeTracker(PostActionMenu holder) {
        this.holder = holder;
    }

    @Override
    public void onFinish() {
        // The same page name fills both page arguments of trackClick.
        String statPage = holder.statPage;
        PostInfo post = holder.post;
        EventService eventService = ServiceLocator.getService(EventService.class);
        HashMap<String,String> args = new HashMap<>();
        TopicInfo topicInfo = post.getFirstTopic();
        // topic_id is sent only when the post has a first topic, while post_id is always sent.
        if (topicInfo != null) {
            args.put("topic_id", topicInfo.getTopicId());
        }
        args.put("post_id", post.getPostId());
        eventService.trackClick(statPage, statPage, "post_like_delele", args);
    }

    @Override
    public void onResult(boolean success, String msg) {

    }
}
