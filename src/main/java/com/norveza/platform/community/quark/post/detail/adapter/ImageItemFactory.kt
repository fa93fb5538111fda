/*
 * Creates a single image row: a CommunicationImageView with a fixed 100dp by 100dp size and clicks
 * handled by a PostFirstPageClickListener bound to the adapter, wrapped in a
 * CommunicationImageHolder.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.widget.CommunicationImageView
import com.norveza.platform.framework.util.DpUtils

class ImageItemFactory : (Context, PostDetailAdapter) -> PostDetailViewHolder {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        val view = CommunicationImageView(context).apply {
            setFitRectangleShape(true)
            setOnClickListener(PostFirstPageClickListener(adapter))
            // The size is a fixed 100dp square whatever the image is; the margins are 20dp on the
            // sides and 12dp on top.
            layoutParams = ViewGroup.MarginLayoutParams(
                DpUtils.dpToPx(100f), DpUtils.dpToPx(100f)
            ).apply {
                leftMargin = DpUtils.dpToPx(20f)
                rightMargin = DpUtils.dpToPx(20f)
                topMargin = DpUtils.dpToPx(12f)
            }
        }
        return CommunicationImageHolder(view, adapter)
    }
}
