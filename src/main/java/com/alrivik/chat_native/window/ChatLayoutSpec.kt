package com.alrivik.chat_native.window

/**
 * An action handed to ChatViewVModel.dispatchAction; ChatEventWrapper carries a ChatEvent this way.
 */
interface ChatLayoutSpec
