/*
 * Sets a filter path and its intensity natively without drawing, then calls setLNEmptyFilter.
 * Returns true on every path.
 */
package com.brarelor.canvas

import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.uc.sdk.ulog.ULog

suspend fun applyHsFilterWithoutDraw1(helper: LNCanvasNativeHelper, node: FilterNode?): Boolean {
    helper.setHsFilterPath(node?.path ?: "")
    // A null node sends an empty path.
    val result = helper.invokeNative("setFilter", node?.path ?: "") as Boolean
    ULog.i(
        helper.TAG,
        "didApplyHSFilter setFilter path ${node?.path} " +
                "key  intensity ${node?.intensity} result $result"
    )
    // Intensity is sent only after a successful setFilter with a non-null node. For example, 60
    // becomes 0.6, and the result is discarded.
    if (result) {
        node?.let {
            helper.invokeNative(
                "updateFilterIntensity",
                if (it.intensity > 1) it.intensity / 100f else it.intensity
            ) as Boolean
        }
    }
    helper.setLNEmptyFilter()
    return true
}
