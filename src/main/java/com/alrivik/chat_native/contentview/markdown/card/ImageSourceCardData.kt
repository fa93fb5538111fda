package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

/**
 * The inline image-source card of a deep-think answer: the load's content parsed into an
 * [MDImageSourceInlineData]. The content streams in, so a load whose content hashes as the one
 * already parsed is not parsed again and reports no change.
 */
class ImageSourceCardData(sourceSeq: String) : CardViewModel2(sourceSeq) {
    var imageData: MDImageSourceInlineData? = null
        private set

    override fun parseMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        val content = messageMultiLoad.content ?: ""
        val hash = content.hashCode()
        if (imageData?.contentOriginHash == hash) {
            return false
        }
        imageData = JSON.parseObject(content, MDImageSourceInlineData::class.java)?.also {
            it.setContentOriginHash(hash)
        }
        return true
    }
}
