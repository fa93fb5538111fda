package com.bririlin.scank.player.abilities

import ability.AbilityManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bririlin.scank.player.framework.entity.PlayState
import layer.LayerManager

/**
 * The lifecycle ability of the scan-kit player: while the player's lifecycle is paused, a video
 * that was playing is paused through the player's [PlayerControl], and it plays on when the
 * lifecycle resumes. A video the user paused stays paused.
 */
class BackupActionIconClickListener(
    private val abilityManager: AbilityManager,
    private val layerManager: LayerManager,
    private val lifecycle: Lifecycle
) : BaseAbility(), DefaultLifecycleObserver {

    /** Set when this ability paused a playing video, so only that video is played on. */
    private var playOnResume = false

    override fun onPause(owner: LifecycleOwner) {
        val control = abilityManager.getAbility(PlayerControl::class.java) ?: return
        if (control.getPlayState() == PlayState.PLAYING) {
            playOnResume = true
            control.pause()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        if (!playOnResume) return
        playOnResume = false
        abilityManager.getAbility(PlayerControl::class.java)?.play()
    }

    override fun onDestroy() {
        playOnResume = false
        lifecycle.removeObserver(this)
    }
}
