package com.bririlin.kmp_ai_studio.agent

/**
 * How far a template render for [config] got: the local image it made ([imageUrl]) and where that
 * image was uploaded ([ossKey], [ossUrl], [ossFileName]); null until the step is done.
 */
data class RenderState(
    val config: RenderTemplateConfig,
    val imageUrl: String? = null,
    val ossKey: String? = null,
    val ossUrl: String? = null,
    val ossFileName: String? = null,
)
