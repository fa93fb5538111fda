/*
 * Turns a click on a TopicCollectWidget into a collect-or-uncollect request for the widget's
 * topic, tagged "page_topic", with a callback that ignores the result.
 */
package com.norveza.platform.community.quark.topic.collect;

import android.view.View;

import com.norveza.platform.framework.util.ClickThrottle;

class CollectClickListener implements View.OnClickListener {
    final TopicCollectWidget widget;

    CollectClickListener(final TopicCollectWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
        // The request goes out only when ClickThrottle.isFastClickView returns true and a topic
        // has already been set on the widget through setCollectStatus.
        if (ClickThrottle.isFastClickView(v)) {
            if (widget.topicInfo != null) {
                widget.collectHelper.collectOrUnCollect(
                        widget.getContext(), widget.topicInfo, "page_topic",
                        new NoOpCollectCallback());
            }
        }
    }
}
