/*
 * Content-equality check that treats any two QA UI states as having identical content, without
 * looking at either input.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.api.QcQAUIState
import functional.BiFunction2

/**
 * 总是返回 true。
 */
internal class AlwaysSameContentCheck : BiFunction2<QcQAUIState, QcQAUIState, Boolean> {
    override fun invoke(old: QcQAUIState, `new`: QcQAUIState): Boolean = true
}
