/*
 * Serializable holder pairing an optional page title with an optional list of templates.
 */
package com.bririlin.kmp_ai_studio.create

import kotlinx.serialization.Serializable

@Serializable
class ASCreateRecommendPrompt(
    val pageTitle: ASCreatePageTitle? = null,
    val template: ArrayList<ASCreateTemplate>? = null,
)
