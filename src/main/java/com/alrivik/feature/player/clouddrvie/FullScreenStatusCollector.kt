/*
 * Sets up the system bars on each emitted Boolean, but only while the player's page is full
 * screen. A true value in portrait keeps the status bar shown, transparent and immersive. False,
 * or any non-portrait orientation, hides the status and navigation bars and turns light mode off.
 * Each emission adds a new listener to the shared manager and then refreshes the status bar.
 */
package com.alrivik.feature.player.clouddrvie

import android.app.Activity
import bj2.ColorResources
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.feature.statusbar.StatusBarManager
import kotlinx.coroutines.flow.FlowCollector
import statusbar.StatusBarListener

internal class FullScreenStatusCollector(
    private val player: CDMediaPlayer,
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // This reads the page state once, so a change of orientation alone does not re-run this
        // code.
        val pageState = player.playerStore.stateFlow().value
        if (pageState.displayStatus is DisplayStatus.FullScreen) {
            val statusBarListener = StatusBarListener(layout.context)
            if (value && pageState.screenOrientation == ScreenOrientation.PORTRAIT) {
                statusBarListener.setTransparentStatusBar(true)
                statusBarListener.setImmersive(true)
                statusBarListener.setHideStatusBar(false)
                StatusBarManager.getInstance().listenerManager.addListener(statusBarListener)
            } else {
                statusBarListener.setHideStatusBar(true)
                statusBarListener.setImmersive(true)
                statusBarListener.setHideNavigationBar(true)
                statusBarListener.setStatusBarLightMode(false)
                StatusBarManager.getInstance().listenerManager.addListener(statusBarListener)
            }
            // The layout's context must be an Activity, or this cast throws.
            ColorResources.refreshStatusBar(layout.context as Activity)
        }
    }
}
