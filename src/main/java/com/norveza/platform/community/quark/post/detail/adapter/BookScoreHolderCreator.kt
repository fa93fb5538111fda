/*
 * Creates a BookScoreView that fills the list width with a height set by its content, and wraps it
 * with the adapter in a BookScoreHolder for the post detail list.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.post.widget.BookScoreView
import com.norveza.platform.framework.util.DpUtils

// 内置function方法
internal class BookScoreHolderCreator(private val receiver: BookScoreHolder.Companion) :
    Function2<Context, PostDetailAdapter, PostDetailViewHolder> {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {

            val bookScoreView = BookScoreView(context)
            val lp = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // The 20dp side margins match the title, topic and cited work rows; the 8dp bottom
                // margin spaces it from the next row.
                leftMargin = DpUtils.dpToPx(20f)
                rightMargin = DpUtils.dpToPx(20f)
                bottomMargin = DpUtils.dpToPx(8f)
            }
            bookScoreView.layoutParams = lp
            return BookScoreHolder(bookScoreView, adapter)
        
    }
}
