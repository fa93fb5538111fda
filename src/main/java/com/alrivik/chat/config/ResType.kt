package com.alrivik.chat.config

/** The kind of a chat resource. */
enum class ResType {
    IMAGE
}
