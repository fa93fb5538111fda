/*
 * Sends a text node, serialized to JSON by Gson, to native setTextParams under the given name.
 */
package com.brarelor.canvas

import com.google.gson.GsonBuilder
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode

class UpdateDirctTextChangeRunnable(
    private val node: TextNode?,
    private val helper: LNCanvasNativeHelper,
    private val name: String
) : Runnable {
    override fun run() {
        // Every throwable is swallowed without logging, so run never throws.
        try {
            val str = GsonBuilder().create().toJson(node)
            helper.invokeNative("setTextParams", name, str)
        } catch (th: Throwable) {
        }
    }
}
