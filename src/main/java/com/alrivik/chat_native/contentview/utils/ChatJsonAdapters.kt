package com.alrivik.chat_native.contentview.utils

import com.alrivik.chat_native.contentview.chat_meta.paa.PAA2TypeMetaData
import com.alrivik.chat_native.contentview.chatlist.BarFrameMetaData
import com.alrivik.chat_native.contentview.chatlist.MessageMetaData

/**
 * The parsers of the metadata JSON of the chat messages. Each reads through the cache of its kind,
 * so the same JSON text is parsed once.
 */
object ChatJsonAdapters {

    /** Reads one kind of metadata from its JSON text; null or unreadable text gives null. */
    fun interface MetaAdapter<T> {
        fun fromJson(json: String?): T?
    }

    private val barFrame = MetaAdapter { BarFrameMetaDataCache.parseCached(it) }
    private val paa = MetaAdapter { PaaMetaCacher.parsePaaMetaData(it) }
    private val messageMeta = MetaAdapter { MessageMetaDataCache.parseCached(it) }

    @JvmStatic
    fun barFrameAdapter(): MetaAdapter<BarFrameMetaData> = barFrame

    @JvmStatic
    fun paaAdapter(): MetaAdapter<PAA2TypeMetaData> = paa

    @JvmStatic
    fun messageMetaAdapter(): MetaAdapter<MessageMetaData> = messageMeta
}
