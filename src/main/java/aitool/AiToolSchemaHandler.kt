package aitool

import android.net.Uri
import chatinput.SchemaCallback

/**
 * Reads an AI tool schema (the chat deep-link parameters): "query" is the text to send,
 * "ai_tool_scene" the tool to open and "url" a page to open instead of sending. A web link itself
 * is a page to open.
 */
class AiToolSchemaHandler {

    fun handle(uri: Uri, callback: SchemaCallback): Boolean {
        val scheme = uri.scheme ?: return false
        if (scheme == "http" || scheme == "https") {
            callback.navigateUrl = uri.toString()
            return true
        }
        if (uri.isOpaque) {
            return false
        }
        uri.getQueryParameter("url")?.takeIf { it.isNotEmpty() }?.let { callback.navigateUrl = it }
        uri.getQueryParameter("query")?.let { callback.query = it }
        uri.getQueryParameter("ai_tool_scene")?.takeIf { it.isNotEmpty() }?.let { callback.aiToolScene = it }
        return true
    }
}
