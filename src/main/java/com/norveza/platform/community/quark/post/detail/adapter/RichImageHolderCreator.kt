/*
 * Creates a RichImageView sized to its own content and wraps it in a RichImageHolder with the
 * adapter.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.widget.RichImageView

// 内置function方法
internal class RichImageHolderCreator(private val receiver: RichImageHolder.Companion) :
    Function2<Context, PostDetailAdapter, PostDetailViewHolder> {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {

            val itemView = RichImageView(context)
            // The click listener is created here, once per holder view, and is given both the
            // adapter and the view itself.
            itemView.setOnClickListener(ImageTagClickListener(adapter, itemView))
            itemView.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return RichImageHolder(itemView, adapter)
        
    }
}
