package com.norveza.platform.community.quark.post.detail

import kotlin.jvm.internal.Lambda
import app.function.k_2

internal class CommentHeaderViewHolderCreatorLambda(
    private val adapter: ReplyListAdapter
) : Lambda<Unit>(1), k_2<Int, Unit> {

    /**
     * Forwards the selected tab index, and does nothing while the adapter has no tab listener.
     */
    override fun invoke(index: Int) {
        adapter.tabListener?.onTabSelect(index)
    }
}
