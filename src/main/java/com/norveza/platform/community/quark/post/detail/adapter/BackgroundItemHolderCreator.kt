/*
 * Builds one row for the post detail list: a 48dp full-width FrameLayout holding a single
 * horizontally centred like-title icon, handed with the adapter to BackgroundItemHolder.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DpUtils

// 内置function方法
internal class BackgroundItemHolderCreator(private val receiver: BackgroundItemHolder.Companion) :
    Function2<Context, PostDetailAdapter, PostDetailViewHolder> {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {

            // 水平居中的点赞标题图标
            val view = ImageView(context)
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_post_like_title))
            // With a fixed 20dp height and wrap width, adjustViewBounds lets the width follow the
            // drawable's aspect ratio instead of stretching it.
            view.adjustViewBounds = true
            view.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DpUtils.dpToPx(20f)
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                // Inside the 48dp container this places the icon from 20dp to 40dp down, leaving
                // 8dp of space below it.
                topMargin = DpUtils.dpToPx(20f)
            }

            val container = FrameLayout(context)
            container.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtils.dpToPx(48F)
            )
            container.addView(view)

            return BackgroundItemHolder(container, adapter)
        
    }
}
