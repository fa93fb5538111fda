package com.alrivik.chat.function

/** The picture a function works on: its local path and the url (or cache id) it was uploaded as. */
data class FunctionQuery(val imagePath: String?, val imageUrl: String?)
