/*
 * Runs the page-state collection only while the view is RESUMED, cancelling it on pause and
 * starting a new one on each resume.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal class PageStateLifecycleBlock(private val view: PlayerBottomLeftToastElementView) {
    suspend fun run() {
        view.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED, { PageStateCollectionBlock(view).run() })
    }
}
