/*
 * Links the login card type to its view model and holder. createViewModel uses a non-null
 * assertion on the message load's sourceSeq and throws NullPointerException when it is null.
 * createHolder returns a LoginCardHolder as a holder of the base CardViewModel2.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class LoginCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.LoginCard
    }

    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 {
        return LoginCardViewModel(data.sourceSeq!!)
    }

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler,
    ): ChatCardBaseHolder<CardViewModel2> {
        return LoginCardHolder(parent, quarkCustomBlockHandler)
    }
}
