package com.alrivik.chat_native.input.model

import org.json.JSONException
import org.json.JSONObject

/**
 * Builds the query of a document draft: its template with the user's text and the patch to apply
 * put in.
 */
object DraftHelper {
    /** Stands for the user's text in a draft's query template. */
    const val PLACEHOLDER_QUERY = "{query}"

    /** Stands for the patch query in a draft's query template. */
    const val PLACEHOLDER_PATCH = "{patch}"

    /**
     * The patch query of a draft's patch info: the JSON object's "query" field, or the info itself
     * when it is not JSON. Null for an empty info.
     */
    fun buildPatchQuery(patchInfo: String?): String? {
        if (patchInfo.isNullOrBlank()) return null
        return try {
            JSONObject(patchInfo).optString("query").takeIf { it.isNotEmpty() }
        } catch (e: JSONException) {
            patchInfo
        }
    }

    /**
     * Fills [template] with [text] and [patchQuery]. Null when the template is blank, so the caller
     * sends the plain text instead.
     */
    fun buildQuery(template: String?, text: String, patchQuery: String?): String? {
        if (template.isNullOrBlank()) return null
        return template
            .replace(PLACEHOLDER_QUERY, text)
            .replace(PLACEHOLDER_PATCH, patchQuery ?: "")
    }
}
