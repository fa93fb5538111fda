package com.alrivik.chat.function

import java.util.UUID

/** A request for the functions offered for a picture: the picture, the scene, and its own id. */
data class FunctionRequest(
    val imagePath: String,
    val scene: String,
    val id: String = UUID.randomUUID().toString(),
)
