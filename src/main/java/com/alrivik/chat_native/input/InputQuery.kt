package com.alrivik.chat_native.input

/**
 * query defaults to null, so a source can be sent without text.
 * cardStyle and sendOrigin are optional send details (the card style of a server-card send and
 * where the send came from); both default to null.
 */
class InputQuery(
    val querySource: InputQuerySource,
    val query: String? = null,
    val cardStyle: String? = null,
    val sendOrigin: String? = null
)
