/*
 * Helpers for community posts that open the comment input, post detail, medal detail and image
 * gallery by handing a parameter map to TrackerService.logEvent. They also build tag links and
 * append them to plain post text, choose the comment button prompt and measure display width. Tag
 * markup flows from buildTagDeeplink, which asks BookshelfApi for a deeplink, through buildTagLink
 * into appendTagsToContent.
 */
@file:JvmName("CommunityUtilKt")

package com.norveza.platform.community.quark.utils

import android.content.Context
import handler.BookshelfApi
import com.norveza.platform.community.quark.comment.CallBack
import com.norveza.platform.community.quark.post.bean.CommunicationUserInfo
import com.norveza.platform.community.quark.post.bean.ImageInfo
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.ReplyInfo
import com.norveza.platform.community.quark.post.bean.TagInfo
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import comment.CommentChangeListener
import observer.ObserverRegistry
import org.json.JSONObject
import locator.ServiceLocator
import app.service.api.TrackerService
import app.community.style.PostTrackUtils

fun openCommentInput(
    postInfo: PostInfo,
    statPage: String,
    map: Map<String, Any?>? = null,
    fromBubble: Int,
    statCustomParams: Map<String, String>? = null
) {
    // The callback travels inside the event parameters under "callback"; show and hide are empty,
    // so only the publish result is acted on.
    val callBack: CallBack = object : CallBack {
        override fun show(height: Int) {

        }

        override fun hide() {

        }

        override fun onCommentPublishResult(
            isSuccess: Boolean, subjectId: String,
            rootMid: String?, newReply: ReplyInfo?,
            mid: String?, hasQuickComment: Boolean, fromGuidance: Boolean, haveMentionUser: Boolean, emojiType: String
        ) {
            // A failed publish or a missing reply skips the highlight, the count increment and
            // success tracking, but observers below are still told with isSuccess as received.
            // Example: replyNum 7 and a successful reply give 8.
            if (isSuccess && newReply != null) {
                newReply.isHighLight = true
                postInfo.replyNum = postInfo.replyNum + 1
                PostTrackUtils.trackCommentSuccess(
                    postInfo,
                    hasQuickComment,
                    haveMentionUser,
                    mid,
                    fromBubble,
                    emojiType,
                    statCustomParams,
                )
            }
            ObserverRegistry.get(CommentChangeListener::class.java).onCommentPublished(isSuccess, postInfo, null, newReply)
        }
    }
    val params = mutableMapOf<String,Any?>().apply {
        put("subjectId", postInfo.postId)
        put("type", postInfo.typeInt)
        put("subType", postInfo.postType)
        put("statPage", statPage)
        put("rid", postInfo.rid.orEmpty())
        put("callback", callBack)
        // Caller entries are added last, so a key such as "statPage" in map overwrites the value
        // set above.
        map?.let { putAll(it) }
    }
    ServiceLocator.get(TrackerService::class.java).logEvent("open_comment_input", params)
}

/**
 * A null tag gives an empty string; otherwise id, name and type are serialized to JSON and the
 * BookshelfApi handler's answer is returned as the link.
 */
fun buildTagDeeplink(tagInfo: TagInfo?): String {
    if (tagInfo == null) {
        return ""
    }
    val bookshelfApi = ServiceLocator.get(BookshelfApi::class.java)

    val json = JSONObject()
    json.put("tagId", tagInfo.tagId)
    json.put("tagName", tagInfo.tagName)
    json.put("tagType", tagInfo.tagType)

    return bookshelfApi.handle("getTagDetailDeeplink", json.toString())
}

fun buildTagLink(tagInfo: TagInfo?): String {
    if (tagInfo == null) {
        return ""
    }
    // A tag whose deeplink comes back empty yields no markup, so it is left out of the appended
    // tag list.
    if (buildTagDeeplink(tagInfo).isNullOrEmpty()) {
        return ""
    }
    return "<a href='${buildTagDeeplink(tagInfo)}'>#${tagInfo.tagName} </a>"
}

