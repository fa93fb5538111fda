/*
 * RecyclerView adapter that shows TopicInfo items in rows from HotTopicItemFactory. The search
 * mode and click listener are copied into each row only when the row is created, so both setters
 * must run before the list first lays out its rows; rows that already exist keep the earlier
 * values.
 */
package com.norveza.platform.community.quark.post.widgets.selecttopic

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norveza.platform.community.quark.publish.post.page.widgets.selecttopic.TopicItemClickListener
import com.norveza.platform.community.quark.topic.data.TopicInfo
import com.norveza.platform.community.quark.topic.topiclist.PublishPostHotTopicItemView
import com.norveza.platform.widgets.feed.ListDataAdapter

class TopicSearchAdapter :
    ListDataAdapter<TopicInfo, RecyclerView.ViewHolder>() {

    private var topicClickListener: TopicItemClickListener? = null
    private var searchMode = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds only PublishPostHotTopicItemView rows;
        // binding just swaps the topic on an existing row.
        val topicView = holder.itemView as PublishPostHotTopicItemView
        topicView.topicInfo = getItem(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val topicView = HotTopicItemFactory.createHotTopicItemView(parent.context, searchMode, topicClickListener)
        // A bare anonymous holder is enough because each row keeps its own topic and click
        // handling.
        return object : RecyclerView.ViewHolder(topicView) {}
    }

    fun setTopicClickListener(listener: TopicItemClickListener?) {
        this.topicClickListener = listener
    }

    fun setSearchMode(isSearchMode: Boolean) {
        this.searchMode = isSearchMode
    }
}
