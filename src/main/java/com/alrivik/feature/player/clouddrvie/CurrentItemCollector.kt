/*
 * On each emission it checks two things in order: that the layout's manipulator is set, and that
 * the layout's file matches the tab list's current item. Only then does it send the layout's
 * player JSON, with zero and the manipulator, to PlayerActivityBridge.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.feature.player.activity.PlayerActivityBridge
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.FlowCollector

internal class CurrentItemCollector(private val layout: MediaPlayerItemLayout, private val player: CDMediaPlayer): FlowCollector<Pair<DisplayStatus, ScreenOrientation>> {
    override suspend fun emit(value: Pair<DisplayStatus, ScreenOrientation>) {
        // Pushes the latest player state to the bridge when this layout shows the current tab item
        run {
            // manipulator is lateinit; skip until it has been set
            val manipulatorReady = try {
                layout.manipulator
                true
            } catch (e: UninitializedPropertyAccessException) {
                false
            }
            if (!manipulatorReady) return@run
            // The page store's current value is read directly, and the emitted pair itself is
            // never used.
            val playerPageState = player.pageStore.state().value
            val currentId = playerPageState.playTabListState.currentIndex?.fileModel?.uniqueId
            val itemId = layout.itemStore.state().value.fileModel?.uniqueId
            // The ids are compared as nullable values, so two null ids count as a match and the
            // push still goes out.
            if (currentId != itemId) return@run
            val playerJson = layout.buildPlayerJson(null)
            PlayerActivityBridge.shared.onPlayerEvent(playerJson, 0, layout.manipulator)
        }
    }
}
