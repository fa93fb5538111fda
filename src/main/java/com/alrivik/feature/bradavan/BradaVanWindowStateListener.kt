package com.alrivik.feature.bradavan

import windowstate.WindowStateManager

/**
 * Told when the app's window leaves or regains the foreground while the picture viewer is open.
 * Leaving the foreground drops the entry animation's listener, as back and close do, so an
 * animation cut short in the background reports nothing when it ends.
 */
class BradaVanWindowStateListener(private val bradaVanVModel: BradaVanVModel) :
    WindowStateManager.WindowStateListener {

    override fun onWindowStateChanged(foreground: Boolean) {
        if (!foreground) {
            bradaVanVModel.entryAnimVModel.removeListener()
        }
    }
}
