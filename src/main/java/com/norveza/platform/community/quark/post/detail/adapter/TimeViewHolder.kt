/*
 * Binds the post's time and help row from PostInfo, passing a flag taken from the community style
 * lookup; reset reapplies the text colors.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.widget.TimeAndHelpView
import app.community.style.CommunityStyle

class TimeViewHolder(
    private val timeView: TimeAndHelpView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(timeView) {

    override fun bind(post: PostInfo, item: Any?) {
        val topicID = CommunityStyle.getStyle(4)
        timeView.pageFrom = 4
        // The last argument is true only when the style lookup returns 0, and false for any other
        // value.
        timeView.setPostInfo(post, true, topicID == 0)
    }

    override fun reset() {
        timeView.refreshTextColors()
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            TimeItemFactory().invoke(context, adapter)
    }
}
