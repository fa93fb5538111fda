/*
 * Holds the image progress items that fastjson reads from a JSON object's resource_infos array.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.alrivik.chat_native.contentview.chat_meta.ImageProgressItem

@Keep
class ImageProgressList {

    /**
     * Stays null when the JSON has no resource_infos key, so callers must null-check it.
     */
    @field:JSONField(name = "resource_infos")
    var resource_infos: List<ImageProgressItem>? = null
}
