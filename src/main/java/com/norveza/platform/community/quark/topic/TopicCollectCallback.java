package com.norveza.platform.community.quark.topic;

import androidx.annotation.NonNull;

import locator.BaseCallback;

/**
 * Observers are notified when a topic's collected state changes.
 */
public interface TopicCollectCallback extends BaseCallback {
    /**
     * 话题收藏状态变化时的回调
     * @param topicId 话题id
     * @param isCollected 是否已收藏
     */
    void onCollectStatusChanged(@NonNull String topicId, boolean isCollected);
}
