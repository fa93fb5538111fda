/*
 * Holds the settings for one source: sourceId, scene and the topics callback can be changed, while
 * the refresh, timeout, display and delay values are fixed.
 */
package app.source

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.qc.isolate.service.QcPaaScene

class PaaSettings {
    var sourceId: String? = null
    var scene: QcPaaScene = QcPaaScene.NEW_TOPIC
    val autoRefresh: Boolean = true
    val timeoutMs: Long = 3000L
    val showTips: Boolean = true
    val showFeedback: Boolean = true
    val showGuide: Boolean = true
    val allowReply: Boolean = true
    val delayMs: Long = 800L
    var topics: ValueCallback2<List<PaaItemResultWrapper>>? = null
}
