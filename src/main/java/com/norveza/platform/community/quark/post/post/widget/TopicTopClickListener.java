/*
 * Serves CommunityUtils as a CornerMarkTarget that holds a top-topic view, its TopicInfo and a
 * position; it adds no methods, only these three final fields set by the constructor.
 */
package com.norveza.platform.community.quark.post.post.widget;

import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;

public final class TopicTopClickListener implements CommunityUtils.CornerMarkTarget {

    public final PostItemTopTopicView topicTopView;
    public final TopicInfo topicInfo;
    public final int position;

    public TopicTopClickListener(PostItemTopTopicView topicTopView, TopicInfo topicInfo, int position) {
        this.topicTopView = topicTopView;
        this.topicInfo = topicInfo;
        this.position = position;
    }
}
