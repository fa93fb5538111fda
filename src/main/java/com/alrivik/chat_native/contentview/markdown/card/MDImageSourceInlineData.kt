package com.alrivik.chat_native.contentview.markdown.card

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * The images a deep-think answer found, streamed as an inline card: each image with the page it
 * comes from, and whether the list is complete. [contentOriginHash] is the hash of the card
 * content it was parsed from, so an unchanged card is not parsed again.
 */
@Keep
data class MDImageSourceInlineData(
    @JSONField(name = "list")
    var list: List<ImageSource>? = null,
    @JSONField(name = "complete")
    var isComplete: Boolean = false,
) {
    @JSONField(serialize = false, deserialize = false)
    @set:JvmName("setContentOriginHashValue")
    var contentOriginHash: Int = 0

    fun setContentOriginHash(hash: Int) {
        contentOriginHash = hash
    }

    /** One image: the image and its thumbnail, and the page (name, url, icon) it was found on. */
    @Keep
    data class ImageSource(
        @JSONField(name = "title")
        var title: String? = null,
        @JSONField(name = "img_url")
        var imgUrl: String? = null,
        var imgThumbnail: String? = null,
        var webName: String? = null,
        @JSONField(name = "web_url")
        var webUrl: String? = null,
        var webIcon: String? = null,
        @JSONField(name = "publish_time")
        var publishTime: String? = null,
        @JSONField(name = "authority")
        var authority: String? = null,
        @JSONField(name = "attribute")
        var attribute: List<String>? = null,
    )
}
