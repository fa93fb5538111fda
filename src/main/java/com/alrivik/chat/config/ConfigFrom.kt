package com.alrivik.chat.config

/** Where the config of a [ConfigResult] came from; [type] is the name sent in reports. */
enum class ConfigFrom(val type: String) {
    CACHE("cache"),
}
