package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.ReplyInfo

/**
 * 回复行数据
 */
internal class ReplyRowData(
    val reply: ReplyInfo,
    val childReply: ReplyInfo?,
    val expanded: Boolean,
    val index: Int
)
