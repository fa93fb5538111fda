/*
 * Creates an ExposePostItemView that fills the list width with a height set by its content, and
 * wraps it together with the adapter in an ExposePostItemHolder.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.skeleton.ExposePostItemView

// 内置function方法
internal class ExposePostItemHolderCreator(private val receiver: ExposePostItemHolder.Companion) :
    Function2<Context, PostDetailAdapter, PostDetailViewHolder> {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {

            // 帖子详情卡片
            val view = ExposePostItemView(context)
            // Plain LayoutParams carry no margins, so this card spans the full width edge to edge.
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return ExposePostItemHolder(view, adapter)
        
    }
}
