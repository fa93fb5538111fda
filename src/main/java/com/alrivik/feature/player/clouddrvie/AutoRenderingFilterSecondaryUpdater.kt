/*
 * Like the primary updater, but passes the flag by name as styleFilterEnabled rather than by
 * position.
 */
package com.alrivik.feature.player.clouddrvie

class AutoRenderingFilterSecondaryUpdater(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout) : (Boolean) -> Boolean {
    override operator fun invoke(isPrimary: Boolean): Boolean {
        return layout.updateAutoRenderingFilter(styleFilterEnabled = isPrimary)
    }
}
