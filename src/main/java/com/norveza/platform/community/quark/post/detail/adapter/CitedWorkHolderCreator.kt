/*
 * Creates the cited work row for the post detail list: a CitedWorkView configured before it is
 * attached, given full-width layout params with 20dp sides and a 16dp top gap, and wrapped in a
 * CitedWorkItemHolder with the adapter.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.post.widget.CitedWorkView
import com.norveza.platform.framework.util.DpUtils

// 内置function方法
internal class CitedWorkHolderCreator(private val receiver: CitedWorkItemHolder.Companion) :
    Function2<Context, PostDetailAdapter, PostDetailViewHolder> {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {

            val citedWorkView = CitedWorkView(context)
            citedWorkView.enableTextSelection()
            citedWorkView.setHeaderOwner("user")
            citedWorkView.setStatPage("page_post")
            citedWorkView.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also {
                // Here the 16dp gap sits above the view, whereas the title, topic and book score
                // rows put 8dp below.
                it.leftMargin = DpUtils.dpToPx(20f)
                it.rightMargin = DpUtils.dpToPx(20f)
                it.topMargin = DpUtils.dpToPx(16f)
            }
            return CitedWorkItemHolder(citedWorkView, adapter)
        
    }
}