/**
 * Mutates the given post in place and returns the same instance; posts with rich content or
 * without tags come back unchanged. Content counts as empty when null, empty or the literal text
 * "null". Example: content "Hi" with tags A and B becomes "Hi", a newline, then both anchors back
 * to back.
 */
fun appendTagsToContent(postInfo: PostInfo): PostInfo {
    if (postInfo.tags.isNullOrEmpty()) {
        return postInfo
    }
    if (!postInfo.richContent.isNullOrEmpty()) {
        return postInfo
    }
    val tagContentBuilder = StringBuilder()
    postInfo.tags?.let { tagList ->
        tagList.forEach { tag ->
            tagContentBuilder.append(buildTagLink(tag))
        }
    }
    if (postInfo.content == null || postInfo.content!!.isEmpty() || postInfo.content == "null") {
        postInfo.content = tagContentBuilder.toString()
    } else {
        postInfo.content = postInfo.content + "\n" + tagContentBuilder.toString()
    }
    return postInfo
}

/**
 * 评论按钮
 */
fun getCommentButtonText(type: Int = 0, style: Int = -1): String {
    // Outside the new community style the default prompt is returned whatever type and style are.
    // Inside it, type 6 takes precedence over style, and styles other than 0, 1 and 2 fall back to
    // the default.
    if (CommunityUtils.isNewCommunityStyle()) {
        if (type == 6) {
            return "我也点评两句"
        }
        return when (style) {
            0 -> "说点好听的"
            1 -> "为她推荐几本书"
            2 -> "赞美歌者"
            else -> "发表评论"
        }
    }
    return "发表评论"
}

fun getDisplayWidth(context: Context): Int {
    val activity = SkinHelper.findActivity(context)
    // Only a missing activity, window or decor view triggers the screen-width fallback; a decor
    // view not yet laid out reports 0, which is returned as is.
    return activity?.window?.decorView?.width ?: DensityUtils.getScreenWidth(context)
}

/**
 * Generates Java overloads for the default arguments. The page source goes under the key
 * "page_from", while the other keys match the parameter names.
 */
@JvmOverloads
fun openPostDetail(
    postId: String,
    postInfo: PostInfo? = null,
    mid: String? = null,
    rid: String? = null,
    pageFrom: Int = 0,
    markReply: Boolean = false,openReply: Boolean = false,
    anchorBook: Boolean = false,
) {
    val params = HashMap<String,Any?>().apply {
        put("postId", postId)
        put("postInfo", postInfo)
        put("markReply", markReply)
        put("page_from", pageFrom)
        put("mid", mid)
        put("rid", rid)
        put("openReply", openReply)
        put("anchorBook", anchorBook)
    }
    ServiceLocator.get(TrackerService::class.java).logEvent("post_detail", params)
}

fun openMedalDetail(userId: String, badgeInfo: CommunicationUserInfo.Badge) {
    val params = mapOf("fromUserId" to userId, "medal_id" to badgeInfo.badgeId)
    ServiceLocator.get(TrackerService::class.java).logEvent("medal_detail", params)
}

fun openImageGallery(
    imageList: List<ImageInfo>?,
    index: Int,
    downloadable: Boolean = false,
    postInfo: PostInfo? = null,
    replyInfo: ReplyInfo? = null,
    rootReplyInfo: ReplyInfo? = null,
    deleteFunction: ((ImageInfo) -> Unit)? = null
) {
    // A null or empty list logs nothing; index is passed on without being checked against the list
    // size.
    if (imageList.isNullOrEmpty()) {
        return
    }
    val params = mapOf(
        "imageList" to imageList,
        "index" to index,
        "downloadable" to downloadable,
        "postInfo" to postInfo,
        "replyInfo" to replyInfo,
        "rootReply" to rootReplyInfo,
        "deleteAction" to deleteFunction
    )
    ServiceLocator.get(TrackerService::class.java).logEvent("image_gallery", params)
}
