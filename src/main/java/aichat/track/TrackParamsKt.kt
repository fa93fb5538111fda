/*
 * Fills a string map, either the caller's or a new one, with the context's extra params first, so
 * the fixed tracking keys after them overwrite any extras with the same name.
 */
package aichat.track

import com.alrivik.feature.aichat.AICaptureConfirmationContext

fun AICaptureConfirmationContext.toTrackParams(
    map: MutableMap<String, String>? = null
) = (map ?: mutableMapOf()).apply {
    extraParams()?.let { putAll(it) }
    put("entry", entry)
    put("sub_type", "single")
    put("query_from", queryFrom)
    put("mid_sug_id", midSugId)
    put("sug_from", sugSource)
    put("tab_type", tabType)
}
