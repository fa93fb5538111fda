/*
 * Builds the paragraph comment list URL from book, chapter and paragraph fields plus CMS settings,
 * then passes it to TrackerService.setFlag. openCommentList cuts the paragraph text to a
 * configured length, and resolveCommentUrl appends query parameters one at a time. A partial URL
 * is kept if any append throws.
 */
package com.norveza.novel.platform.reader.business.paragraph.comment

import android.text.TextUtils
import cms.CmsConfig
import com.norveza.android.reader.bean.ReadBookInfo
import com.norveza.novel.platform.reader.business.paragraph.bean.ParagraphInfo
import com.norveza.platform.framework.util.UrlUtil
import device.DeviceInfo2
import java.net.URLEncoder
import locator.ServiceLocator
import app.service.api.TrackerService

object CommentListNavigator {

    /**
     * Null or empty input returns "" without calling URLEncoder.
     */
    private fun urlEncode(value: String?): String {
        if (value.isNullOrEmpty()) return ""
        return URLEncoder.encode(value, "UTF-8")
    }

    @JvmStatic
    fun openCommentList(
        readBookInfo: ReadBookInfo,
        paragraphInfo: ParagraphInfo,
        paragraphContent: String?
    ) {
        val maxLength = CmsConfig.getInt("cms_novel_paragraph_content_split_length", 100)
        // A null paragraphContent becomes an empty string. Content is cut to the
        // configured length, default 100; a 250-char paragraph sends its first 100 chars.
        var content = paragraphContent ?: ""
        if (content.length > maxLength) {
            content = content.substring(0, maxLength)
        }
        val commentListUrl = CmsConfig.getString(
            "cms_novel_comment_list_url",
            "https://novel.example/apps/novel_interaction/routes/paragraph-comments"
        )
        // A CMS value that is empty makes the call return without building a URL or touching the
        // tracker.
        if (TextUtils.isEmpty(commentListUrl)) {
            return
        }
        val commentListFinalUrl = resolveCommentUrl(readBookInfo, paragraphInfo, content, commentListUrl)

        // The TrackerService comes from ServiceLocator at call time rather than being held by this
        // object.
        val trackerService = ServiceLocator.get(TrackerService::class.java)
        trackerService.setFlag(commentListFinalUrl, true)
    }

    /**
     * 拼接评论列表页参数，出错时返回出错前已拼接好的地址。
     */
    private fun resolveCommentUrl(
        bookInfo: ReadBookInfo,
        paragraphInfo: ParagraphInfo,
        paragraphContent: String,
        baseUrl: String
    ): String {
        // Each appendParam builds on the previous result. If one throws, url keeps every parameter
        // appended before it, down to the bare base URL.
        var url = baseUrl
        try {
            url = UrlUtil.appendParam(url, "bookId", bookInfo.bookId)
            url = UrlUtil.appendParam(url, "chapterId", paragraphInfo.chapterId)
            url = UrlUtil.appendParam(url, "pId", paragraphInfo.paragraphId)
            // Free-text fields such as content, author, book and chapter names are encoded with
            // urlEncode first; the ids are passed as they are.
            url = UrlUtil.appendParam(url, "pContent", urlEncode(paragraphContent))

            // env=pre is added only when getEnvType() returns 2.
            if (DeviceInfo2.getEnvType() == 2) {
                url = UrlUtil.appendParam(url, "env", "pre")
            }

            url = UrlUtil.appendParam(url, "author", urlEncode(bookInfo.author))
            url = UrlUtil.appendParam(url, "bookName", urlEncode(bookInfo.bookName))
            url = UrlUtil.appendParam(url, "chapterName", urlEncode(paragraphInfo.chapterName))

            val novelStatInfo = bookInfo.novelStatInfo
            // page_from is appended only when both the stat info and that parameter are non-null.
            if (novelStatInfo != null) {
                val pageFrom = novelStatInfo.getParam("page_from")
                if (pageFrom != null) {
                    url = UrlUtil.appendParam(url, "page_from", urlEncode(pageFrom))
                }
            }
        } catch (e: Exception) {
            // 保留出错前已拼接好的地址
        }
        return url
    }
}
