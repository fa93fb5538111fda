/*
 * After a 250 ms wait, decides whether to show a Dolby Vision compatibility guide toast. Only a
 * prepared item in full screen qualifies, and it must offer a Dolby Vision resolution that is not
 * the current one. The stream named dolby_vision must then be compatible.
 */
package com.alrivik.feature.player.clouddrvie

import android.text.TextUtils
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.player.reducers.PlayerItemPatch

internal class DolbyCompatGuideToastTask(private val layout: CDMediaPlayer.MediaPlayerItemLayout,
                                private val player: CDMediaPlayer) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Both states are read after this wait, so they reflect any change made in the meantime.
        delay(250L)
        val itemState = layout.itemStore.currentStateFlow().value
        if (!itemState.isPrepared) return
        if (itemState.hasShownDolbyCompatGuideToast) return
        val pageState  = player.pageStore.currentStateFlow().value
        val displayStatus = pageState.displayStatus
        if (displayStatus !is DisplayStatus.FullScreen) return
        // A null current resolution counts as not Dolby Vision.
        if (itemState.currentResolution?.isDolbyVision != true
            && itemState.hasDolbyVisionResolution) {
            val res = itemState.playInfo?.videoList?.firstOrNull {
                it != null && TextUtils.equals(it.name, "dolby_vision") }
            if (res?.isDolbyVisionCompat == true) {
                // Setting the flag before posting makes later runs return at the
                // hasShownDolbyCompatGuideToast check.
                layout.itemStore.dispatch(PlayerItemPatch(hasShownDolbyCompatGuideToast = true))
                layout.itemStore.postEffect(
                    PlayerIntent.ShowDolbyCompatGuideToast(res))
            }
        }
    }

}
