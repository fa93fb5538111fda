package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * The result of a picture search: a title and two lists, the same picture found elsewhere and
 * similar pictures; [isSameList] tells which of them the card shows.
 */
@Keep
data class MDPictureSearch(
    @JSONField(name = "title")
    var title: String? = null,
    var isSameList: Boolean = false,
    var sameImageList: List<Picture>? = null,
    var similarImageList: List<Picture>? = null,
) {
    /** One picture found: its urls in three sizes, its size and description, and the page it is on. */
    @Keep
    data class Picture(
        @JSONField(name = "origin_url")
        var originUrl: String? = null,
        @JSONField(name = "large_url")
        var largeUrl: String? = null,
        @JSONField(name = "thumbnail_url")
        var thumbnailUrl: String? = null,
        @JSONField(name = "pic_description")
        var picDescription: String? = null,
        @JSONField(name = "pic_width")
        var picWidth: Int? = null,
        @JSONField(name = "pic_height")
        var picHeight: Int? = null,
        @JSONField(name = "host_name")
        var hostName: String? = null,
        @JSONField(name = "publish_time")
        var publishTime: String? = null,
        @JSONField(name = "icon")
        var icon: String? = null,
    ) {
        /** The picture as the markdown image cards show it: the large copy, linked to the original. */
        fun toMDImageModel(): MDImageModel = MDImageModel(
            description = picDescription,
            summary = null,
            height = picHeight,
            width = picWidth,
            source = hostName,
            title = picDescription,
            url = largeUrl ?: thumbnailUrl ?: originUrl,
            referId = null,
            originUrl = originUrl,
        )
    }
}
