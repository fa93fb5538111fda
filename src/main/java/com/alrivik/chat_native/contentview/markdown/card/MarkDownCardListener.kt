package com.alrivik.chat_native.contentview.markdown.card

/** Told when a card of a markdown answer is clicked and when it first appears. */
interface MarkDownCardListener {
    fun onCardClick()

    fun onCardAppear()
}
