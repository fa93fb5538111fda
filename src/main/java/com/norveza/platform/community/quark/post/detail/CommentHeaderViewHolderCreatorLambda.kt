/*
 * One-argument function that forwards a tab index to the ReplyListAdapter's tabListener, and does
 * nothing while that listener is null.
 */
package com.norveza.platform.community.quark.post.detail

import kotlin.jvm.internal.Lambda

internal class CommentHeaderViewHolderCreatorLambda(
    private val adapter: ReplyListAdapter
) : Lambda<Unit>(1), (Int) -> Unit {

    override fun invoke(index: Int) {
        adapter.tabListener?.onTabSelect(index)
    }
}
