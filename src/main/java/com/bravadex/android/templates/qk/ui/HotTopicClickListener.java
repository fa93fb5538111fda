/*
 * Handles a tap on one topic in the barrage card's hot topic list. When the topic has both an id
 * and a title, it routes to topic_detail through RouterApi with those two values. It then reports
 * a hot_topic_item_clk event under the card container's page name. Nothing happens when the
 * adapter has no itemCallback or the topic lacks an id or title.
 */
package com.bravadex.android.templates.qk.ui;

import android.text.TextUtils;
import android.view.View;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.qk.data.HotTopicList;
import com.norveza.platform.framework.api.router.RouterApi;

import locator.ServiceLocator;
import app.service.api.EventService;

import java.util.HashMap;

class HotTopicClickListener implements View.OnClickListener {

    final HotTopicListTemplate.BarrageCardView.BarrageHotTopicListAdapter cardHolder;

    final HotTopicList.Topics topic;

    HotTopicClickListener(HotTopicListTemplate.BarrageCardView.BarrageHotTopicListAdapter cardHolder, HotTopicList.Topics topic, int position) {
        this.cardHolder = cardHolder;
        this.topic = topic;
    }

    @Override
    public void onClick(View view) {
        if (cardHolder.itemCallback != null) {
            // The adapter's callback must be a BarrageCardOwner, otherwise this cast throws.
            HotTopicListTemplate.BarrageCardView.BarrageCardOwner owner =
                    (HotTopicListTemplate.BarrageCardView.BarrageCardOwner) cardHolder.itemCallback;
            if (topic != null && !TextUtils.isEmpty(topic.getTopicId()) && !TextUtils.isEmpty(topic.getTopicTitle())) {
                String topicId = topic.getTopicId();
                HashMap<String, Object> params = new HashMap<>();
                params.put("topicId", topicId);
                params.put("topicName", topic.getTopicTitle());
                // Navigation runs before and apart from tracking, so a null container or a missing
                // EventService skips only the report, never the route.
                ServiceLocator.get(RouterApi.class).route("topic_detail", params);
                TemplateContainerData containerData = owner.cardView.getContainerData();
                String topicTitle = topic.getTopicTitle();
                if (containerData != null && !TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicTitle)) {
                    EventService eventService = ServiceLocator.get(EventService.class);
                    if (eventService != null) {
                        HashMap<String, String> map = new HashMap<>();
                        String pageName = containerData.getPageName();
                        map.put("topic_id", topicId);
                        map.put("topic_title", topicTitle);
                        // The page name fills both of the first two arguments, and the topic id
                        // and title go in as extra fields.
                        eventService.trackClick(pageName, pageName, "hot_topic_item_clk", map);
                    }
                }
            }
        }
    }
}
