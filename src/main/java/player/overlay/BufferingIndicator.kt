/*
 * Shows a white indeterminate spinner while playback is buffering or its state is unknown, and
 * hides it otherwise. It reads the player's current state once at construction, then follows
 * changes through a play-state listener that is removed on destroy.
 */
package player.overlay

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.ProgressBar
import com.bririlin.scank.player.abilities.PlayerControl
import com.bririlin.scank.player.framework.entity.PlayState
import listener.PlayStateListener
import ability.AbilityManager

/**
 * 缓冲loading
 */
class BufferingIndicator(context: Context, abilityManager: AbilityManager) : BaseOverlay(context), PlayStateListener {
    /**
     * Declared above the init block so it is already resolved when init uses it; when no player
     * ability exists it is null, updateVisibility gets null and the spinner stays hidden.
     */
    private val playerAbility: PlayerControl? = abilityManager.getAbility(PlayerControl::class.java)

    override fun onPlayStateChange(lastState: PlayState, newState: PlayState) {
        updateVisibility(newState)
    }

    private fun updateVisibility(playState: PlayState?) {
        if (PlayState.UNKNOWN == playState || PlayState.BUFFERING == playState) {
            getContainer().visibility = View.VISIBLE
        } else {
            getContainer().visibility = View.GONE
        }
    }
    init {
        val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleLarge)
        progressBar.isIndeterminate = true
        progressBar.indeterminateTintList = ColorStateList.valueOf(-0x1)
        getContainer().addView(progressBar)
        updateVisibility(playerAbility?.playState)
        playerAbility?.addPlayStateListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        playerAbility?.removePlayStateListener(this)
    }
}
