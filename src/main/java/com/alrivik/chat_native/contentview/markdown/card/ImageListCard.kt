/*
 * Holds an image list parsed from a message's JSON content and derives a reuse key from the
 * message type and the list size.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.model.MDImageListModel

class ImageListCard(sourceSeq: String) : CardViewModel2(sourceSeq) {
    var listModel: MDImageListModel? = null
        private set

    override fun loadMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        // fastjson maps the content string onto MDImageListModel, and the flags after it are set
        // whatever was parsed.
        listModel = JSON.parseObject(
            messageMultiLoad.content,
            MDImageListModel::class.java
        )
        setFullWidth(true)
        setHideFooter(true)
        getActionConfig().setShowActions(false)
        return true
    }

    override fun getCardKey(): String? {
        // Returns null when the model, list or type is missing or empty. For type "img", two items
        // give "img:2" and six give "img:4+".
        return listModel?.list?.let { list ->
            getMessageLoad()?.type?.let { type ->
                if (list.isNotEmpty() && type.isNotEmpty()) {
                    val size = list.size
                    // Counts of four or more share one key
                    "$type:${if (size >= 4) "4+" else "$size"}"
                } else {
                    null
                }
            }
        }
    }
}
