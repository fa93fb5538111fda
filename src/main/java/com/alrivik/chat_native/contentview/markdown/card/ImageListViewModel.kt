/*
 * View model for an image list card: parseLoad reads the load's JSON content into an image list
 * model and marks the card loaded and clean, and buildCardKey derives a key from type, subtype and
 * image count.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.model.MDImageListModel
import com.alrivik.chat_native.contentview.markdown.card.model.MDImageListWithResourcesModel

/**
 * 图片列表的ViewModel
 */
class ImageListViewModel(cardKey: String) : CardViewModel2(cardKey) {

    var imageListModel: MDImageListModel? = null
        private set

    override fun parseLoad(multiLoad: MessageMultiLoad): Boolean {
        imageListModel = JSON.parseObject(
            multiLoad.content,
            MDImageListWithResourcesModel::class.java
        ).toMDImageListModel()

        setLoaded(true)
        cardState.setDirty(false)
        return true
    }

    override fun buildCardKey(): String? {
        val list = imageListModel?.list ?: return null
        val type = getMessageLoad()?.type ?: return null
        if (list.isEmpty() || type.isEmpty()) return null
        val imgCount = list.size
        // Counts of three or more collapse to 3+, so type image with no subtype and five images
        // gives image::3+, while two images give image::2.
        val scope = if (imgCount >= 3) "3+" else imgCount
        val subtype = imageListModel?.subtype ?: ""
        return "${type}:${subtype}:${scope}"
    }
}
