package com.norveza.platform.community.quark.publish.post.page.widgets.selecttopic;

import com.norveza.platform.community.quark.topic.data.TopicInfo;

/**
 * A topic was chosen in the topic picker. A click on a topic row counts as choosing it, so this
 * listener can stand wherever a {@link TopicItemClickListener} is taken.
 */
public interface TopicSelectListener extends TopicItemClickListener {

    void onTopicSelected(TopicInfo topicInfo);

    @Override
    default void onTopicClick(TopicInfo topicInfo) {
        onTopicSelected(topicInfo);
    }
}
