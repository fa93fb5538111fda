package com.alrivik.chat_native.input

/**
 * query defaults to null, so a source can be sent without text.
 */
class InputQuery(
    val querySource: InputQuerySource,
    val query: String? = null
)
