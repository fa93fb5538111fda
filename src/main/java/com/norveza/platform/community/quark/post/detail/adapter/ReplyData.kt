/*
 * Pairs a reply with an integer index.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import com.norveza.platform.community.quark.post.bean.ReplyInfo

class ReplyData(
    val index: Int,
    val reply: ReplyInfo
)
