/*
 * Defines the events a PAA source can receive: two singleton events, one carrying a scene, one
 * carrying an item, and one without data.
 */
package com.bririlin.qc.isolate.service.paa

import com.bririlin.qc.isolate.service.QcPaaScene
import qc.paa.PaaResult

sealed class QcPaaEvent {
    object InstanceEvent : QcPaaEvent()

    class SceneEvent(
        val scene: QcPaaScene
    ) : QcPaaEvent()

    class ItemEvent(wrapper: PaaResult, val item: QcRecommendItem) : QcPaaEvent()

    class BareEvent : QcPaaEvent()

    object SingletonEvent : QcPaaEvent()
}
