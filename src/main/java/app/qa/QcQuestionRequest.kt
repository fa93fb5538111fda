/*
 * Holds the mutable parameters of one question request: ids, scene settings, pass-through strings
 * and the question list.
 */
package app.qa
import app.chat.model.QcQuestion

import app.platform.DefaultTextProvider
import com.bririlin.qc.api.QcQuestionScene
import com.bririlin.qc.api.QcQuestionSubScene
import com.bririlin.qc.api.QcRequestAgentType
import com.bririlin.qc.api.QcSessionType

/**
 * Unless supplied, requestId comes from DefaultTextProvider at construction, scene and subScene
 * start at the normal chat scene, and questions gets a fresh list per instance. Several strings
 * default to empty rather than null. Mutating a var changes equals and hashCode.
 */
data class QcQuestionRequest(
    val requestId: String = DefaultTextProvider.instance.getText().toString(),
    var scene: String? = QcQuestionScene.NORMAL.scene,
    var subScene: String? = QcQuestionSubScene.CHAT.subScene,
    var sceneParam: String? = null,
    val from: String? = "",
    var aiToolScene: String? = "",
    var paaPassThrough: String? = "",
    var uSupplement: String? = "",
    var bizData: String? = "",
    var chatEntry: String? = "",
    var transferMemoryInfo: String? = "",
    var originInputContent: String? = null,
    var requestAgentType: QcRequestAgentType? = null,
    var uploadTaskId: String? = null,
    val questions: MutableList<QcQuestion>? = arrayListOf(),
    var topicId: String? = null,
    var sessionType: QcSessionType? = null,
    private var model: String? = null,
)
