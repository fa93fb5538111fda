package com.alrivik.chat_native.edit

/** A chat round picked in select or share mode: its request id and its place in the list. */
data class EditSelection(val requestId: String?, val index: Int)
