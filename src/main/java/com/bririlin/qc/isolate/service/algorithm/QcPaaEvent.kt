/*
 * Sealed set of events that engines receive through onEvent.
 */
package com.bririlin.qc.isolate.service.algorithm

import com.bririlin.qc.isolate.service.paa.QcRecommendItem

import com.bririlin.qc.isolate.service.QcPaaScene
import qc.paa.PaaResult

sealed class QcPaaEvent {
    class SceneEvent(val scene: QcPaaScene) : QcPaaEvent()

    /**
     * The wrapper argument is not stored as a property, so only item is readable from the event.
     */
    class ItemEvent(wrapper: PaaResult, val item: QcRecommendItem) : QcPaaEvent()

    object ResetEvent : QcPaaEvent()
    object ClearEvent : QcPaaEvent()
    class RefreshEvent :QcPaaEvent()
}
