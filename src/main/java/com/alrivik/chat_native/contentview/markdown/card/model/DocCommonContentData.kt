package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * Content of a document card: the card type, how its loading is shown, its status ("complete"
 * once done), the edge shadow, the page a tap opens and the sub-card holding the text or image parts. Every field has
 * a default, so a no-argument constructor exists for fastjson.
 */
@Keep
data class DocCommonContentData(
    @JSONField(name = "card_type")
    var cardType: String? = null,
    var loadingType: String? = null,
    @JSONField(name = "status")
    var status: String? = null,
    var shadowType: String? = null,
    @JSONField(name = "detail_url")
    var detailUrl: String? = null,
    var subCardMsg: SubCardMsg? = null,
) {
    /** The parts of the card, all of one type (markdown or image). */
    @Keep
    data class SubCardMsg(
        @JSONField(name = "type")
        var type: String? = null,
        @JSONField(name = "msgs")
        var msgs: List<SubCardItem>? = null,
    )

    /** One part: text with its style and colours, or an image with its orientation. */
    @Keep
    data class SubCardItem(
        @JSONField(name = "text")
        var text: String? = null,
        @JSONField(name = "style_type")
        var styleType: String? = null,
        var isTyping: String? = null,
        @JSONField(name = "image_url")
        var imageUrl: String? = null,
        @JSONField(name = "orientation")
        var orientation: String? = null,
        @JSONField(name = "colors")
        var colors: Colors? = null,
    )

    @Keep
    data class Colors(
        @JSONField(name = "text_color")
        var textColor: String? = null,
    )
}
