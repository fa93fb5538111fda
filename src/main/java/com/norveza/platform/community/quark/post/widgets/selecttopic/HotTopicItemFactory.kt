/*
 * Builds the row view for one topic in the hot/search topic lists, with a fixed 20 dp left inset,
 * a 48 dp full-width height and a throttled click handler that forwards the row's topic to the
 * given listener.
 */
package com.norveza.platform.community.quark.post.widgets.selecttopic

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.publish.post.page.widgets.selecttopic.TopicItemClickListener
import com.norveza.platform.community.quark.topic.topiclist.PublishPostHotTopicItemView
import com.norveza.platform.framework.util.ClickThrottle
import com.norveza.platform.framework.util.DpUtils

object HotTopicItemFactory {

    @JvmStatic
    fun createHotTopicItemView(
        context: Context,
        isSearchMode: Boolean,
        clickListener: TopicItemClickListener?
    ): PublishPostHotTopicItemView {
        return PublishPostHotTopicItemView(context).apply {
            setSearchMode(isSearchMode)
            setPadding(DpUtils.dpToPx(20), 0, 0, 0)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtils.dpToPx(48)
            )
            setOnClickListener { view ->
                if (ClickThrottle.isClickAllowed()) {
                    (view as PublishPostHotTopicItemView).topicInfo?.let { info ->
                        clickListener?.onTopicClick(info)
                    }
                }
            }
        }
    }
}
