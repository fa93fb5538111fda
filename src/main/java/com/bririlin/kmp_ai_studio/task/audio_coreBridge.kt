package com.bririlin.kmp_ai_studio.task

/**
 * The switch that keeps earlier result images when a generate response comes in. The tree names
 * no remote key for it, so the value stays at its default (off) until set.
 */
object audio_coreBridge {

    @Volatile
    private var enabled: Boolean = false

    fun isEnabled(): Boolean = enabled
}
