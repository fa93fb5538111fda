/*
 * Binds a post's title into a PostTitleView, passing true as the second argument, and on reset
 * sets the text to the CO1 colour resolved from the view's own context.
 */
package com.norveza.platform.community.quark.post.detail

import androidx.core.content.ContextCompat
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.PostTitleView

internal class PostTitleViewHolder(
    private val titleView: PostTitleView,
    adapter: MainPostAdapter
) : PostViewHolder(titleView) {

    override fun bind(post: PostInfo, payload: Any?) {
        titleView.bindTitle(post, true)
    }

    override fun resetState() {
        titleView.setTextColor(ContextCompat.getColor(titleView.context, R.color.CO1))
    }

    companion object
}
