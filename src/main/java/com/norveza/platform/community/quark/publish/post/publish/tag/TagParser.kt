/*
 * Converts raw post text into display text plus a list of positioned insert items for its embedded
 * links. A ContentParser parses the text while a ContentLinkResolver collects the link items it
 * finds. Each item's URL picks the kind of entry to build: a topic tag, a user mention, an in-text
 * book or a plain link. The JSON payload for those entries comes from the URL's qk_params query
 * value. A second helper reads the topic tags back out of an editor's RangeList.
 */
package com.norveza.platform.community.quark.publish.post.publish.tag

import android.net.Uri
import app.book.insert.BookInsertData
import app.dispatch.Span
import insert.PlainTagInsertData
import app.tag.TagInsertData
import com.bravadex.android.templates.data.Books
import com.norveza.platform.community.quark.mention.UserInsertData
import com.norveza.platform.community.quark.post.bean.TagInfo
import com.norveza.platform.community.quark.post.bean.UserInfo
import com.norveza.platform.community.quark.post.content.ContentLinkResolver
import com.norveza.platform.community.quark.post.content.ContentParser
import com.norveza.platform.widgets.mention.util.RangeList
import org.json.JSONException
import org.json.JSONObject

/**
 * Tag 解析扩展
 * 
 * 注意：此类依赖 Android 的 android.net.Uri
 */


object TagParser {
    /**
     * 解析内容中的 Tag
     * @param content 原文
     * @return Pair<解析后的内容, Tag列表>
     */
    @JvmStatic
    fun parseContentTags(content: String): Pair<String, List<TagInsertData>> {
        // The resolver is handed to the parser and queried only after parse has run, so the tag
        // items are read once the whole content has been processed.
        val tagLinkResolver = ContentLinkResolver()
        val parser = ContentParser(content, tagLinkResolver)
        val parseContent = parser.parse(null)
        val tagItemList = tagLinkResolver.getTagItems()
        val rangeList = buildList {
            tagItemList.forEach { tagItem ->
                val tagInsertData = try {
                when {
                    // The branches are checked in order, so a URL containing both "tag_detail" and
                    // "user_center" is treated as a topic tag.
                    tagItem.url.contains("tag_detail") -> {
                        // The lazy group stops at the first "&" or at the end of the URL, so
                        // "a?qk_params=%7B%7D&b=1" captures only "%7B%7D", which Uri.decode then
                        // percent-decodes.
                        val pattern = "qk_params=(.*?)($|&)".toRegex()
                        val match = pattern.find(tagItem.url)
                        val qkParams = match?.groupValues?.get(1) ?: ""
                        // If qk_params is absent, qkParams is "" and JSONObject throws
                        // JSONException, which sends the item to the plain-tag fallback below;
                        // missing keys only yield "" or 0 through optString and optInt.
                        val tagInfo = JSONObject(Uri.decode(qkParams))
                        TagSpan(TagInfo().apply {
                            setTagId(tagInfo.optString("tagId"))
                            setTagName(tagInfo.optString("tagName"))
                            setTagType(tagInfo.optInt("tagType"))
                        })
                    }

                    tagItem.url.contains("user_center") -> {
                        val userName = tagItem.userName
                        val pattern = "qk_params=(.*?)($|&)".toRegex()
                        val match = pattern.find(tagItem.url)
                        val qkParams = match?.groupValues?.get(1) ?: ""
                        val userInfo = JSONObject(Uri.decode(qkParams))
                        UserInsertData(UserInfo().apply {
                            // The display name comes from the link text rather than the payload,
                            // with every "@" removed and surrounding spaces trimmed, so "@abc "
                            // becomes "abc".
                            nickName = userName.replace("@", "").trim()
                            userId = userInfo.optString("userId")
                            quarkId = userInfo.optString("userQuarkId")
                        })
                    }

                    tagItem.url.contains("book_in_text") -> {
                        val pattern = "qk_params=(.*?)($|&)".toRegex()
                        val match = pattern.find(tagItem.url)
                        val qkParams = match?.groupValues?.get(1) ?: ""

                        val dataItem = JSONObject(Uri.decode(qkParams))
                        BookInsertData(Books().apply {
                            setBookId(dataItem.optString("bookId"))
                            setBookName(dataItem.optString("bookName"))
                            setBookType(dataItem.optInt("bookType"))
                            setSourceBookId(dataItem.optString("sourceBookId"))
                            setAuthorName(dataItem.optString("authorName"))
                            webNovelId = dataItem.optString("novelId")
                        })
                    }

                    else -> {
                        // URLs of any other kind keep their link text and URL unchanged as a plain
                        // tag.
                        PlainTagInsertData(tagItem.userName, tagItem.url)
                    }
                }
                } catch (e: JSONException) {
                    // Only JSON errors are caught here; any other exception thrown while building
                    // an entry leaves this method.
                    PlainTagInsertData(tagItem.userName, tagItem.url)
                }
                tagInsertData.apply {
                    setStartIndex(tagItem.startIndex)
                    // The length is the span width in the parsed content, for example start 5 and
                    // end 12 give 7.
                    setLength(tagItem.endIndex - tagItem.startIndex)
                }.also {
                    add(it)
                }
            }
        }
        return Pair(parseContent, rangeList)
    }

    /**
     * 从 RangeList 中提取 Tag 信息列表
     * @param rangeManager RangeList 对象
     * @return Tag 信息列表
     */
    @JvmStatic
    fun collectMentionTags(rangeManager: RangeList): List<TagInfo> {
        // Only ranges whose link is a TagSpan are kept, so user and book entries are skipped; the
        // result keeps the order of the RangeList.
        val rangeList: List<Span> = rangeManager.getRanges()
            .filter { it.link is TagSpan }
        return rangeList.map {
            val tagSpan: TagSpan = it.link as TagSpan
            tagSpan.getTagInfo()
        }
    }
}
