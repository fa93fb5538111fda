/*
 * Tests whether a QcRecommendItem's itemId is both non-null and non-empty, returning a Boolean.
 */
package com.bririlin.qc.isolate.service.paa

import functional.Callback2

class NonEmptyStringPredicate : Callback2<Any, Any> {
    override fun invoke(p1: Any): Any {
        return (p1 as QcRecommendItem).itemId.let { it != null && it.isNotEmpty() }
    }
}
