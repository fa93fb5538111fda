package com.bririlin.kmp_ai_studio.create

import kotlinx.serialization.Serializable

/**
 * The page title part of the recommended-prompt config ([ASCreateRecommendPrompt.pageTitle]).
 * No reader takes any of its keys, so it keeps none; the shared Json skips the keys it meets.
 */
@Serializable
class ASCreatePageTitle
