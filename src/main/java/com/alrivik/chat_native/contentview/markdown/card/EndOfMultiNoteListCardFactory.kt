package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class EndOfMultiNoteListCardFactory : ChatCardFactory2() {
    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.EndOfMultiNoteList
    }

    override fun onCreateViewModel(data: MessageMultiLoad): CardViewModel2 {
        // A message without sourceSeq throws NullPointerException here rather than producing a
        // note-list model.
        return NoteListViewModel(data.sourceSeq!!)
    }

    override fun onCreateViewHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder {
        return EndCardNoteListHolder(parent, quarkCustomBlockHandler)
    }
}
