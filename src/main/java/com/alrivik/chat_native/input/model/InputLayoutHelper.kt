package com.alrivik.chat_native.input.model

import com.alrivik.chat_native.ChatContext

/** Heights of the chat input area, in px, as the layers around the input lay themselves out. */
object InputLayoutHelper {

    /** The height the input area takes at the bottom of the window: its least height plus the extra of a full session. */
    @JvmStatic
    fun getHeight(context: ChatContext): Int = context.getMinHeight() + context.getExtraHeight()
}

/** The height the chat list leaves under it while the input sits on the keyboard. */
fun getKeyboardModeInputHeight(context: ChatContext): Int = InputLayoutHelper.getHeight(context)

/** The height the chat list leaves under it while the input floats over the list. */
fun getFloatModeInputHeight(context: ChatContext): Int = context.getMinHeight()
