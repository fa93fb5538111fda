/*
 * Function object that maps a recommend item to its show text as a string.
 */
package com.bririlin.qc.isolate.service.algorithm

import com.bririlin.qc.isolate.service.paa.QcRecommendItem

class NullableStringMapper : (QcRecommendItem) -> String {
    override fun invoke(item: QcRecommendItem): String {
        // A null show text becomes the literal string "null".
        return item.showText ?: "null"
    }
}
