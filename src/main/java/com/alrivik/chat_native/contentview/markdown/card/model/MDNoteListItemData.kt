package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * One note of a note-list card: a video, document or article with its url, title, summary,
 * author and cover, the flags that hide the avatar or source ("1" or "true"), its labels and the
 * tracking values sent with its clicks. Every field has a default for fastjson.
 */
@Keep
data class MDNoteListItemData(
    @JSONField(name = "doc_id")
    var docId: String? = null,
    var zhiDayeId: String? = null,
    @JSONField(name = "sub_type")
    var subType: String? = null,
    @JSONField(name = "url")
    var url: String? = null,
    @JSONField(name = "title")
    var title: String? = null,
    @JSONField(name = "summary")
    var summary: String? = null,
    @JSONField(name = "author")
    var author: String? = null,
    @JSONField(name = "avatar")
    var avatar: String? = null,
    @JSONField(name = "cover")
    var cover: String? = null,
    @JSONField(name = "duration")
    var duration: String? = null,
    var videoRatio: String? = null,
    @JSONField(name = "file_format")
    var fileFormat: String? = null,
    @JSONField(name = "download_url")
    var downloadUrl: String? = null,
    var hideAvatar: String? = null,
    var hideSource: String? = null,
    @JSONField(name = "labels")
    var labels: List<MDNoteLabel>? = null,
    @JSONField(name = "track_info")
    var trackInfo: Map<String, String>? = null,
)
