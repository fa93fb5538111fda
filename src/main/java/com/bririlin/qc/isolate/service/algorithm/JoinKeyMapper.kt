package com.bririlin.qc.isolate.service.algorithm

/**
 * Builds a join key of the form "bizId_sessionId_itemId".
 */
internal object JoinKeyMapper : (ActionItem) -> String {
    /**
     * Example: bizId 7, sessionId s1, itemId 42 give the key 7_s1_42.
     */
    override fun invoke(it: ActionItem): String = "${it.bizId}_${it.sessionId}_${it.itemId}"
}
