package com.alrivik.chat.function

/** A function of the camera confirmation page by its action name and the scene it runs in. */
data class FunctionKey(val action: String, val scene: String)
