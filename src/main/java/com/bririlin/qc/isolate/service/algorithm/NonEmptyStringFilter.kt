/*
 * Predicate that keeps recommend items whose showText is neither null nor empty.
 */
package com.bririlin.qc.isolate.service.algorithm

import com.bririlin.qc.isolate.service.paa.QcRecommendItem

class NonEmptyStringFilter : (QcRecommendItem) -> Boolean {
    override fun invoke(it: QcRecommendItem): Boolean = !it.showText.isNullOrEmpty()
}
