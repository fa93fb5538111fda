/*
 * Pairs a reading-time threshold with its candidate comment texts.
 */
package com.norveza.platform.community.quark.post.bean

import androidx.annotation.Keep

@Keep
class CommentItem {
    var minReadTime: Long = 0L//最小阅读时长
    var textList: List<String?>? = null//评论集合
}
