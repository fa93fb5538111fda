/*
 * Maps a QcRecommendItem to itemId.truncate(4), substituting an empty string whenever that call
 * yields null.
 */
package com.bririlin.qc.isolate.service.paa

import com.bririlin.qc.utils.truncate
import functional.Callback2

class FourCharPrefixMapper : Callback2<Any, Any> {
    override fun invoke(p1: Any): Any {
        val it = p1 as QcRecommendItem
        val idPrefix = it.itemId.truncate(4)
        return idPrefix ?: ""
    }
}
