package com.alrivik.chat_native.config

/** A request for an agent config; [forceRefresh] asks for a fresh copy instead of the cached one. */
data class ConfigRequest(val forceRefresh: Boolean = false)
