/*
 * Creates an empty FrameLayout with no layout params of its own and hands it to RichTextHolder,
 * together with the adapter, as the rich text row container.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.widget.FrameLayout

// 内置function方法
internal class RichTextHolderCreator(private val receiver: RichTextHolder.Companion) :
    Function2<Context, PostDetailAdapter, PostDetailViewHolder> {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {

            val container = FrameLayout(context)
            return RichTextHolder(container, adapter)
        
    }
}
