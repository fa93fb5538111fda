/*
 * Click handler tied to one TopicItemView that, on a click passing the ClickUtils check, logs a
 * "topic_detail" tracker event with the id and title of the topic currently bound to that view.
 */
package com.norveza.platform.community.quark.topic.topiclist;

import android.view.View;

import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.util.ClickUtils;

import java.util.HashMap;

import app.service.api.TrackerService;

import locator.ServiceLocator;

public final class TopicItemClickListener implements View.OnClickListener {

    /**
     * The row whose topic is read on each click.
     */
    public final TopicItemView topicItemView;
    public TopicItemClickListener(TopicItemView itemView) {
        this.topicItemView = itemView;
    }

    @Override
    public final void onClick(View v) {
        // Proceeds only when isFastClick returns true.
        if (!ClickUtils.isFastClick()) {
            return;
        } else {
            // Read at click time, so a recycled row reports the topic bound to it now; with no
            // topic bound nothing is logged.
            TopicInfo topicInfo = this.topicItemView.getTopicInfo();
            if (topicInfo != null) {
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("topicId", topicInfo.getTopicId());
                paramMap.put("topicName", topicInfo.getTopicTitle());
                ServiceLocator.get(TrackerService.class).logEvent("topic_detail", paramMap);
                return;
            }

        }
    }
}
