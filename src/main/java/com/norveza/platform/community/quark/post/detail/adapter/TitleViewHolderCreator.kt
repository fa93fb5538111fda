/*
 * Builds the post title row for the detail list: it styles a PostTitleView in code rather than
 * from resources, sets its margins, and wraps it with the adapter in a TitleViewHolder.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.post.widget.PostTitleView
import com.norveza.platform.framework.util.DpUtils

// 内置function方法
internal class TitleViewHolderCreator(private val receiver: TitleViewHolder.Companion) :
    Function2<Context, PostDetailAdapter, PostDetailViewHolder> {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {

            val titleView = PostTitleView(context)

            val paint = titleView.paint
            // Fake bold draws a heavier stroke on the view's paint without needing a bold
            // typeface.
            paint.isFakeBoldText = true
            titleView.setEllipsize(TextUtils.TruncateAt.END)

            titleView.setHeaderOwner("user")

            // 详情页标题不限制展示行数
            titleView.setMaxLines(Int.MAX_VALUE)
            // The size is given in pixels from dpToPx, so it follows screen density but not the
            // user's font scale as sp units would.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dpToPx(16f).toFloat())
            titleView.setLineSpacing(DpUtils.dpToPx(2f).toFloat(), 1f)
            titleView.setStatPage("page_post")

            val lp = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = DpUtils.dpToPx(20f)
                rightMargin = DpUtils.dpToPx(20f)
                bottomMargin = DpUtils.dpToPx(8f)
            }
            titleView.layoutParams = lp
            return TitleViewHolder(titleView, adapter)
        
    }
}
