package com.alrivik.chat.config.download

import com.alrivik.chat.config.Resource2

/** How loading one resource went: the resource on the device, or null when it failed. */
data class LoadResult(val success: Boolean, val resource: Resource2?)
