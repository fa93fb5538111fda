/*
 * Creates a plain View 12dp tall and full width, used as a spacer between rows and wrapped in an
 * EmptyViewHolder; unlike the other creators it does not pass the adapter to the holder.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.norveza.platform.framework.util.DpUtils

// 内置function方法
internal class EmptyViewHolderCreator(private val receiver: EmptyViewHolder.Companion) :
    Function2<Context, PostDetailAdapter, PostDetailViewHolder> {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {

            // 规定不同元素的间隔高度
            val view = View(context)
            view.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtils.dpToPx(12f)
            )
            return EmptyViewHolder(view)
        
    }
}
