package com.alrivik.chat_native.contentview.data_model

/** A suggested follow-up question ("people also ask") to send: its text and its id. */
data class PAARequestData(val query: String, val paaId: String? = null)
