/*
 * Coroutine body that applies the Style render filter through the layout, wrapping the plain
 * callback in a suspending StyleFilterApplyLambda.
 */
package com.alrivik.feature.player.clouddrvie

import kotlinx.coroutines.CoroutineScope
import renderfilter.RenderFilter

internal class StyleFilterApplyCoroutine(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
    private val apply: (Boolean) -> Boolean): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        layout.applyRenderFilter(RenderFilter.Style, StyleFilterApplyLambda(apply))
    }
}
