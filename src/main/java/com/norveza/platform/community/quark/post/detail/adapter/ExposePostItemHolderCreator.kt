package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.skeleton.ExposePostItemView
import kotlin.jvm.internal.FunctionReference

// 内置function方法
internal class ExposePostItemHolderCreator(receiver: ExposePostItemHolder.Companion) :
    FunctionReference(2, receiver, ExposePostItemHolder.Companion::class.java, "creator",
        "creator(Landroid/content/Context;Lcom/norveza/platform/community/quark/post/detail/adapter/PostDetailAdapter;)Lcom/norveza/platform/community/quark/post/detail/adapter/DetailItemHolder;",
        0),
    Function2<Context, PostDetailAdapter, DetailItemHolder> {
    /**
     * Returns a new holder on every call, wrapping a fresh card view. Nothing is cached between
     * calls.
     */
    override fun invoke(context: Context, adapter: PostDetailAdapter): DetailItemHolder {

            // 帖子详情卡片
            val view = ExposePostItemView(context)
            // The card is full width, and its height comes from its own content.
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return ExposePostItemHolder(view, adapter)
        
    }
}
