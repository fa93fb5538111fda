/*
 * Immutable status bar snapshot: icon, title and blinking flag, end image, optional related
 * document lists and state flags.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc

data class ChatStatusBarState(
    val iconState: StatusBarIcon,
    val titleText: String,
    val titleBlinking: Boolean,
    val endImg: EndImg,
    val statusDocs: List<RelatedDoc>?,
    val webSource: List<RelatedDoc>?,
    val isClickAble: Boolean,
    val isFinished: Boolean,
    val hasThinkContent: Boolean,
    val hideBarWhenFirstFrameRendered: Boolean?,
)
