/*
 * Forwards a ReplyInfo to the adapter's action listener as a reply click, and does nothing while
 * no listener is set.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import com.norveza.platform.community.quark.post.bean.ReplyInfo

internal class MoreEntryViewHolderCreatorLambda(
    private val adapter: PostDetailAdapter
) : (ReplyInfo) -> Unit {
    override fun invoke(replyInfo: ReplyInfo) {
        adapter.actionListener?.onReplyClick(replyInfo)
    }
}
