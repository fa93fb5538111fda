/*
 * Feeds item-store effects into a fresh EffectCollector until the flow ends or is cancelled.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

internal class ItemEffectCollectionBlock(private val view: PlayerBottomLeftToastElementView) {
    suspend fun run() {
        view.itemStore.effectFlow().collect(EffectCollector(view))
    }
}
