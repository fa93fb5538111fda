/*
 * Sends a text node to the native canvas as JSON, then gives it the next value of the helper's
 * shared order counter and resets its position.
 */
package com.brarelor.canvas

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode

internal class AddTextRunnable(
    private val node: TextNode?,
    private val helper: LNCanvasNativeHelper,
    private val name: String
) : Runnable {

    override fun run() {
        // An empty text node is sent with placeholder text instead
        val json = GsonBuilder().create().toJson(if (TextUtils.isEmpty(node?.text)) node?.copy(text = "请输入文字") else node)
        helper.invokeNative("addText", name, json, 1)
        helper.orderIndex++
        // Keep the order index from overflowing
        if (helper.orderIndex > 2147483646) {
            helper.orderIndex = 2147483646
        }
        helper.invokeNative("updateOrder", 2, name, helper.orderIndex)
        helper.invokeNative("updatePosition", 2, name, 0f, -0f)
    }
}
