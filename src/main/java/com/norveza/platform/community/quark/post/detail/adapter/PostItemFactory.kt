/*
 * Builds the ordered list of typed rows that a post detail screen shows, from one PostInfo. Each
 * ItemData pairs an integer type with a payload: a bean, a TaggedValue, or a string joined with
 * '#'. The sections always follow one fixed order: header, score, topic, title, body, cited work,
 * activity, images, books, circle, rank, tips, time, end. canShowImages decides whether the images
 * lead the list as one group. When they do, the header rows and the later image rows are left out.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.text.TextUtils
import app.community.style.CommunityStyle
import com.bravadex.android.templates.data.Books
import com.norveza.platform.community.quark.home.HomeSwitch
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.content.CompositeContent
import com.norveza.platform.community.quark.post.content.ImageElement
import com.norveza.platform.community.quark.post.content.createRichContent
import com.norveza.platform.community.quark.post.detail.ImageGroup
import com.norveza.platform.community.quark.post.detail.PostPosition
import com.norveza.platform.community.quark.post.post.widget.PostItemAttr

object PostItemFactory {

    /**
     * Clears the caller's list, refills it and returns that same instance, so any earlier contents
     * are lost. Types 15 and 16 are always appended last, so the result has at least two items.
     */
    fun buildItems(
        items: MutableList<ItemData>,
        post: PostInfo,
        postAttr: PostItemAttr,
        showTopic: Boolean,
        showCircle: Boolean
    ): List<ItemData> {
        items.clear()

        // When this is true, types 1, 2, 10 and 11 are never added.
        val showImages = canShowImages(post)
        // 图片模式下先添加图片状态项
        if (showImages) {
            items.add(ItemData(18, ImageGroup(post.status, post.imgList)))
        }

        // 自己的帖子状态为3时添加提示项
        if (!showImages && post.isSelf && post.status == 3) {
            items.add(ItemData(1, null))
        }
        // 作者关注信息
        if (!showImages) {
            items.add(ItemData(2, PostPosition(post.isSelf, post.followStatus, post)))
        }
        // 显示评分内容
        if (post.isBookCommentTypePost && post.scoreInt > 0) {
            // Added only when the score is positive. For example, scoreInt 4 and readTime 30 give
            // "4#30".
            items.add(ItemData(3, "${post.scoreInt}#${post.readTime}"))
        }
        val firstTopic = post.firstTopic
        // Both conditions are needed: the caller must ask for the topic, and the post must have a
        // first topic.
        if (showTopic && firstTopic != null) {
            items.add(ItemData(4, "${firstTopic.topicId}#${firstTopic.topicTitle}"))
        }
        // 帖子标题
        if (!TextUtils.isEmpty(post.title)) {
            items.add(ItemData(5, post.title))
        }

        // 帖子正文
        var block: Int
        // Example: [text, image, text] yields 6(block 0), 17(1), 7(block 0), 17(2), 6(block 1).
        // Text and image blocks are counted separately.
        val sentences = createRichContent(post)
        var contentIdx = 0
        var imageIdx = 0
        sentences.forEachIndexed { index, textSentence ->
            // 不是第一条的前面都加一个分隔项
            if (index != 0) {
                // The separator carries the overall sentence index, unlike the per-kind block
                // numbers below.
                items.add(ItemData(17, TaggedValue(index, null)))
            }
            if (textSentence is CompositeContent) {
                // The text is built with the item attributes before it is read on the next line.
                textSentence.buildText(postAttr)
                block = contentIdx++
                items.add(ItemData(6, TaggedValue(block, textSentence.text)))
            } else if (textSentence is ImageElement) {
                block = imageIdx++
                items.add(ItemData(7, TaggedValue(block, textSentence.image)))
            }
        }

        // 被引用作品
        val citedWork = post.citedWork
        if (post.postType == 2 && citedWork != null) {
            items.add(
                ItemData(
                    8,
                    "${citedWork.bookName}#${citedWork.authorName}"
                )
            )
        }

        // 展示活动信息
        val activityInfo = post.activityInfo
        if (activityInfo != null) {
            items.add(ItemData(9, activityInfo))
        }

        // 展示帖子图片
        if (!showImages && post.imageCount > 0 && !post.isRichTextTypePost) {
            // With exactly one image, the first element is used, or null if imgList is null or
            // empty. With more images, the whole list goes into one type 11 item.
            if (post.imageCount == 1) {
                items.add(ItemData(10, post.imgList?.getOrNull(0)))
            } else {
                items.add(ItemData(11, post.imgList))
            }
        }
        // 添加书籍信息
        val hasReadingNotes = post.bookList?.firstOrNull { !it.readingNotes.isNullOrEmpty() } != null
        var previousBooks: Books? = null
        // Each book item gets the book before it. For books A, B, C that is null, A, B.
        post.bookList?.forEachIndexed { index, books ->
            items.add(ItemData(12, TaggedValue(index, BookItemData(books, hasReadingNotes, previousBooks))))
            previousBooks = books
        }
        // 添加圈子信息
        val circleInfo = post.circleInfo
        // The circle row needs HomeSwitch enabled, showCircle, and non-null circleInfo all at
        // once.
        if (HomeSwitch.isEnabled() && showCircle && circleInfo != null) {
            items.add(ItemData(13, "${circleInfo.circleId}#${circleInfo.name}"))
        }
        // 添加榜单信息
        if (post.hitRank != null) {
            items.add(ItemData(14, post.hitRank))
        }
        // 运营活动tips
        if (post.activityTips != null) {
            items.add(ItemData(19, post.activityTips))
        }
        // 添加发布时间
        items.add(ItemData(15, "${post.pubTime}#${post.availableScope}#${post.savedBookShortageNum}"))
        // 添加结尾项
        items.add(ItemData(16, null))
        // The list returned is the same object passed in as items.
        return items
    }

    /**
     * Public check that simply delegates to hasDisplayableImages.
     */
    fun canShowImages(post: PostInfo): Boolean {
        return hasDisplayableImages(post)
    }

    private fun hasDisplayableImages(post: PostInfo): Boolean {
        // Requires a non-zero style flag, at least one image, and a post that is neither a book
        // comment nor rich text.
        return CommunityStyle.styleFlag(4) != 0 &&
                post.imageCount > 0 &&
                !post.isBookCommentTypePost && !post.isRichTextTypePost
    }

}
