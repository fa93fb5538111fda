package com.alrivik.feature.player.ui.playspeed

import android.content.Context

import listener.AiFullscreenDetectedResult

/**
 * Speed slider of the mini panel; forwards level changes and blocked interactions to [LevelCallback].
 */
class MiniPlaySpeedSliderViewV2(context: Context) : CustomPlaySpeedSliderView(context) {


    /**
     * Receives the slider's level and blocked-interaction events.
     */
    interface LevelCallback {

        fun onLevelChanging(level: Int)

        fun onLevelChanged(actualLevel: Int)

        fun onBlockedInteraction()
    }

    private val levelListener = object : AiFullscreenDetectedResult {

        // Every level move, during a drag too, is a change in progress.
        override fun onLevelChanged(actualLevel: Int, fromUser: Boolean) {
            callback?.onLevelChanging(actualLevel)
        }

        // The slider ends a change only for the user's own input, so only user changes are
        // forwarded as final.
        override fun onLevelChangeEnd(actualLevel: Int) {
            callback?.onLevelChanged(actualLevel)
        }

        override fun onLevelChangeStart(level: Int) {
        }
    }

    private fun notifyBlockedInteraction() {
        callback?.onBlockedInteraction()
    }

    var callback: LevelCallback? = null

    init {
        setLevelChangedListener(levelListener)
        // Blocked interactions reach the callback. A null callback drops them.
        onBlockedInteraction = ::notifyBlockedInteraction
    }
}
