/*
 * Returns a copy of the tourist state with the session-QA update flag set to true and the other
 * fields unchanged.
 */
package com.bririlin.qc.service

class MarkTouristUpdatedMapper : (QcBizTouristState) -> QcBizTouristState {
    override fun invoke(current: QcBizTouristState): QcBizTouristState {
        return current.copy(hasUpdateTouristMainSessionQA = true)
    }
}
