package listener

import com.bririlin.scank.player.framework.entity.PlayState

/** Hears the player's state change from one state to the next. */
interface PlayStateListener {
    fun onPlayStateChange(oldState: PlayState, newState: PlayState)
}
