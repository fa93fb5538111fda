/*
 * Holds one reply with its parent reply, a show-all flag and a list position.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import com.norveza.platform.community.quark.post.bean.ReplyInfo

/**
 * 评论数据
 */
class ReplyItemData(val reply: ReplyInfo, parentReply: ReplyInfo?, showAll: Boolean, position: Int) {
    /**
     * 父评论
     */
    val parentReply: ReplyInfo?

    /**
     * 是显示全部评论
     */
    val showAll: Boolean

    /**
     * 在列表中的位置
     */
    val position: Int

    /**
     * Copies the constructor arguments into the declared read-only properties; reply is already a
     * constructor property.
     */
    init {
        this.parentReply = parentReply
        this.showAll = showAll
        this.position = position
    }
}
