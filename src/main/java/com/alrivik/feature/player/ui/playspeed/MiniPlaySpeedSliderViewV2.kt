package com.alrivik.feature.player.ui.playspeed

import android.content.Context

import speedslider.LevelChangedListener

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

    private val levelListener = object : LevelChangedListener {

        override fun onLevelChanging(actualLevel: Int) {
            callback?.onLevelChanging(actualLevel)
        }

        // Only user changes are forwarded. Other changes are dropped.
        override fun onLevelChanged(actualLevel: Int, fromUser: Boolean) {
            if (fromUser) {
                callback?.onLevelChanged(actualLevel)
            }
        }

        override fun onTrackingStart(level: Int) {
        }
    }

    private fun notifyBlockedInteraction() {
        callback?.onBlockedInteraction()
    }

    var callback: LevelCallback? = null

    init {
        levelChangedListener = levelListener
        // Blocked interactions reach the callback. A null callback drops them.
        onBlockedInteraction = ::notifyBlockedInteraction
    }
}
