/*
 * Collects item effects only while the view is RESUMED, because repeatOnLifecycle cancels
 * collection on pause and starts a fresh one on each resume.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal class ItemEffectLifecycleBlock(private val view: PlayerBottomLeftToastElementView) {
    suspend fun run() {
        view.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED, { ItemEffectCollectionBlock(view).run() })
    }
}
