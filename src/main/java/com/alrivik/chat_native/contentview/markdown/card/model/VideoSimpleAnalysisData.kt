package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * A video an answer analysed: its page url, cover and cover ratio ("w;h"), duration, title, knowledge
 * page id, and the track info its card reports.
 */
@Keep
data class VideoSimpleAnalysisData(
    @JSONField(name = "url")
    var url: String? = null,
    @JSONField(name = "cover")
    var cover: String? = null,
    var coverRatio: String? = null,
    @JSONField(name = "duration")
    var duration: String? = null,
    @JSONField(name = "title")
    var title: String? = null,
    var zhiDayeId: String? = null,
    @JSONField(name = "track_info")
    var trackInfo: Map<String, String>? = null,
)
