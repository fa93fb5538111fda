/*
 * Maps an ActionItem to the string form of its bizId.
 */
package com.bririlin.qc.isolate.service.algorithm

internal object IdStringMapper : (ActionItem) -> String {
    override fun invoke(it: ActionItem): String = it.bizId.toString()
}
