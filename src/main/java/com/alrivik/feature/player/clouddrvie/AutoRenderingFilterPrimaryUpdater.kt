/*
 * Adapts the layout's updateAutoRenderingFilter to a (Boolean) -> Boolean, passing the flag by
 * position and returning its result.
 */
package com.alrivik.feature.player.clouddrvie

class AutoRenderingFilterPrimaryUpdater(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout) : (Boolean) -> Boolean {
    override operator fun invoke(isPrimary: Boolean): Boolean {
        return layout.updateAutoRenderingFilter(isPrimary)
    }
}
