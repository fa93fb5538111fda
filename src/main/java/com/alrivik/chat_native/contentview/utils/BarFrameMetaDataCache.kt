/*
 * Parses JSON strings into BarFrameMetaData and keeps the results in the inherited cache, keyed by
 * the toMd5 of the whole input text. parseCached is the entry point. When caching is disabled it
 * parses directly. Otherwise it looks the key up, parses on a miss and stores only non-null
 * results. parse first tries fastjson's typed binding; if that throws, it reads a generic JSON
 * object and builds the result by hand, and it logs and returns null when that also fails. The
 * lookup and the store each take the cache lock separately, so two threads missing on the same key
 * may both parse.
 */
package com.alrivik.chat_native.contentview.utils

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.BarFrameMetaData
import com.alrivik.chat_native.contentview.chatlist.MessageMetaData
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

/**
 * BarFrameMetaData 解析缓存
 */
object BarFrameMetaDataCache : BaseMetaCache<BarFrameMetaData>() {
    
    override fun parseCached(jsonString: String?): BarFrameMetaData? {
        if (!isCacheEnabled()) {
            return if (!jsonString.isNullOrEmpty()) parse(jsonString) else null
        }
        
        if (jsonString.isNullOrEmpty()) return null
        
        val key = jsonString.toMd5()
        synchronized(cache) {
            cache[key]?.let { return it }
        }
        
        // 缓存未命中，执行解析逻辑
        val data = parse(jsonString)
        // Null results are never stored, so input that fails to parse is parsed again on every
        // call.
        if (data != null) {
            synchronized(cache) {
                cache.put(key, data)
            }
        }
        return data
    }

    private fun parse(jsonString: String): BarFrameMetaData? {
        return try {
            JSON.parseObject(jsonString, BarFrameMetaData::class.java)
        } catch (e: Exception) {
            e.message
            try {
                val json = JSON.parseObject(jsonString)
                // The fallback chooses how to rebuild the object by comparing the target class.
                // multi_load entries become MessageMultiLoad items, and a missing array gives an
                // empty list.
                if ((BarFrameMetaData::class.java as Class<*>) == MessageMetaData::class.java) {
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
                    MessageMetaData(multiLoad = multiLoadList) as BarFrameMetaData
                    
                } else if ((BarFrameMetaData::class.java as Class<*>) == MessageMultiLoad::class.java) {
                    MessageMultiLoad(
                        sourceSeq = json.getString("source_seq"),
                        type = json.getString("type"),
                        content = json.getString("content")
                    ) as BarFrameMetaData
                        
                } else {
                    // Any other target class comes from its no-argument constructor, so the JSON
                    // content is not used.
                    BarFrameMetaData::class.java.getDeclaredConstructor().newInstance()
                }
            } catch (e2: Exception) {
                // The first exception is not logged; only this second failure is.
                Log.e("ChatResCacher", "Manual parse also failed for ${BarFrameMetaData::class.java.name}: ${e2.message}", e2)
                null
            }
        }
    }
}
