package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * A creator topic: its name and the templates under it.
 */
@Serializable
data class AIStudioCreatorTopic(
    var topicName: String? = null,
    var templateList: MutableList<ASHomeGalbeTixData>? = null,
)
