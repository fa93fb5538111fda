package com.norveza.platform.community.quark.publish.post.page.widgets.selecttopic;

import com.norveza.platform.community.quark.topic.data.TopicInfo;

/** A topic in a topic list was clicked. */
public interface TopicItemClickListener {

    void onTopicClick(TopicInfo topicInfo);
}
