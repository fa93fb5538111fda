/*
 * Runnable that applies a filter node's file through the helper's native bridge without redrawing,
 * and resumes a suspended caller with the outcome.
 */
package com.brarelor.canvas

import android.webkit.ValueCallback
import com.brarelor.utils.resumeSafely
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import java.io.File
import kotlinx.coroutines.CancellableContinuation

internal class LNFilterRunnable(
    private val node: FilterNode,
    private val helper: LNCanvasNativeHelper,
    private val intensity: Float,
    private val continuation: CancellableContinuation<Boolean>,
) : Runnable {
    override fun run() {
        val filterPath = node.path
        helper.lnFilterPath = filterPath
        // The callback is kept on the helper for the native reply, and a null or false reply
        // resumes with false.
        helper.valueCallBack = ValueCallback<Boolean> { result ->
            resumeSafely(continuation, result == true)
        }
        // A missing or empty file has length 0, so nothing is sent and the caller resumes with
        // true.
        if (File(filterPath).length() > 0L) {
            helper.invokeNativeWhitCheckSetup(
                "updateLNFilterWithoutDraw",
                filterPath,
                intensity,
                helper.getDensity(),
                helper.valueCallBack!!,
            )
        } else {
            resumeSafely(continuation, true)
        }
    }
}
