package com.alrivik.chat.config

/** The answer to a page's agent update request. */
data class UpdateResult(val success: Boolean, val message: String?)
