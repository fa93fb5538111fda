package com.alrivik.brarelor.component.voice

import android.view.View
import component.BaseComponent

/**
 * Lets a host page give the input bar its own voice view: BrareLorBar looks this component up when
 * it enters voice mode and builds its voice bar around [getCustomVoiceView] (the default voice view
 * when that is null). It shows nothing itself.
 */
open class VoiceModeComponent(private val customVoiceView: View? = null) : BaseComponent() {

    /** The host's voice view, or null for the default one. */
    open fun getCustomVoiceView(): View? = customVoiceView

    override fun apply() {
        // Nothing to lay out: the voice bar (VoiceBarComponent) places the view when voice mode starts.
    }
}
