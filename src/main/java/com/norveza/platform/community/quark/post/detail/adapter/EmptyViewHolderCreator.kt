package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.norveza.platform.framework.util.DpUtils
import kotlin.jvm.internal.FunctionReference

// 内置function方法
internal class EmptyViewHolderCreator(receiver: EmptyViewHolder.Companion) :
    FunctionReference(2, receiver, EmptyViewHolder.Companion::class.java, "creator",
        "creator(Landroid/content/Context;Lcom/norveza/platform/community/quark/post/detail/adapter/PostDetailAdapter;)Lcom/norveza/platform/community/quark/post/detail/adapter/DetailItemHolder;",
        0),
    Function2<Context, PostDetailAdapter, DetailItemHolder> {
    override fun invoke(context: Context, adapter: PostDetailAdapter): DetailItemHolder {

            // 规定不同元素的间隔高度
            val view = View(context)
            // The gap is always 12dp high and spans the full list width.
            view.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtils.dpToPx(12f)
            )
            return EmptyViewHolder(view)
        
    }
}
