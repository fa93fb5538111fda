/*
 * Builds parameter maps, and a URL on a fixed base address that carries qk_biz, qk_module and,
 * when present, qk_params as one JSON string.
 */
package com.uc.application.novel.podcast.utils

import android.net.Uri
import org.json.JSONObject

object UrlUtils {

    fun buildUrl(
        ucParams: String?,
        qkBiz: String?,
        qkModule: String?,
        qkParams: Map<String, Any?>?,
        autoApd: Boolean,
        extraParams: Map<String, String>?
    ): String {
        val builder = Uri.parse("http://www.novel.example")
            .buildUpon()
            .appendQueryParameter("qk_biz", qkBiz)
            .appendQueryParameter("qk_module", qkModule)
        
        if (qkParams != null && qkParams.isNotEmpty()) {
            // Example: the map {novelType=1, from=shelf} is added as a single qk_params value
            // holding a JSON object with both keys, percent-encoded by the URI builder.
            val jsonParams = JSONObject(qkParams)
            builder.appendQueryParameter("qk_params", jsonParams.toString())
        }
        
        return builder.build().toString()
    }

    fun buildParams(
        novelType: Int,
        novelId: String?,
        trackId: String?,
        from: String,
        extra: Map<String, Any?>?
    ): Map<String, Any?> {
        // Keys from extra are added last, so they replace novelType, novelId, trackId or from when
        // the names match.
        return mutableMapOf<String, Any?>().apply {
            put("novelType", novelType)
            put("novelId", novelId)
            put("trackId", trackId)
            put("from", from)
            extra?.let { putAll(it) }
        }
    }
}
