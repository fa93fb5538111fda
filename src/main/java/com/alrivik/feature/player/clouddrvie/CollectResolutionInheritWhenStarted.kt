/*
 * Collects resolution-inherit events only while the layout is at least STARTED; collection is
 * cancelled below that state and begins again on each return to STARTED.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout

internal suspend fun MediaPlayerItemLayout.collectResolutionInheritWhenStarted(player: CDMediaPlayer) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectResolutionInherit(player)
    }
}
