/*
 * One-argument function that passes a clicked ReplyInfo to the ReplyListAdapter's
 * tabListener.onReplyClick, and does nothing when no listener is set.
 */
package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.ReplyInfo
import kotlin.jvm.internal.Lambda

internal class MoreEntryViewHolderCreatorLambda(
    private val adapter: ReplyListAdapter
) : Lambda<Unit>(1), (ReplyInfo) -> Unit {

    override fun invoke(reply: ReplyInfo) {
        adapter.tabListener?.onReplyClick(reply)
    }
}
