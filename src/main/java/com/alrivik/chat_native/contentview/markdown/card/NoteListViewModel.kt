/*
 * Model for the note list card. parseMessage decodes the content JSON into MDNoteListData with
 * fastjson and always returns true. Only parseMessage can set noteListData.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.model.MDNoteListData

class NoteListViewModel(sourceSeq: String) : CardViewModel2(sourceSeq) {
    var noteListData: MDNoteListData? = null
        private set

    override fun parseMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        noteListData = JSON.parseObject(messageMultiLoad.content,MDNoteListData::class.java)
        return true
    }
}
