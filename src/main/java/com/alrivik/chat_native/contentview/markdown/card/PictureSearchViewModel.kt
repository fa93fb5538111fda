package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.model.MDPictureSearch

/**
 * The picture search card ("vqa_picture_search", and the similar-picture card): the load's content
 * parsed into an [MDPictureSearch], which the holder shows as a list of found pictures.
 */
class PictureSearchViewModel(sourceSeq: String) : CardViewModel2(sourceSeq) {
    private var pictureSearch: MDPictureSearch? = null

    /** The parsed search result, or null before a load or when the content held none. */
    fun getPictureSearch(): MDPictureSearch? = pictureSearch

    /** Always returns true, so the result may still be null after parsing. */
    override fun parseMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        pictureSearch = JSON.parseObject(messageMultiLoad.content, MDPictureSearch::class.java)
        setLoaded(true)
        return true
    }
}
