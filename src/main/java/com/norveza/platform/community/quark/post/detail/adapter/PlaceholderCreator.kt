/*
 * Creates a blank spacer row: invoke builds a bare View that spans the parent's width at 20dp tall
 * and wraps it in a PlaceholderViewHolder.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.norveza.platform.framework.util.DensityUtils

internal class PlaceholderCreator : Function2<Context, PostDetailAdapter, PostDetailViewHolder> {

    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {

        val placeholderView = View(context).apply {
            val height = DensityUtils.dpToPx(context, 20f)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )
        }
        // The holder receives only the view, so unlike the other creators here it keeps no link to
        // the adapter.
        return PlaceholderViewHolder(placeholderView)
    }
}
