/*
 * Turns JSON text into MessageMetaData, reusing parsed objects from the inherited cache keyed by
 * the toMd5 of the input. parseCached skips the cache when it is disabled and returns null for
 * null or empty text in either mode. On a miss it parses outside the lock and stores the result
 * only when it is non-null. parse falls back from fastjson's typed binding to manual reading of a
 * generic JSON object, and it logs and returns null if both fail.
 */
package com.alrivik.chat_native.contentview.utils

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMetaData
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

/**
 * MessageMetaData 解析缓存
 */
object MessageMetaDataCache : BaseMetaCache<MessageMetaData>() {
    
    override fun parseCached(jsonString: String?): MessageMetaData? {
        if (!isCacheEnabled()) {
            return if (!jsonString.isNullOrEmpty()) parse(jsonString) else null
        }
        
        if (jsonString.isNullOrEmpty()) return null
        
        val key = jsonString.toMd5()
        synchronized(cache) {
            // The return inside the synchronized block releases the lock; a hit skips parsing
            // entirely.
            cache[key]?.let { return it }
        }
        
        // 缓存未命中，执行解析逻辑
        val data = parse(jsonString)
        if (data != null) {
            synchronized(cache) {
                cache.put(key, data)
            }
        }
        return data
    }

    private fun parse(jsonString: String): MessageMetaData? {
        return try {
            JSON.parseObject(jsonString, MessageMetaData::class.java)
        } catch (e: Exception) {
            e.message
            try {
                val json = JSON.parseObject(jsonString)
                // The class is compared with itself, so this branch is the one taken in the
                // fallback. It rebuilds only the multi_load list and leaves other fields to
                // MessageMetaData's defaults.
                if (MessageMetaData::class.java == MessageMetaData::class.java) {
                    val multiLoadArray = json.getJSONArray("multi_load")
                    val multiLoadList = multiLoadArray?.let { array ->
                        (0 until array.size).map { i ->
                            val obj = array.getJSONObject(i)
                            MessageMultiLoad(
                                sourceSeq = obj.getString("source_seq"),
                                type = obj.getString("type"),
                                content = obj.getString("content")
                            )
                        }
                    } ?: emptyList()
                    // Example: {"multi_load":[{"type":"t"}]} gives one MessageMultiLoad with type
                    // "t" and null sourceSeq and content.
                    MessageMetaData(multiLoad = multiLoadList)
                    
                } else if ((MessageMetaData::class.java as Class<*>) == MessageMultiLoad::class.java) {
                    MessageMultiLoad(
                        sourceSeq = json.getString("source_seq"),
                        type = json.getString("type"),
                        content = json.getString("content")
                    ) as MessageMetaData?
                        
                } else {
                    MessageMetaData::class.java.getDeclaredConstructor().newInstance()
                }
            } catch (e2: Exception) {
                // Reached when the text is not a JSON object at all or an entry cannot be read.
                Log.e("ChatResCacher", "Manual parse also failed for ${MessageMetaData::class.java.name}: ${e2.message}", e2)
                null
            }
        }
    }
}
