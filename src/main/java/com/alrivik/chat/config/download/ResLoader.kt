package com.alrivik.chat.config.download

import com.alrivik.chat.config.ResInfo

/** Brings chat resources to the device: files come from their local place or are downloaded. */
interface ResLoader {

    suspend fun loadResource(info: ResInfo): LoadResult

    /** The same as [loadResource]. */
    suspend fun load(info: ResInfo): LoadResult = loadResource(info)
}
