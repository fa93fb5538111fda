/*
 * Contract through which an implementer such as TopicCollectWidget receives a topic's new
 * collected state and count.
 */
package com.norveza.platform.community.quark.topic.collect;

import locator.BaseCallback;

public interface TopicCollectCallback extends BaseCallback {
    void updateCollectStatus(String topicId, boolean isCollected, long collectCount);
}
