package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

/**
 * Base of the waterfall image list factories ("image_waterfall"): the view model is an
 * [ImageListCard], and a load matches when "<type>:<count>" equals the card type, four or more
 * images counting as "4+" — the key [ImageListCard.getCardKey] builds. For example, 2 images give
 * "image_waterfall:2" and 6 give "image_waterfall:4+". Subclasses give the holder and card type.
 */
abstract class CardFactory2 : ChatCardFactory2<ImageListCard>() {
    /** Throws NullPointerException when the load has no sourceSeq. */
    override fun createViewModel(load: MessageMultiLoad): ImageListCard = ImageListCard(load.sourceSeq!!)

    override fun matchesType(multiLoad: MessageMultiLoad): Boolean {
        val size = JSON.parseObject(multiLoad.content)?.getJSONArray("list")?.size ?: 0
        val count = if (size >= 4) "4+" else "$size"
        return getCardDef().type == "${multiLoad.type ?: ""}:$count"
    }
}
