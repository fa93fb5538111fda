/*
 * Factory that ties the EndOfMultiNoteList card type to a NoteListViewModel and an
 * EndCardNoteListHolder. Both the factory and the holder are typed to NoteListViewModel rather
 * than CardViewModel2.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class EndOfMultiNoteListCardFactory : ChatCardFactory2<NoteListViewModel>() {
    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.EndOfMultiNoteList
    }

    override fun createViewModel(data: MessageMultiLoad): NoteListViewModel {
        // The model is keyed by sourceSeq; a null value throws NullPointerException.
        return NoteListViewModel(data.sourceSeq!!)
    }

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<NoteListViewModel> {
        return EndCardNoteListHolder(parent, quarkCustomBlockHandler)
    }
}
