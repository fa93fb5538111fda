/*
 * Pairs a reply with an integer position, both kept as given.
 */
package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.ReplyInfo

internal class IndexedReply(
    val position: Int,
    val reply: ReplyInfo
)
