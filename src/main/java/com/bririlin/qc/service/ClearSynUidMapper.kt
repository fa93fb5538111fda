/*
 * Returns a copy of the tourist state with synUid emptied and the session-QA update flag cleared.
 */
package com.bririlin.qc.service

class ClearSynUidMapper : (QcBizTouristState) -> QcBizTouristState {
    override fun invoke(current: QcBizTouristState): QcBizTouristState {
        return current.copy(synUid = "", hasUpdateTouristMainSessionQA = false)
    }
}
