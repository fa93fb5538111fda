/*
 * Carries out a subtitle panel scroll request: None does nothing, while External restores external
 * focus.
 */
package com.alrivik.feature.player.ui.layers

import com.alrivik.feature.player.subtitle.view.kmp.NewVideoSubtitlePanel

/**
 * Applies a [SubtitlePanelScrollTo] request to a [NewVideoSubtitlePanel].
 */
class SubtitleScrollRunnable(
    private val panel: NewVideoSubtitlePanel,
    private val scrollTo: SubtitlePanelScrollTo,
) : Runnable {
    override fun run() {
        when (scrollTo) {
            SubtitlePanelScrollTo.None -> {}
            SubtitlePanelScrollTo.External -> {
                // Posting defers the restore to a later pass of the panel's message queue rather
                // than running it inside this run.
                panel.post { panel.restoreExternalFocus() }
            }
        }
    }
}
