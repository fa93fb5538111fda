/*
 * Passes a tab position to the adapter's action listener, and does nothing while no listener is
 * set.
 */
package com.norveza.platform.community.quark.post.detail.adapter

internal class CommentHeaderViewHolderCreatorLambda(
    private val adapter: PostDetailAdapter
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        adapter.actionListener?.onTabSelect(position)
    }
}
