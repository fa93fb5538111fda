/*
 * Pushes a text node's parameters to native code as Gson JSON, putting in a fixed placeholder
 * string when the text is empty, and can then trigger a native scale update for the same name.
 */
package com.brarelor.canvas

import com.google.gson.GsonBuilder
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode

class UpdateTextChangeRunnable(
    private val node: TextNode?,
    private val helper: LNCanvasNativeHelper,
    private val name: String,
    private val isChange: Boolean
) : Runnable {
    override fun run() {
        // Any throwable is printed and not rethrown, so callers never see serialization or native errors.
        try {
            // Null or empty text is replaced through copy, and a null node stays null and
            // serializes as null.
            val node = if (node?.text.isNullOrEmpty()) {
                node?.copy(text = "请输入文字")
            } else {
                node
            }
            val str = GsonBuilder().create().toJson(node)
            helper.invokeNative("setTextParams", name, str)
            // The scale update runs only after setTextParams returned, and it always passes 2,
            // 1.0f and 1.0f.
            if (isChange) {
                helper.invokeNative("updateScale", 2, name, 1.0f, 1.0f)
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }
}
