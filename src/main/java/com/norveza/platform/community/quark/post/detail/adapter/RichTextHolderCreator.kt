package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.widget.FrameLayout
import kotlin.jvm.internal.FunctionReference

// 内置function方法
internal class RichTextHolderCreator(receiver: RichTextHolder.Companion) :
    FunctionReference(2, receiver, RichTextHolder.Companion::class.java, "creator",
        "creator(Landroid/content/Context;Lcom/norveza/platform/community/quark/post/detail/adapter/PostDetailAdapter;)Lcom/norveza/platform/community/quark/post/detail/adapter/DetailItemHolder;",
        0),
    Function2<Context, PostDetailAdapter, DetailItemHolder> {
    override fun invoke(context: Context, adapter: PostDetailAdapter): DetailItemHolder {

            // Only an empty FrameLayout is created here. No layout params or content are set
            // before the holder receives it.
            val container = FrameLayout(context)
            return RichTextHolder(container, adapter)
        
    }
}
