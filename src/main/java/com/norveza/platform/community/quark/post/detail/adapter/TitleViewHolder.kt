/*
 * Binds the post title into a PostTitleView. On reset, it restores the text color from the CO1
 * color resource, resolved against the view's own context.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.PostTitleView

class TitleViewHolder(
    private val titleView: PostTitleView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(titleView) {

    override fun bind(post: PostInfo, item: Any?) {
        titleView.bindTitle(post, true)
    }

    override fun reset() {
        // ContextCompat resolves the color through the view's context, so the value follows that
        // context's resources and theme.
        titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.CO1))
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            TitleViewHolderCreator(this).invoke(context, adapter)
    }
}
