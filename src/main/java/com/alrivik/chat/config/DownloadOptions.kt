package com.alrivik.chat.config

/** How a chat resource is downloaded: unzip unpacks an archive after the download. */
data class DownloadOptions(val unzip: Boolean = false)
