/*
 * Models one entry with summary, query, URL, hotness and params, each nullable, and converts it to
 * an AudioBinderInterface.
 */
package com.alrivik.chat_native.contentview.chat_meta.paa

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import paa.AudioBinderInterface

@Keep
data class PaaItem(
    @JSONField(name = "summary")
    val summary: String? = null,
    @JSONField(name = "paa_query")
    val paa_query: String? = null,
    @JSONField(name = "paa_url")
    val paaUrl: String? = null,
    @JSONField(name = "hotness")
    val hotness: Int? = null,
    @JSONField(name = "params")
    val params: Map<String, Any>? = null
) {
    /**
     * Only the query is passed on, with a null query turned into an empty string.
     */
    fun toPaaViewItem(): AudioBinderInterface {
        return AudioBinderInterface(paaQuery = paa_query ?: "")
    }
}
