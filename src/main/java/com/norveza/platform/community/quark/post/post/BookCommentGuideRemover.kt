/*
 * Removes the given guide view from the post item view when invoked, so it can be passed wherever
 * a no-argument callback is expected.
 */
package com.norveza.platform.community.quark.post.post

import com.norveza.platform.community.quark.post.widget.BookCommentGuideView

/**
 * 从帖子卡片中移除书评引导视图
 */
internal class BookCommentGuideRemover(
    private val guideView: BookCommentGuideView,
    private val postItemView: PostItemView
) : () -> Unit {

    override fun invoke() {
        removeGuideView()
    }

    private fun removeGuideView() {
        postItemView.removeView(guideView)
    }
}
