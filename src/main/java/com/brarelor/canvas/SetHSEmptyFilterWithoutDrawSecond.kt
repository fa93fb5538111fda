/*
 * Resets the native filter and the HS filter path to empty, then applies the filter node when
 * present.
 */
package com.brarelor.canvas

import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode

internal suspend fun setHSEmptyFilterWithoutDrawSecond(helper: LNCanvasNativeHelper, filter: FilterNode?): Boolean {
    val setFilterRes = helper.invokeNative("setFilter", "") as Boolean
    helper.setHsFilterPath("")
    // Without a filter the result is false, and otherwise it is whatever doLNFilter returns.
    return if (filter != null) {
        helper.doLNFilter(filter)
    } else {
        false
    }
}
