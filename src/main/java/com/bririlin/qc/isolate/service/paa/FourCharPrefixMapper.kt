package com.bririlin.qc.isolate.service.paa

import com.bririlin.qc.utils.takeFirst
import functional.Callback2

class FourCharPrefixMapper : Callback2 {
    override fun invoke(p1: Any): Any {
        val it = p1 as QcRecommendItem
        val idPrefix = it.itemId.takeFirst(4)
        // A null prefix becomes an empty string, so this never returns null.
        return idPrefix ?: ""
    }
}
