package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * The content of an image-list card whose images come either as "list" or as "resources"; the
 * card shows the list when there is one.
 */
@Keep
data class MDImageListWithResourcesModel(
    @JSONField(name = "list")
    var list: List<MDImageModel>? = null,
    @JSONField(name = "resources")
    var resources: List<MDImageModel>? = null,
    @JSONField(name = "subtype")
    var subtype: String? = null,
) {
    fun toMDImageListModel(): MDImageListModel =
        MDImageListModel(list = if (list.isNullOrEmpty()) resources else list, subtype = subtype)
}
