package com.alrivik.chat.config

/** Business data that travels with a chat config, as the page hands it on: a string, or null. */
data class ConfigPayload(var text: String? = null)
