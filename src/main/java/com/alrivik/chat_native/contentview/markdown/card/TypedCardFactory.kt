/*
 * Base for factories that always create an ImageListViewModel and match a message by its type,
 * subtype and list-size bucket.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

abstract class TypedCardFactory: ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 {
        return ImageListViewModel(data.sourceSeq!!)
    }

    override fun matchesType(data: MessageMultiLoad): Boolean {
        val json = JSON.parseObject(data.content)
        val itemCount = json?.getJSONArray("list")?.size ?: 0
        val type = itemCount.let {
            // List sizes 0 to 2 stay numeric, and anything from 3 up becomes "3+". For example,
            // type a, subtype b and 5 items give the key "a:b:3+".
            if (it>=3)  "3+"
            else it
        }
        return getCardDef().type == "${data.type ?: ""}:${json?.getString("subtype")?:""}:$type"
    }


}
