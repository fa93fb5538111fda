/*
 * Passes showText to truncate with a limit of 4, mapping a null result to an empty string.
 */
package com.bririlin.qc.isolate.service.algorithm

import com.bririlin.qc.isolate.service.paa.QcRecommendItem

import com.bririlin.qc.utils.truncate

class ShortStringMapper : (QcRecommendItem) -> String {
    override fun invoke(it: QcRecommendItem): String = truncate(it.showText, 4) ?: ""
}
