package com.alrivik.chat_native.config.download

/** The options of an image load of the chat resources: the same as [LoadConfig]. */
typealias DownloadOptions = LoadConfig
