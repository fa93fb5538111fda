package com.alrivik.chat_native.input

import com.alrivik.chat_native.input.tools.data.AiToolScene

/** The scene values a question is sent with, by the input tool it was asked from. */
object ChatInputScene {

    /** The scene of a question asked with the deep research tool. */
    @JvmStatic
    fun drsSceneValue(): String = AiToolScene.DRS.value
}
