package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * The creator topics of the home page.
 */
@Serializable
data class AIStudioCreatorData(
    var topicList: ArrayList<AIStudioCreatorTopic>? = null,
)
