/*
 * Picks the prompt text list for a reading time from staged items and drops null or empty strings.
 */
package com.norveza.platform.community.quark.post.bean

import androidx.annotation.Keep

/**
 * 依据书籍设置的分段引导评论
 * 阅读时长达到 minReadTime 后使用对应的引导评论文案
 */
@Keep
class BookCommentGuide {
    var title: String? = null//评论标题
    var commentList: List<CommentItem>? = null

    fun findTextList(elapsedTime: Long): List<String?>? {
        var list: List<String?>? = null
        var textList: List<String?>? = null
        for (commentItem in commentList ?: emptyList()) {
            // The last qualifying item in list order wins: thresholds 0, 60, 300 with elapsed 100
            // pick 60; none qualifying returns null.
            if (elapsedTime >= commentItem.minReadTime) {//筛选满足现有阅读时长的最后1项
                textList = commentItem.textList
            }
        }
        if (textList != null) {
            list = ArrayList()
            for (str in textList) {
                if (!str.isNullOrEmpty()) {
                    list.add(str)
                }
            }
        }
        return list
    }
}
