package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.widget.TimeAndHelpView
import app.community.style.CommunityStyle

/**
 * The date and help row of the main post (type 15).
 */
internal class TimeAndHelpHolder(
    private val timeView: TimeAndHelpView,
    adapter: MainPostAdapter
) : PostViewHolder(timeView) {
    override fun bind(post: PostInfo, data: Any?) {
        timeView.pageFrom = 4
        // The saved-book tip is bound only when CommunityStyle.getStyle(4) returns 0.
        timeView.setPostInfo(post, true, CommunityStyle.getStyle(4) == 0)
    }

    /** Only the text colours are refreshed; the bound post stays until the next bind. */
    override fun resetState() {
        timeView.refreshTextColors()
    }
}
