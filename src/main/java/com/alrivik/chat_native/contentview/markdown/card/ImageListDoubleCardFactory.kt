/*
 * Binds ChatCardDef.ImageListDouble to DoubleImageCardHolder2. getCardDef supplies the definition
 * that the registry keys on and matches against, and createHolder builds a new holder from the
 * given layout and handler on each call. Both methods may first hand the call to the companion
 * ISurgeon, whose result is cast to the expected type.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class ImageListDoubleCardFactory : TypedCardFactory() {

    override fun getCardDef(): CardTypeInfo {
            val flag = surgeonFlag
            if (InstrumentAPI.support(flag, "1")) {
                return flag!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as ChatCardDef
            }
            return ChatCardDef.ImageListDouble
        }

    override fun createHolder(layout: FrameLayout, handler: QuarkCustomBlockHandler): ChatCardBaseHolder<CardViewModel2> {
        val flag = surgeonFlag
        if (InstrumentAPI.support(flag, "2")) {
            return flag!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, layout, handler)) as DoubleImageCardHolder2
        }
        return DoubleImageCardHolder2(layout, handler)
    }

    companion object {
        private var surgeonFlag: ISurgeon? = null
    }
}
