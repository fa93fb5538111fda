/*
 * Creates the topic row for the post detail list: a PostItemTopTopicView marked as a detail page,
 * its tag height capped at the row height, then wrapped in a TopicViewHolder with the adapter.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.post.widget.PostItemTopTopicView
import com.norveza.platform.framework.util.DpUtils

// 内置function方法
internal class TopicViewHolderCreator(private val receiver: TopicViewHolder.Companion) :
    Function2<Context, PostDetailAdapter, PostDetailViewHolder> {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {

            val topicView = PostItemTopTopicView(context)
            // This single value is both the tag height cap and the row height in the layout params
            // below, so the two stay equal when it changes.
            val topicHeight = DpUtils.dpToPx(28f)
            topicView.setTopicTagMaxHeight(topicHeight)
            topicView.setDetailPage(true)
            topicView.setStatPage("page_post")
            topicView.setPageFrom(4)
            val lp = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                topicHeight
            ).apply {
                leftMargin = DpUtils.dpToPx(20f)
                rightMargin = DpUtils.dpToPx(20f)
                bottomMargin = DpUtils.dpToPx(8f)
            }
            topicView.layoutParams = lp
            return TopicViewHolder(topicView, adapter)
        
    }
}
