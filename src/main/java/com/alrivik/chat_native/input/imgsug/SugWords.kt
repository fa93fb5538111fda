/*
 * Supplies suggestion words for documents and images from comma-separated CMS values with built-in
 * defaults, and drops suggestion items whose text contains any CMS-configured blacklist keyword.
 */
package com.alrivik.chat_native.input.imgsug

import com.uc.sdk.cms.CMSService
import com.alrivik.aiuploader.fileupload.factory.ImageSug
import com.alrivik.aiuploader.fileupload.factory.ImageSugItem

/**
 * 功能词条管理
 * 从CMS获取词条，没有则使用默认词条
 */
object SugWords {

    @JvmStatic
    fun getDocSugWords(): ImageSug {
        val defValue = "详细总结文档内容,生成简短摘要"
        // The !! throws if getParamConfig returns null despite the default being passed.
        return parseWords(
            CMSService.getInstance().getParamConfig("ai_chat_doc_sug_words", defValue)!!
        )
    }

    @JvmStatic
    fun getImageSugWords(): ImageSug {
        val defValue = "帮我分析一下图片内容,根据图片创作一段文案"
        return parseWords(
            CMSService.getInstance().getParamConfig("ai_chat_img_sug_words", defValue)!!
        )
    }

    @JvmStatic
    fun filterBlackKeywords(origin: List<ImageSugItem>?): List<ImageSugItem> {
        if (origin == null || origin.isEmpty()) {
            return emptyList()
        }
        val def = "生成,转"
        var blacks = CMSService.getInstance().getParamConfig("ai_chat_sug_black_keywords", def)!!
        // Blank entries are dropped, so a value such as " , " leaves nothing to filter and the
        // original list is returned unchanged.
        val split = blacks.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        if (split.isEmpty()) {
            return origin
        }
        val fixed = origin.filter { item ->
            val text = item.text
            // Items without text are kept, since there is nothing to match against.
            if (text == null) {
                true
            } else {
                split.none { it in text }
            }
        }
        return fixed
    }

    private fun parseWords(text: String): ImageSug {
        // Pieces are not trimmed and empty ones are kept, so "a,,b" yields three items with an
        // empty middle text, each with null type and url.
        val parts = text.split(",")
        return ImageSug(parts.map { ImageSugItem(it, null, null) }.toMutableList())
    }
}
