package com.alrivik.chat.config

/** A chat resource that is on the device: what it is and the path of its file. */
data class Resource2(val info: ResInfo, val path: String)
