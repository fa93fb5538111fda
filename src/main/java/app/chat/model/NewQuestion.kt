/*
 * Bundles one question request: a request id, scene and sub-scene defaulting to the normal chat
 * values, several optional pass-through strings, and a mutable list of QcQuestion entries. Most
 * fields are var so callers can fill them after construction; requestId, from and questions are
 * val.
 */
package app.chat.model

import app.bridge4.RequestIdGenerator
import com.bririlin.qc.api.QcQuestionScene
import com.bririlin.qc.api.QcQuestionSubScene
import com.bririlin.qc.api.QcRequestAgentType
import com.bririlin.qc.api.QcSessionType

/**
 * The requestId default runs on each construction, so every new instance gets a fresh id from
 * RequestIdGenerator, while copy() keeps the existing id unless one is passed.
 */
data class NewQuestion(
    val requestId: String = RequestIdGenerator.Companion.generate().toString(),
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
    val questions: MutableList<QcQuestion>? = mutableListOf(),
    var topicId: String? = null,
    var sessionType: QcSessionType? = null,
    var model: String? = null,
) {
    /**
     * Replaces the data class text with a QcQuestionRequest label and prints every field,
     * including the whole questions list.
     */
    override fun toString(): String =
        "QcQuestionRequest(requestId=$requestId, scene=$scene, subScene=$subScene, sceneParam=$sceneParam, from=$from, aiToolScene=$aiToolScene, paaPassThrough=$paaPassThrough, uSupplement=$uSupplement, bizData=$bizData, chatEntry=$chatEntry, transferMemoryInfo=$transferMemoryInfo, originInputContent=$originInputContent, requestAgentType=$requestAgentType, uploadTaskId=$uploadTaskId, questions=$questions, topicId=$topicId, sessionType=$sessionType, model=$model)"
}
