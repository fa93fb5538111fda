package com.bririlin.kmp_ai_studio.agent

/**
 * Makes the emitter that runs a local template render for a config; null when it cannot.
 */
fun interface RenderEmitterFactory {
    fun create(config: RenderTemplateConfig): ZaoDianTemplateRenderEmitter?
}
