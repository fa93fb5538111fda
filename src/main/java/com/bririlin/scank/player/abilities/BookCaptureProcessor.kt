package com.bririlin.scank.player.abilities

import player.gesture.GestureCallback

/**
 * The gesture ability of the scan-kit player: the full-screen gesture layer finds it through the
 * ability manager and passes every recognised gesture to [gestureCallback]; with none set, the
 * gestures are dropped.
 */
open class BookCaptureProcessor : BaseAbility() {

    var gestureCallback: GestureCallback? = null

    override fun onDestroy() {
        gestureCallback = null
    }
}
