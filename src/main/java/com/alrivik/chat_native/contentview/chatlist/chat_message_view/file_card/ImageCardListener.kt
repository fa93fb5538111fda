package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import android.view.View

/** Told about the cells of ImageCardAdapter: each bound cell, and a tap on a cell's image. */
interface ImageCardListener {
    fun onItemBind(view: View)

    fun onImageClick(position: Int, imageUrl: String, view: View)
}
