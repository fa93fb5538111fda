package com.alrivik.chat_native.contentview.markdown.card

/** The card an event of a markdown card is sent for; it is told the server's answer. */
interface CardCallback : MarkdownCard
