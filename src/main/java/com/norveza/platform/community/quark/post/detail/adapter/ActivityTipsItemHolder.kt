/*
 * Binds a tips view inside the post detail list: bind passes only the post to the view, reset
 * forwards to the view, and creation goes through ActivityTipsCreator.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.ActivityTipsView

class ActivityTipsItemHolder(
    private val activityTipsView: ActivityTipsView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(activityTipsView) {

    /**
     * The per-item data argument is ignored; all content comes from the post.
     */
    override fun bind(post: PostInfo, data: Any?) {
        activityTipsView.apply {
            setData(post)
        }
    }

    override fun reset() {
        activityTipsView.reset()
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            ActivityTipsCreator().invoke(context, adapter)
    }
}
