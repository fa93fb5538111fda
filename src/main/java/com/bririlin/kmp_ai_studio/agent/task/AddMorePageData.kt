package com.bririlin.kmp_ai_studio.agent.task

import kotlinx.serialization.Serializable

/**
 * The meta data of a local generate-image card: the template it was made with and whether the
 * card offers to make more ("1") or not ("0").
 */
@Serializable
data class AddMorePageData(
    val templateId: String? = null,
    val templateName: String? = null,
    val addMore: String = "0",
)
