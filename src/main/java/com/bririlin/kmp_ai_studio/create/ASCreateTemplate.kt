package com.bririlin.kmp_ai_studio.create

import kotlinx.serialization.Serializable

/**
 * One template of the recommended-prompt config ([ASCreateRecommendPrompt.template]). No reader
 * takes any of its keys, so it keeps none; the shared Json skips the keys it meets.
 */
@Serializable
class ASCreateTemplate
