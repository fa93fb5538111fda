/*
 * Packs the show and seeking flags into one pair, show first.
 */
package com.alrivik.feature.player.ui.floatmanipulator

internal class ManipulatorCombiner {
    fun combine(showManipulator: Boolean, seeking: Boolean): Pair<Boolean, Boolean> {
        return showManipulator to seeking
    }
}
