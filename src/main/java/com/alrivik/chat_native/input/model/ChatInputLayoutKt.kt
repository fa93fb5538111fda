/*
 * Gives the chat input's height bounds as pixel values converted from 70 and 240, plus 128 extra
 * only for full sessions.
 */
package com.alrivik.chat_native.input.model

import com.alrivik.chat_native.ChatContext
import app.ui.DimensionHelper

fun ChatContext.getExtraHeight(): Int {
    return if (!this.isFullSession()) 0 else DimensionHelper.toIntPx(128f)
}

fun ChatContext.getMinHeight(): Int {
    return DimensionHelper.toIntPx(70f)
}

fun ChatContext.getMaxHeight(): Int {
    return DimensionHelper.toIntPx(240f)
}
