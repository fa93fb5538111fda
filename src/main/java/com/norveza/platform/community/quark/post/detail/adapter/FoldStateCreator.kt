/*
 * Creates the folded-state row of the post detail list: invoke builds a FoldStateView that spans
 * the parent's width at 44dp tall. It attaches a CheckMoreClickListener and wraps the view in a
 * FoldStateHolder with the adapter.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.skeleton.FoldStateView
import com.norveza.platform.framework.util.DensityUtils

internal class FoldStateCreator : Function2<Context, PostDetailAdapter, PostDetailViewHolder> {

    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        val foldStateView = FoldStateView(context).apply {
            // 设置布局参数
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 44f)
            )
            // 设置点击事件
            setOnClickListener(CheckMoreClickListener(this, context, adapter))
        }
        return FoldStateHolder(foldStateView, adapter)
    }
}
