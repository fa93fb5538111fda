package com.alrivik.chat_native.config

import com.alrivik.chat.config.ResInfo

/** A chat resource brought to the device: what was asked for and the local path it is at. */
data class LoadedResource(val resInfo: ResInfo, val path: String)
