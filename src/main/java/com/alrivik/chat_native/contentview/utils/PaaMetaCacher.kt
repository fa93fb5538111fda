/*
 * Turns a JSON string into PAA2TypeMetaData and keeps the result in the cache inherited from
 * BaseMetaCache, keyed by the MD5 of the text when caching is enabled. Each cache read and write
 * is synchronized on the cache object, but the parsing itself runs outside the lock. If the typed
 * parse throws, the text is read again as a generic JSONObject and the result is built by hand. If
 * that also fails, the error is logged and null is returned.
 */
package com.alrivik.chat_native.contentview.utils

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chat_meta.paa.PAA2TypeMetaData
import com.alrivik.chat_native.contentview.chatlist.MessageMetaData
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

/**
 * Cacher for PAA metadata.
 */
object PaaMetaCacher : BaseMetaCache<PAA2TypeMetaData>() {

    fun parsePaaMetaData(t: String?): PAA2TypeMetaData? {
        val cache = this.cache
        val cacheEnabled = isCacheEnabled()
        // Null or empty input returns null before any hashing or cache lookup.
        if (t.isNullOrEmpty()) {
            return null
        }
        // Look up the cache first when caching is enabled
        val key = if (cacheEnabled) t.toMd5() else null
        // When caching is off, key stays null, so both this lookup and the later store are
        // skipped.
        if (key != null) {
            val cached = synchronized(cache) { cache.get(key) }
            if (cached != null) {
                return cached
            }
        }
        val parsed: PAA2TypeMetaData? = try {
            JSON.parseObject(t, PAA2TypeMetaData::class.java)
        } catch (e: Exception) {
            e.message
            // Fall back to parsing the raw JSON by hand
            try {
                // The fallback chooses how to build the result by comparing the target class with
                // MessageMetaData and MessageMultiLoad. Otherwise it makes an instance with the
                // no-arg constructor, which holds default values rather than the parsed fields.
                val json = JSON.parseObject(t)
                if (PAA2TypeMetaData::class.java == MessageMetaData::class.java) {
                    val jsonArray = json.getJSONArray("multi_load")
                    val list = if (jsonArray != null) {
                        (0 until jsonArray.size).map { index ->
                            val item = jsonArray.getJSONObject(index)
                            MessageMultiLoad(
                                item.getString("source_seq"),
                                item.getString("type"),
                                item.getString("content"),
                            )
                        }
                    } else {
                        // A missing multi_load array gives an empty list rather than a failure.
                        emptyList()
                    }
                    MessageMetaData(list) as PAA2TypeMetaData
                } else if (PAA2TypeMetaData::class.java == MessageMultiLoad::class.java) {
                    MessageMultiLoad(
                        json.getString("source_seq"),
                        json.getString("type"),
                        json.getString("content"),
                    ) as PAA2TypeMetaData
                } else {
                    PAA2TypeMetaData::class.java.getDeclaredConstructor().newInstance()
                }
            } catch (e1: Exception) {
                Log.e(
                    "ChatResCacher",
                    "Manual parse also failed for " + PAA2TypeMetaData::class.java.name + ": " + e1.message,
                    e1
                )
                null
            }
        }
        // Null results are never stored, so text that cannot be parsed is parsed again on every
        // call. Two threads that miss the same key may both parse it, and the later put wins.
        if (key != null && parsed != null) {
            synchronized(cache) {
                cache.put(key, parsed)
            }
        }
        return parsed
    }
}
