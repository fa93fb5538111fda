package com.alrivik.chat_native.config.download

import com.alrivik.chat.config.ResInfo

/** Brings the resources of a chat agent (images, backgrounds, ...) to the device. */
interface ResLoader {

    /** The resource on the device, or a failed result when it cannot be had. */
    suspend fun load(resInfo: ResInfo): LoadResult
}
