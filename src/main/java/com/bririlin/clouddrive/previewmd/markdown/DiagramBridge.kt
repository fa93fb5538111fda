/*
 * Exposes two JavaScript-callable methods that pass a page's rendered height, or a failure signal,
 * to Kotlin callbacks; the failure message is dropped.
 */
package com.bririlin.clouddrive.previewmd.markdown

import android.webkit.JavascriptInterface
import androidx.annotation.Keep

@Keep
internal class DiagramBridge(
    private val onReady: (Int) -> Unit,
    private val onFailure: () -> Unit,
) {
    @Keep
    @JavascriptInterface
    fun ready(heightPx: Int) = onReady(heightPx)

    @Keep
    @JavascriptInterface
    fun failed(@Suppress("UNUSED_PARAMETER") message: String) = onFailure()
}
