/*
 * Sends one click event for the topic collect button through EventService, tagged with the topic
 * id, the new collect status and the topic type.
 */
package com.norveza.platform.community.quark.topic;

import com.norveza.platform.community.quark.topic.data.TopicInfo;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;
import app.service.api.EventService;

/**
 * BI 统计工具类，负责上报话题收藏按钮相关埋点。
 */
public class TopicCollectStats {

    /**
     * 上报收藏按钮点击事件。
     */
    public static void trackCollectClick(TopicInfo topicInfo, boolean isCollected) {
        // A null topic sends nothing, since the id and type come from it.
        if (topicInfo == null) return;
        EventService eventService = ServiceLocator.get(EventService.class);

        Map<String, String> params = new HashMap<>();
        params.put("topic_id", topicInfo.getTopicId());
        // 收藏后传1，取消收藏后传0
        params.put("status", isCollected ? "1" : "0");
        // The type is turned into a string by concatenation, as the params map holds only strings.
        params.put("topic_type", topicInfo.getTopicType() + "");

        eventService.trackClick("page_topic",
                "page_topic",
                "page_topic_collection_clk",
                params);
    }
}
